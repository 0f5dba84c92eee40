// Stand-in for the forms host, which is not rebuilt.
package com.temenos.commons.logging;

public class LoggerFactory {
	public static Logger getLogger(Class<?> p_class) {
		return new Logger(p_class.getName());
	}
}
