/*
 * Holds the deserialized login body and, through validate, rejects it when the user name is
 * missing or the password is absent; the getters then hand the values to the login logic.
 */
package com.fenratra.designer.rest.auth.dto;

import com.fenratra.designer.rest.common.dto.IValidatedRequest;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.google.gson.annotations.SerializedName;
import com.infoteria.fenratra.util.StringUtil;

/**
 * Body of POST /login: user name, password and an optional session timeout in minutes (0 or less
 * means the default).
 */
public class LoginRequest implements IValidatedRequest {

    /**
     * Accepts either spelling of the JSON key, so both "username" and "userName" fill this field.
     */
    @SerializedName(value = "username", alternate = "userName")
    private String _userName;

    private String _password;

    private int _timeout;

    @Override
    public void validate() throws RestException {
        if (StringUtil.isEmpty(_userName)) {
            throw new RestException(2002, RequestParams.USERNAME.getKey());
        }
        // Only null is rejected here, so an empty password passes validation while an empty user
        // name does not.
        if (_password == null) {
            throw new RestException(2002, RequestParams.PASSWORD.getKey());
        }
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getPassword() {
        return _password;
    }

    public int getTimeout() {
        return _timeout;
    }
}
