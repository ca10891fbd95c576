package com.infoteria.fenratra.util.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages by code from a resource bundle: the text under the code's key, with %1, %2 and %3 replaced
 * by the arguments (null gives an empty string).
 */
public class MessageFormatByResource {

	private final String _prefix;
	private final ResourceBundle _bundle;

	protected MessageFormatByResource(String prefix, ResourceBundle bundle) {
		_prefix = prefix;
		_bundle = bundle;
	}

	public String format(int code, Object o1, Object o2, Object o3) {
		String text;
		try {
			text = _bundle.getString(Integer.toString(code));
		} catch (MissingResourceException e) {
			return _prefix + code;
		}
		return text.replace("%1", str(o1)).replace("%2", str(o2)).replace("%3", str(o3));
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	public String getMessage(int code) {
		return format(code, null, null, null);
	}

	public String getMessage(int code, Object o1) {
		return format(code, o1, null, null);
	}

	public String getMessage(int code, Object o1, Object o2) {
		return format(code, o1, o2, null);
	}
}
