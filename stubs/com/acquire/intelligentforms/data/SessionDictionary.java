// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.data;

import java.util.HashMap;
import java.util.Map;

/** The data items of a session, by name. */
public class SessionDictionary {
	private final Map<String, Object> m_values = new HashMap<>();

	public Object getPropertyValue(String p_name) {
		return m_values.get(p_name);
	}

	public void setSecurePropertyValue(String p_name, Object p_value, int p_phase) {
		m_values.put(p_name, p_value);
	}
}
