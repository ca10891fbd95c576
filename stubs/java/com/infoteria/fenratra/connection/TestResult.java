package com.infoteria.fenratra.connection;

import java.util.ArrayList;
import java.util.List;

/** The result of a connection test: key/value pairs on success, the exception on failure. */
public class TestResult {

	private final List<String[]> _params = new ArrayList<>();
	private final Exception _exception;

	public TestResult() {
		_exception = null;
	}

	public TestResult(Exception exception) {
		_exception = exception;
	}

	public TestResult addParam(String key, String value) {
		_params.add(new String[] { key, value });
		return this;
	}

	public boolean isSucceed() {
		return _exception == null;
	}

	public int getParamCount() {
		return _params.size();
	}

	public String getParamKey(int i) {
		return _params.get(i)[0];
	}

	public String getParamValue(int i) {
		return _params.get(i)[1];
	}

	public Exception getException() {
		return _exception;
	}
}
