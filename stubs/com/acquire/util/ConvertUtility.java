// Stand-in for the forms host, which is not rebuilt.
package com.acquire.util;

public class ConvertUtility {
	public static int convertToInt(String p_text) {
		return (int) convertToDouble(p_text);
	}

	/** The number the text holds; 0 where it is null, empty or not a number. */
	public static double convertToDouble(String p_text) {
		try {
			return p_text == null ? 0 : Double.parseDouble(p_text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
