/*
 * Read-only value carried inside the OAuth state string. Gson writes and reads it by field name,
 * so renaming a field changes the JSON key, and states already handed out would then decode with
 * that field null.
 */
package com.fenratra.designer.rest.connection.oauth;

public class UrlParameter {
  private String type;
  private String connectionName;
  private String ownerType;
  private String userName;
  private String redirectUrl;
  private String nonce;

  public UrlParameter(String type, String connectionName, String ownerType, String userName, String redirectUrl, String nonce) {
    this.type = type;
    this.connectionName = connectionName;
    this.ownerType = ownerType;
    this.userName = userName;
    this.redirectUrl = redirectUrl;
    this.nonce = nonce;
  }

  public String getType() {
    return type;
  }

  public String getConnectionName() {
    return connectionName;
  }

  public String getOwnerType() {
    return ownerType;
  }

  public String getUserName() {
    return userName;
  }

  public String getRedirectUrl() {
    return redirectUrl;
  }

  public String getNonce() {
    return nonce;
  }
}
