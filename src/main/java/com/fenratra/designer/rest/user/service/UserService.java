/*
 * Builds a user's home-directory details from the canonical home directory and the stored home
 * attribute. An I/O failure while resolving the directory becomes a REST error with code 5001.
 */
package com.fenratra.designer.rest.user.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.user.dto.UserHomeDirectoryResponse;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

import java.io.IOException;

public class UserService extends AbstractService
{
	public UserService(final Logger logger)
	{
		super(logger);
	}

	public UserHomeDirectoryResponse getUserHomeInfo(final User user) throws RestException
	{
		final String homeDirectory;
		try
		{
			homeDirectory = user.getCanonicalHomeDirectory();
		}
		catch (final IOException e)
		{
			// The IOException is kept as the cause, and no DTO is built when the canonical path
			// cannot be resolved.
			throw new RestException(5001, e);
		}
		final Object attrHomeObj = user.getAttribute("__HOMEDIR__");
		// A missing attribute becomes an empty string, so this field is never set to null here.
		// Any other value is cast to String.
		final String attrHome = attrHomeObj == null ? "" : (String) attrHomeObj;
		final UserHomeDirectoryResponse res = new UserHomeDirectoryResponse();
		res.setUser(user.getName());
		res.setHomeDirectory(homeDirectory);
		res.setAttributeHome(attrHome);
		return res;
	}
}
