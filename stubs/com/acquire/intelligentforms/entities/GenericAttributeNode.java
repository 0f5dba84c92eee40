// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.entities;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.acquire.intelligentforms.FormSession;

/** Records each rule class's designer fields and settings, by class name. */
public class GenericAttributeNode {
	private static final Map<String, Map<String, String[]>> s_requiredAttributes = new HashMap<>();
	private static final Map<String, Object> s_classSettings = new HashMap<>();
	private static final Pattern s_reference = Pattern.compile("\\{([^{}]+)\\}");

	public static void addRequiredAttribute(String p_className, String p_name, String p_label, String p_helpText, String p_editor,
			String p_chooser, boolean p_required, Class<?>[] p_types, String p_tabName, boolean p_option, String p_default, String p_extra) {
		s_requiredAttributes.computeIfAbsent(p_className, k -> new LinkedHashMap<>()).put(p_name, new String[] { p_label, p_tabName });
	}

	/** Each field's name, with its label and tab. */
	public static Map<String, String[]> getRequiredAttributes(String p_className) {
		return s_requiredAttributes.getOrDefault(p_className, Map.of());
	}

	public static void setRequiredTabNames(String p_className, String[] p_tabNames) {
		s_classSettings.put(p_className + ".requiredTabNames", p_tabNames);
	}

	public static void setGenericDialogHandler(String p_className, String p_handler) {
		s_classSettings.put(p_className + ".genericDialogHandler", p_handler);
	}

	public static void setHelpFile(String p_className, String p_helpFile) {
		s_classSettings.put(p_className + ".helpFile", p_helpFile);
	}

	public static void setClassDisplayName(String p_className, String p_displayName) {
		s_classSettings.put(p_className + ".classDisplayName", p_displayName);
	}

	public static Object getClassSetting(String p_className, String p_setting) {
		return s_classSettings.get(p_className + "." + p_setting);
	}

	/** Replaces each {Name} of a data item with its value. */
	public static String checkForSubstitution(String p_text, FormSession p_formSession, boolean p_option) {
		if (p_text == null) {
			return null;
		}
		Matcher matcher = s_reference.matcher(p_text);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			Object value = p_formSession.getSessionDictionary().getPropertyValue(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : String.valueOf(value)));
		}
		return matcher.appendTail(result).toString();
	}
}
