// Stand-in for the host's OpenAPI support: the document-wide settings.
package com.infoteria.fenratra.rest.openapi;

public class OpenApiConfig {
  private String title;
  private String version;
  private String description;
  private String serverUrl;
  private String oasVersion;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public String getOasVersion() {
    return oasVersion;
  }

  public void setOasVersion(String oasVersion) {
    this.oasVersion = oasVersion;
  }
}
