package com.infoteria.fenratra.connection;

/** Stands for a connection whose type's class is missing. */
public class NullConnection extends Connection {
	public NullConnection(ConnectionEntry entry) {
		super(entry);
	}

	@Override
	public TestResult test() {
		return new TestResult(new ConnectionException(2001, getEntry().getConnectionType(), getEntry().getName()));
	}
}
