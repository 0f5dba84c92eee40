// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.presentation.workers.tools;

import javax.servlet.http.HttpServletRequest;

/** The tools of the request being served. */
public class ServletTools {
	private final HttpServletRequest m_request;

	public ServletTools(HttpServletRequest p_request) {
		m_request = p_request;
	}

	public HttpServletRequest getHttpServletRequest() {
		return m_request;
	}
}
