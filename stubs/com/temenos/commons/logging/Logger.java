// Stand-in for the forms host, which is not rebuilt.
package com.temenos.commons.logging;

public class Logger {
	private final String m_name;
	private Level m_level;

	Logger(String p_name) {
		m_name = p_name;
	}

	public void setLevel(Level p_level) {
		m_level = p_level;
	}

	public void debug(String p_message) {
		if (m_level == Level.DEBUG) {
			System.out.println(m_name + " DEBUG " + p_message);
		}
	}
}
