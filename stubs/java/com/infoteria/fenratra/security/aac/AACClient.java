package com.infoteria.fenratra.security.aac;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.infoteria.fenratra.communication.client.FenratraClientCommunicationException;
import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.security.aac.client.AACException;

/**
 * Stand-in for the host's sign-in service: the users are read from {@code conf/users.json} in the
 * installation folder ({@code [{"name", "password", "roles": [], "attributes": {}}]}); each user's home
 * directory is {@code home/<name>} under the data folder, made when the user is looked up.
 */
public class AACClient implements AACRestClient {

	private record Entry(String name, String password, List<String> roles, Map<String, Object> attributes) {
	}

	private List<Entry> entries() throws FenratraClientCommunicationException {
		File file = new File(PathManager.getInstallationPath(), "conf/users.json");
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, new TypeToken<List<Entry>>() {}.getType());
		} catch (IOException e) {
			throw new FenratraClientCommunicationException("Cannot read the user table: " + e.getMessage());
		}
	}

	private Entry find(String name) throws FenratraClientCommunicationException {
		String plain = name.startsWith("/") ? name.substring(1) : name;
		return entries().stream().filter(e -> e.name().equals(plain)).findFirst().orElse(null);
	}

	private static User toUser(Entry e) {
		File home = new File(PathManager.getDataDirPath(), "home" + File.separator + e.name());
		home.mkdirs();
		return new User(e.name(), home.getPath(), new HashSet<>(e.roles() == null ? List.of() : e.roles()),
				e.attributes() == null ? new HashMap<>() : e.attributes());
	}

	@Override
	public User getUser(String name, Password password) throws InvalidPasswordException, FenratraClientCommunicationException {
		Entry e = find(name);
		if (e == null || !password.matches(e.password())) throw new InvalidPasswordException("Invalid user name or password.");
		return toUser(e);
	}

	@Override
	public boolean existUser(User loginUser, String name) throws FenratraClientCommunicationException {
		return find(name) != null;
	}

	@Override
	public User getUser(User loginUser, String name) throws AACException {
		Entry e;
		try {
			e = find(name);
		} catch (FenratraClientCommunicationException ex) {
			throw new AACException(ex.getMessage());
		}
		if (e == null) throw new AACException("No such user: " + name);
		return toUser(e);
	}
}
