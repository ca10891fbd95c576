// Stand-in for the host's trigger runtime: a flow started by a request to a URL.
package com.infoteria.fenratra.flowengine2.trigger2;

public class URLTrigger extends Trigger {
  private String url;
  private long sessionLifetime = 1800;
  private boolean http = true;
  private boolean https = true;

  public URLTrigger(String url, TriggerObject to) {
    super(to);
    this.url = url;
  }

  @Override
  public String getType() {
    return "url";
  }

  public String getURL() {
    return url;
  }

  public void setURL(String url) {
    this.url = url;
  }

  public long getSessionLifetime() {
    return sessionLifetime;
  }

  public void setSessionLifetime(long sessionLifetime) {
    this.sessionLifetime = sessionLifetime;
  }

  public boolean isHttp() {
    return http;
  }

  public void setHttp(boolean http) {
    this.http = http;
  }

  public boolean isHttps() {
    return https;
  }

  public void setHttps(boolean https) {
    this.https = https;
  }
}
