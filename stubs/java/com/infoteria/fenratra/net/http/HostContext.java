package com.infoteria.fenratra.net.http;

/** Stand-in for the host's per-context state. */
public class HostContext {
	private final HttpProcess _process = new HttpProcess();

	public HttpProcess getHttpProcess() {
		return _process;
	}
}
