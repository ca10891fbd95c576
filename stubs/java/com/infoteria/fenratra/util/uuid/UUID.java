package com.infoteria.fenratra.util.uuid;

/** The host's unique id: a random UUID. */
public class UUID {

	private final java.util.UUID _id = java.util.UUID.randomUUID();

	/** The id's hex groups joined by {@code separator}, upper case when {@code upperCase}. */
	public String toString(String separator, boolean upperCase) {
		String s = _id.toString().replace("-", separator);
		return upperCase ? s.toUpperCase() : s;
	}

	@Override
	public String toString() {
		return _id.toString();
	}
}
