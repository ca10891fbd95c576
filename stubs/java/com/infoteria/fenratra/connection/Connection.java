package com.infoteria.fenratra.connection;

import com.infoteria.fenratra.generic.pki.store.HomeUserStore;
import com.infoteria.fenratra.security.aac.User;

/** A live connection made from an entry; {@link #release()} frees it. */
public abstract class Connection {

	public enum TestParameter {
		NONE, LOGIN_USER
	}

	private final ConnectionEntry _entry;

	protected Connection(ConnectionEntry entry) {
		_entry = entry;
	}

	public ConnectionEntry getEntry() {
		return _entry;
	}

	public TestParameter getTestParameter() {
		return TestParameter.NONE;
	}

	public abstract TestResult test() throws ConnectionException;

	public TestResult test(User user) throws ConnectionException {
		return test();
	}

	public TestResult test(HomeUserStore store) throws ConnectionException {
		return test();
	}

	/** Null when the type lists no metadata. */
	public MetadataProvider getMetadataProvider() {
		return null;
	}

	public void release() {
	}
}
