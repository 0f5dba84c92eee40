// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.util;

import com.acquire.intelligentforms.FormSession;

public class ExceptionUtility {
	public static void outputErrorToSysErr(FormSession p_formSession, Exception p_exception) {
		p_exception.printStackTrace();
	}
}
