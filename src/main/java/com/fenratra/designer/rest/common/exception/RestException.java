/*
 * Checked exception that carries an application error code and an HTTP status. Each constructor
 * builds its message from the code and up to three arguments through
 * RestExceptionMessageFormatter. It then looks up the status for that code with
 * HttpErrorStatus.fromErrorCode, so a code's status is fixed when the exception is built.
 */
package com.fenratra.designer.rest.common.exception;

import com.fenratra.designer.rest.common.http.HttpErrorStatus;

public class RestException extends Exception {
    
	/**
	 * These zero initial values are replaced by every constructor.
	 */
	private int _status = 0;
    private int _code = 0;

    public RestException(int code, Object arg1, Object arg2, Object arg3) {
        // The message is formatted before _code is assigned, because the call to super must be the
        // constructor's first statement.
        super(RestExceptionMessageFormatter.format(code, arg1, arg2, arg3));

        _code = code;
        _status = HttpErrorStatus.fromErrorCode(_code).getHttpStatus();
    }

    public RestException(int code, Object arg1, Object arg2) {
        super(RestExceptionMessageFormatter.format(code, arg1, arg2));

        _code = code;
        _status = HttpErrorStatus.fromErrorCode(_code).getHttpStatus();
    }

    public RestException(int code, Object arg1) {
        super(RestExceptionMessageFormatter.format(code, arg1));

        _code = code;
        _status = HttpErrorStatus.fromErrorCode(_code).getHttpStatus();
    }

    public RestException(int code) {
        super(RestExceptionMessageFormatter.format(code));

        _code = code;
        _status = HttpErrorStatus.fromErrorCode(_code).getHttpStatus();
    }

    /**
     * Java picks this overload over (int, Object) whenever the second argument is a Throwable. The
     * message is then formatted with no arguments, so any placeholders receive null.
     */
    public RestException(int code, Throwable cause) {
        super(RestExceptionMessageFormatter.format(code), cause);

        _code = code;
        _status = HttpErrorStatus.fromErrorCode(_code).getHttpStatus();
    }

    /**
     * Placeholders beyond the first receive null here.
     */
    public RestException(int code, Object arg1, Throwable cause) {
        super(RestExceptionMessageFormatter.format(code, arg1), cause);

        _code = code;
        _status = HttpErrorStatus.fromErrorCode(_code).getHttpStatus();
    }

    /**
     * A Throwable in the third position selects this overload rather than (int, Object, Object),
     * because Java resolves to the more specific parameter type.
     */
    public RestException(int code, Object arg1, Object arg2, Throwable cause) {
        super(RestExceptionMessageFormatter.format(code, arg1, arg2), cause);

        _code = code;
        _status = HttpErrorStatus.fromErrorCode(_code).getHttpStatus();
    }

    public int getStatus() {
        return _status;
    }

    public int getCode() {
        return _code;
    }
}
