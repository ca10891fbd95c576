package com.infoteria.fenratra.connection.oauth;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.infoteria.fenratra.connection.ConnectionException;
import com.infoteria.fenratra.connection.ProxyInfo;
import com.infoteria.fenratra.util.StringUtil;

/** OAuth 2.0 helpers on google-oauth-client: the transport, a credential for an entry and its file store. */
public final class OAuthUtil {

	/** The key under which a folder holds its connection's credential. */
	public static final String CREDENTIAL_KEY = "credential";

	private OAuthUtil() {
	}

	public static HttpTransport getHttpTransport(ProxyInfo proxy) {
		NetHttpTransport.Builder builder = new NetHttpTransport.Builder();
		if (proxy != null && proxy.getHost() != null) {
			builder.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort())));
		}
		return builder.build();
	}

	/** A credential that refreshes at the entry's token URL with its client id and secret. */
	public static Credential createCredential(OAuthConnectionEntry entry) throws ConnectionException {
		if (StringUtil.isEmpty(entry.getOAuthTokenServerUrl()) || StringUtil.isEmpty(entry.getOAuthClientId())) {
			throw new ConnectionException(2004, entry.getConnectionType(), entry.getName());
		}
		return new Credential.Builder(BearerToken.authorizationHeaderAccessMethod())
				.setTransport(getHttpTransport(null)).setJsonFactory(GsonFactory.getDefaultInstance())
				.setTokenServerUrl(new GenericUrl(entry.getOAuthTokenServerUrl()))
				.setClientAuthentication(
						new ClientParametersAuthentication(entry.getOAuthClientId(), entry.getOAuthClientSecret()))
				.build();
	}

	/** Writes the credential to the folder's file data store. */
	public static void storeCredential(Credential credential, File folder) throws IOException, ConnectionException {
		if (folder == null) throw new ConnectionException(2005, CREDENTIAL_KEY);
		StoredCredential.getDefaultDataStore(new FileDataStoreFactory(folder)).set(CREDENTIAL_KEY,
				new StoredCredential(credential));
	}
}
