// Stand-in for the host's REST support: the HTTP methods a URL trigger answers.
package com.infoteria.fenratra.rest;

public enum HttpMethod {
  GET, POST, PUT, DELETE
}
