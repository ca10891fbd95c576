package com.infoteria.fenratra.connection.oauth;

import java.io.File;
import java.io.IOException;

import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.security.aac.User;

/**
 * A connection setting that signs in with OAuth 2.0. Values: {@code oauth_authorization_url}, {@code oauth_token_url},
 * {@code oauth_client_id}, {@code oauth_client_secret}, {@code oauth_scope}, {@code oauth_force_consent},
 * {@code oauth_use_proxy}; the credential folder is kept under {@code oauth_store_folder}.
 */
public class OAuthConnectionEntry extends ConnectionEntry {

	public OAuthConnectionEntry(String type, String name) {
		super(type, name);
	}

	public String getOAuthAuthorizationServerUrl() {
		return getValue("oauth_authorization_url");
	}

	public String getOAuthTokenServerUrl() {
		return getValue("oauth_token_url");
	}

	public String getOAuthClientId() {
		return getValue("oauth_client_id");
	}

	public String getOAuthClientSecret() {
		return getValue("oauth_client_secret");
	}

	public String getOAuthScope() {
		return getValue("oauth_scope");
	}

	public boolean forceConsentOAuth() {
		return Boolean.parseBoolean(getValue("oauth_force_consent"));
	}

	public boolean useProxyOAuth() {
		return Boolean.parseBoolean(getValue("oauth_use_proxy"));
	}

	/** The credentials go to {@code <user home>/_oauth/<type>/<name>}. */
	public void setOAuthCredentialsStoreFolder(User user) throws IOException {
		File dir = new File(new File(new File(user.getHomeDirectory(), "_oauth"), getConnectionType()), getName());
		setValue("oauth_store_folder", dir.getCanonicalPath());
	}

	public File getOAuthCredentialsStoreFolder() {
		String dir = getValue("oauth_store_folder");
		return dir == null ? null : new File(dir);
	}
}
