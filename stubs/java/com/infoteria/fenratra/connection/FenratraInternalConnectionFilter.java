package com.infoteria.fenratra.connection;

/** The name of the host's internal RDB connection. */
public final class FenratraInternalConnectionFilter {
	public static final String FENRATRA_INTERNAL = "fenratra_internal";

	private FenratraInternalConnectionFilter() {
	}
}
