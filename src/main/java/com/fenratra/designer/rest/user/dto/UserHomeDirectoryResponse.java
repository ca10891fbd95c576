package com.fenratra.designer.rest.user.dto;

/**
 * DTO for user home directory response
 *
 */
public class UserHomeDirectoryResponse
{

	/** User name */
	private String _user;

	/** Home directory of the user */
	private String _homeDirectory;

	/** User attribute for home */
	private String _attributeHome;

	public String getUser()
	{
		return _user;
	}

	public void setUser(final String user)
	{
		_user = user;
	}

	public String getHomeDirectory()
	{
		return _homeDirectory;
	}

	public void setHomeDirectory(final String homeDirectory)
	{
		_homeDirectory = homeDirectory;
	}

	/**
	 * Raw __HOMEDIR__ attribute value, kept beside the resolved home directory; empty when the
	 * attribute is unset.
	 */
	public String getAttributeHome()
	{
		return _attributeHome;
	}

	public void setAttributeHome(final String attributeHome)
	{
		_attributeHome = attributeHome;
	}
}
