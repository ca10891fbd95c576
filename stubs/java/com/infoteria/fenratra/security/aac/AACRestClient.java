package com.infoteria.fenratra.security.aac;

import com.infoteria.fenratra.communication.client.FenratraClientException;
import com.infoteria.fenratra.security.aac.client.AACException;

/** The host's sign-in service client. */
public interface AACRestClient {

	User getUser(String name, Password password) throws InvalidPasswordException, FenratraClientException;

	boolean existUser(User loginUser, String name) throws FenratraClientException;

	User getUser(User loginUser, String name) throws AACException;
}
