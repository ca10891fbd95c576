/*
 * Starts one HTTP host for the whole JVM on first use, signs in as admin and keeps the session
 * token. Every later request goes through sendWith, which adds the X-As-SessionId header and
 * returns the status, headers and body as a Response. Response parses the body as a JSON envelope
 * and looks up headers by name, ignoring case. home and userHome return the installation and admin
 * data folders from PathManager.
 */
package com.fenratra.designer.rest.support;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.net.http.HostLauncher;

/** Starts the stand-in host with the servlet once for the test run, on a free port, signed in as admin. */
public final class TestHost {

	/**
	 * Created lazily by get and kept for the rest of the JVM, so every test class shares one host.
	 */
	private static TestHost instance;

	private final HttpClient client = HttpClient.newHttpClient();
	private final String base;
	/**
	 * Not final because it is set after the login, and it is still null while the login request is
	 * sent, so that request goes out without a session header.
	 */
	private String token;

	private TestHost(Server server) {
		// The host is started on port 0, so the port actually bound is read back from the server's
		// URI.
		base = "http://127.0.0.1:" + server.getURI().getPort();
	}

	/**
	 * synchronized so that test classes running at the same time start only one host.
	 */
	public static synchronized TestHost get() {
		if (instance == null) {
			try {
				instance = new TestHost(HostLauncher.start(0));
				Response login = instance.send("POST", "/login", "application/json",
						"{\"username\":\"admin\",\"password\":\"admin\"}".getBytes(StandardCharsets.UTF_8));
				// The login answer is expected to be an envelope whose data object holds a
				// sessionId string.
				instance.token = login.data().getAsJsonObject().get("sessionId").getAsString();
			} catch (Exception e) {
				throw new IllegalStateException("The stand-in host did not start", e);
			}
		}
		return instance;
	}

	public String token() {
		return token;
	}

	public static Path home() {
		return Path.of(PathManager.getInstallationPath());
	}

	public static Path userHome() {
		return Path.of(PathManager.getDataDirPath(), "home", "admin");
	}

	public Response get(String pathAndQuery) {
		return send("GET", pathAndQuery, null, null);
	}

	public Response postJson(String path, String json) {
		return send("POST", path, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	public Response putJson(String path, String json) {
		return send("PUT", path, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	public Response delete(String path) {
		return send("DELETE", path, null, null);
	}

	/** Sends with the session header while signed in. */
	public Response send(String method, String path, String contentType, byte[] body) {
		return sendWith(token, method, path, contentType, body);
	}

	/** Sends with the given session token in the header, or none for null. */
	public Response sendWith(String sessionId, String method, String path, String contentType, byte[] body) {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path)).method(method,
				body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		if (contentType != null) b.header("Content-Type", contentType);
		if (sessionId != null) b.header("X-As-SessionId", sessionId);
		try {
			HttpResponse<byte[]> r = client.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
			return new Response(r.statusCode(), r.headers().map(), r.body());
		} catch (IOException | InterruptedException e) {
			// Checked exceptions are rethrown unchecked so callers need not declare them.
			throw new IllegalStateException(e);
		}
	}

	public record Response(int status, Map<String, List<String>> headers, byte[] body) {
		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public JsonObject json() {
			// getAsJsonObject throws if the body is not a JSON object, for example an error page.
			return JsonParser.parseString(text()).getAsJsonObject();
		}

		/** data of the envelope. */
		public JsonElement data() {
			return json().get("data");
		}

		public String header(String name) {
			// Header names are compared ignoring case; returns the first value of the first
			// matching header, or null when none matches.
			return headers.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name)).map(e -> e.getValue().get(0))
					.findFirst().orElse(null);
		}
	}
}
