// Stand-in for the forms host, which is not rebuilt.
package com.temenos.commons.logging;

public enum Level {
	DEBUG
}
