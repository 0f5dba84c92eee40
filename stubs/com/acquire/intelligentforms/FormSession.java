// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms;

import com.acquire.intelligentforms.data.SessionDictionary;
import com.acquire.intelligentforms.presentation.workers.tools.ServletTools;

/** The session of one form request. */
public class FormSession {
	private final SessionDictionary m_sessionDictionary = new SessionDictionary();
	private final Worker m_worker;
	private int m_debugLevel;

	public FormSession(ServletTools p_tools) {
		m_worker = new Worker(p_tools);
	}

	public SessionDictionary getSessionDictionary() {
		return m_sessionDictionary;
	}

	public Worker getWorker() {
		return m_worker;
	}

	public FormSession getMainSession() {
		return this;
	}

	public boolean getMultiThreadAccess() {
		return false;
	}

	public int getCurrentAccessViolationPhase(FormSession p_formSession) {
		return 0;
	}

	public int getDebugLevel() {
		return m_debugLevel;
	}

	public void setDebugLevel(int p_debugLevel) {
		m_debugLevel = p_debugLevel;
	}

	public void outputDebugMessage(String p_message, int p_level) {
		System.out.println(p_message);
	}

	/** What serves the request. */
	public static class Worker {
		private final ServletTools m_tools;

		Worker(ServletTools p_tools) {
			m_tools = p_tools;
		}

		public ServletTools getTools() {
			return m_tools;
		}
	}
}
