/*
 * Packs OAuth round-trip data into an opaque state string and back: the six values become a
 * UrlParameter, Gson turns it into JSON, and its UTF-8 bytes are Base64 encoded; toUrlParameter
 * reverses each step.
 */
package com.fenratra.designer.rest.connection.oauth;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class OAuth {

  private OAuth() {}

  public static String toState(String type, String connectionName, String ownerType, String userName, String redirectUrl, String nonce) {
    Gson gson = new Gson();
    UrlParameter urlParameter = new UrlParameter(type, connectionName, ownerType, userName, redirectUrl, nonce);
    String json = gson.toJson(urlParameter);
    return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
  }

  public static UrlParameter toUrlParameter(String state) {
    Gson gson = new Gson();
    // The Base64 decoder throws IllegalArgumentException when the state is not valid Base64.
    String json = new String(Base64.getDecoder().decode(state), StandardCharsets.UTF_8);
    return gson.fromJson(json, UrlParameter.class);
  }

}
