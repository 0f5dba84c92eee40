// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.rules;

import java.util.HashMap;
import java.util.Map;

import com.acquire.intelligentforms.FormContext;
import com.acquire.intelligentforms.entities.GenericAttributeNode;

public class Rule extends GenericAttributeNode {
	private final Map<String, Object> m_attributes = new HashMap<>();

	public Rule(FormContext p_context) {
	}

	/** How the host configures an attribute. */
	public void setAttribute(String p_name, Object p_value) {
		m_attributes.put(p_name, p_value);
	}

	public Object getAttribute(String p_name) {
		return m_attributes.get(p_name);
	}

	public boolean getAttributeOrDefaultValueAsBoolean(String p_name) {
		return Boolean.parseBoolean(String.valueOf(m_attributes.get(p_name)));
	}
}
