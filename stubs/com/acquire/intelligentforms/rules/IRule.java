// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.rules;

import com.acquire.intelligentforms.FormSession;

public interface IRule {
	int evaluate(FormSession p_formSession) throws Exception;
}
