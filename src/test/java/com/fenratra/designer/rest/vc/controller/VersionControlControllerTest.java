/*
 * Exercises the version control controller in process. Each handler is called by name through
 * reflection, with proxy request and response objects, and the JSON it writes is read back from
 * the contents set on the response. Before each test, a bare remote with branches main and dev is
 * seeded from a separate clone, and initRepository turns the home directory into a working copy at
 * the seed commit. The service is subclassed so activation depends only on a user attribute that
 * user() sets to true. Some tests push from the seed clone to put the remote ahead of home.
 */
package com.fenratra.designer.rest.vc.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.response.AbstractContents;
import com.fenratra.designer.rest.common.json.GsonProvider;
import com.fenratra.designer.rest.vc.service.VersionControllService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

/**
 * The /vc jobs through the controller as the program builds it, behind the licence check (a test-only service that
 * takes the check as passed), on a home directory whose remote is a local bare repository with branches main and dev.
 */
class VersionControlControllerTest {

	/**
	 * A fresh folder per test, holding the bare remote, the seed clone and the home working copy.
	 */
	@TempDir
	Path dir;
	private Path home, remote;
	/**
	 * The seed commit's id. initRepository must report it, and later tests use it as the old
	 * revision.
	 */
	private String seedHead;
	private Logger logger;
	/**
	 * Built anew in setUp for each test, around the service subclass.
	 */
	private VersionControlController controller;

	@BeforeAll
	static void gson() {
		GsonProvider.initialize(List.of());
	}

	@BeforeEach
	void setUp() throws Exception {
		remote = dir.resolve("remote.git");
		// The bare remote starts on main, so the seed's first push creates that branch.
		Git.init().setBare(true).setInitialBranch("main").setDirectory(remote.toFile()).call().close();
		// The seed clone is kept apart from home so tests can later push to the remote from a
		// second working copy.
		seedHead = commitAndPush(Git.init().setInitialBranch("main").setDirectory(dir.resolve("seed").toFile()).call(),
				"flows/main.xfp", "<flow v=\"1\"/>\n", "seed");
		try (Git seed = Git.open(dir.resolve("seed").toFile())) {
			// dev exists only on the remote, never checked out in home, which lets the branch test
			// check it out as a tracking branch.
			seed.branchCreate().setName("dev").call();
			seed.push().setRemote(remote.toString()).add("dev").call();
		}
		home = Files.createDirectories(dir.resolve("home"));
		logger = new Logger("vc-test");
		// Only the activation check is replaced; it reads the attribute that user() sets, and the
		// rest of the service runs unchanged.
		controller = new VersionControlController(logger, new VersionControllService(logger) {
			@Override
			public boolean isVersionControlActivated(User user) {
				return "true".equals(user.getAttribute("fenratra.vc.useVersionControl"));
			}
		});
		// Initialization uses the remote named in the user's attributes and the user's home
		// folder, and it reports the seed head.
		assertEquals(seedHead, data("initRepository", "{}").get("revision").getAsString());
	}

	@Test
	void initAddCommitStatusListLog() throws Exception {
		write("flows/a.xfp", "a");
		write("flows/b.xfp", "b");
		// add writes no data member, so data returns null.
		assertTrue(data("add", "{\"files\":[\"flows/a.xfp\",\"flows/b.xfp\"]}") == null);
		assertEquals("ADDED", status("flows/a.xfp").getAsJsonObject("file").get("status").getAsString());

		// Both files go into one revision, and the response lists each of them.
		JsonObject commit = data("commit", "{\"files\":[\"flows/a.xfp\",\"flows/b.xfp\"],\"message\":\"two flows\"}");
		assertTrue(commit.get("succeed").getAsBoolean());
		assertEquals(2, commit.getAsJsonArray("files").size());
		String revision = commit.get("revision").getAsString();
		try (Git bare = Git.open(remote.toFile())) {
			assertEquals(revision, bare.getRepository().resolve("main").name(), "the commit is pushed");
		}
		JsonObject file = status("flows/a.xfp").getAsJsonObject("file");
		assertEquals("NORMAL", file.get("status").getAsString());
		assertEquals(revision, file.getAsJsonObject("properties").get("committedRevision").getAsString());

		// c.xfp is written but never added, so the listing reports it UNVERSIONED beside the three
		// tracked files.
		write("flows/c.xfp", "c");
		JsonArray listed = data("list", "{\"filePath\":\"flows\"}").getAsJsonArray("files");
		assertEquals(Map.of("flows/a.xfp", "NORMAL", "flows/b.xfp", "NORMAL", "flows/c.xfp", "UNVERSIONED",
				"flows/main.xfp", "NORMAL"), statuses(listed));

		// The log of flows holds the seed commit and the new one, newest first. With endRevision
		// set to the new commit, one entry remains.
		JsonArray logs = data("log", "{\"files\":[\"flows\"]}").getAsJsonArray("logs");
		assertEquals(2, logs.size());
		JsonObject last = logs.get(0).getAsJsonObject();
		assertEquals("two flows", last.get("message").getAsString());
		assertEquals(2, last.getAsJsonArray("changedFiles").size());
		assertEquals("ADD", last.getAsJsonArray("changedFiles").get(0).getAsJsonObject().get("type").getAsString());
		assertEquals(1, data("log", "{\"endRevision\":\"" + revision + "\"}").getAsJsonArray("logs").size());

		assertEquals(5000, fails("initRepository", "{}").getCode(), "a second init needs force");
	}

	@Test
	void diffExportAndFetchContentOfAnOldRevision() throws Exception {
		// A diff without revisions compares the working file with the last commit, so after v2 is
		// committed the same request gives an empty diff.
		write("flows/main.xfp", "<flow v=\"2\"/>\n");
		String diff = data("diff", "{\"oldPath\":\"flows/main.xfp\"}").get("content").getAsString();
		assertTrue(diff.contains("-<flow v=\"1\"/>") && diff.contains("+<flow v=\"2\"/>"), diff);
		String second = data("commit", "{\"files\":[\"flows/main.xfp\"],\"message\":\"v2\"}").get("revision").getAsString();
		assertEquals("", data("diff", "{\"oldPath\":\"flows/main.xfp\"}").get("content").getAsString());
		// Between the seed commit and the v2 commit, the diff shows the v2 line as added.
		String between = data("diff", "{\"oldPath\":\"flows/main.xfp\",\"oldRevision\":\"" + seedHead + "\",\"newRevision\":\""
				+ second + "\"}").get("content").getAsString();
		assertTrue(between.contains("+<flow v=\"2\"/>"), between);

		// export writes the file as it was in the seed commit to a new path in home. A second
		// export to the same path fails with 5000.
		String export = "{\"sourcePath\":\"flows/main.xfp\",\"destPath\":\"old.xfp\",\"revision\":\"" + seedHead + "\"}";
		assertEquals(seedHead, data("export", export).get("revision").getAsString());
		assertEquals("<flow v=\"1\"/>\n", Files.readString(home.resolve("old.xfp")));
		assertEquals(5000, fails("export", export).getCode(), "no overwrite of an existing target");

		// fetchContent sets the raw file bytes as contents, not a JSON envelope, so they are read
		// directly. No file starting with fetch_ may remain in home afterwards.
		byte[] old = bytes(call("fetchContent", "{\"path\":\"flows/main.xfp\",\"revision\":\"" + seedHead + "\"}", Map.of()));
		assertArrayEquals("<flow v=\"1\"/>\n".getBytes(StandardCharsets.UTF_8), old);
		try (var files = Files.list(home)) {
			assertTrue(files.noneMatch(f -> f.getFileName().toString().startsWith("fetch_")), "the temporary file is deleted");
		}
	}

	@Test
	void moveDeleteAndRevert() throws Exception {
		// move stages the new path as ADDED. Committing both the old and the new path lets the log
		// record a RENAME with copyFrom set.
		data("move", "{\"srcPath\":\"flows/main.xfp\",\"destPath\":\"flows/moved.xfp\"}");
		assertEquals("ADDED", status("flows/moved.xfp").getAsJsonObject("file").get("status").getAsString());
		data("commit", "{\"files\":[\"flows/main.xfp\",\"flows/moved.xfp\"],\"message\":\"move\"}");
		JsonObject renamed = data("log", "{\"limit\":1}").getAsJsonArray("logs").get(0).getAsJsonObject()
				.getAsJsonArray("changedFiles").get(0).getAsJsonObject();
		assertEquals("RENAME", renamed.get("type").getAsString());
		assertEquals("flows/main.xfp", renamed.get("copyFrom").getAsString());

		// deleteFiles true removes the working file as well as marking it DELETED, and revert then
		// brings it back from the last commit.
		data("delete", "{\"files\":[\"flows/moved.xfp\"],\"deleteFiles\":true}");
		assertFalse(Files.exists(home.resolve("flows/moved.xfp")));
		assertEquals("DELETED", status("flows/moved.xfp").getAsJsonObject("file").get("status").getAsString());
		JsonArray reverted = data("revert", "{\"files\":[\"flows/moved.xfp\"]}").getAsJsonArray("files");
		assertEquals(Map.of("flows/moved.xfp", "NORMAL"), statuses(reverted));
		assertEquals("<flow v=\"1\"/>\n", Files.readString(home.resolve("flows/moved.xfp")));

		// A hard reset with no file list discards the local edit.
		write("flows/moved.xfp", "edited");
		data("revert", "{\"hardReset\":true}");
		assertEquals("<flow v=\"1\"/>\n", Files.readString(home.resolve("flows/moved.xfp")));
	}

	@Test
	void branchesCreateCheckoutMergeAndDelete() throws Exception {
		// Without a mode only local branches are listed. Mode all adds remote ones such as
		// origin/dev, and mode LOCAL is accepted in upper case.
		JsonObject local = data("getBranches", null, Map.of());
		assertEquals("main", local.get("currentBranch").getAsString());
		assertEquals("[\"main\"]", local.getAsJsonArray("branches").toString());
		assertTrue(data("getBranches", null, Map.of("mode", "all")).getAsJsonArray("branches").toString().contains("origin/dev"));

		// checkoutBranch true moves home onto feature, so the commit lands there, and f.xfp is
		// gone once main is checked out again.
		assertEquals("feature", data("createBranch", "{\"branchName\":\"feature\",\"checkoutBranch\":true}").get("branch").getAsString());
		write("flows/f.xfp", "f");
		data("add", "{\"files\":[\"flows/f.xfp\"]}");
		data("commit", "{\"files\":[\"flows/f.xfp\"],\"message\":\"feature work\"}");
		assertEquals("main", data("checkoutBranch", "{\"branchName\":\"main\"}").get("branch").getAsString());
		assertFalse(Files.exists(home.resolve("flows/f.xfp")));

		JsonObject merged = data("mergeBranch", "{\"branchName\":\"feature\"}");
		assertEquals(0, merged.get("messageCode").getAsInt());
		assertEquals(Map.of("flows/f.xfp", "ADDED"), statuses(merged.getAsJsonArray("files")));
		assertTrue(Files.exists(home.resolve("flows/f.xfp")));

		// After feature is deleted, the local list holds main alone.
		data("deleteBranch", "{\"branchName\":\"feature\"}");
		assertEquals("[\"main\"]", data("getBranches", null, Map.of("mode", "LOCAL")).getAsJsonArray("branches").toString());
		assertEquals("dev", data("checkoutBranch", "{\"branchName\":\"dev\"}").get("branch").getAsString(),
				"a branch only the remote has is checked out as a tracking branch");
	}

	@Test
	void stashIgnorePropertiesAndLocks() throws Exception {
		write("flows/main.xfp", "wip");
		// The stashed file reports NORMAL because its change moved into the stash; applying that
		// stash by its revision restores the wip text.
		assertEquals(Map.of("flows/main.xfp", "NORMAL"),
				statuses(data("stash", "{\"stashMode\":\"STASH_CREATE\",\"stashMessage\":\"half done\"}").getAsJsonArray("files")));
		JsonObject stash = data("stash", "{\"stashMode\":\"STASH_LIST\"}").getAsJsonArray("stashes").get(0).getAsJsonObject();
		assertTrue(stash.get("message").getAsString().contains("half done"));
		assertEquals("main", stash.get("branch").getAsString());
		data("stash", "{\"stashMode\":\"STASH_APPLY\",\"commitHash\":\"" + stash.get("revision").getAsString() + "\"}");
		assertEquals("wip", Files.readString(home.resolve("flows/main.xfp")));
		// A second, unnamed stash makes two. Dropping by the seed commit id matches no stash,
		// fails with 5000 and leaves both in place.
		data("stash", "{\"stashMode\":\"STASH_CREATE\"}");
		assertEquals(5000, fails("stash", "{\"stashMode\":\"STASH_DROP\",\"commitHash\":\"" + seedHead + "\"}").getCode());
		assertEquals(2, data("stash", "{\"stashMode\":\"STASH_LIST\"}").getAsJsonArray("stashes").size(), "an unknown stash drops none");

		// The pattern is set on the flows folder and read back through getDirIgnoreProperty, and a
		// file matching it reports IGNORED.
		data("ignore", "{\"filePath\":\"flows\",\"pattern\":\"*.tmp\"}");
		write("flows/x.tmp", "x");
		assertEquals("*.tmp", data("getDirIgnoreProperty", null, Map.of("filePath", "flows"))
				.getAsJsonObject("properties").get("ignore").getAsString());
		assertEquals("IGNORED", status("flows/x.tmp").getAsJsonObject("file").get("status").getAsString());

		// A custom file property is stored and then read back by its name.
		data("setProperty", "{\"filePath\":\"flows/main.xfp\",\"properties\":{\"reviewer\":\"kim\"}}");
		assertEquals("kim", data("getProperty", null, Map.of("filePath", "flows/main.xfp", "propertyName", "reviewer"))
				.getAsJsonObject("properties").get("reviewer").getAsString());

		// The lock records the requesting user as owner. Another user can neither lock nor unlock
		// the file, while the owner can unlock it.
		JsonObject locked = data("lock", "{\"files\":[\"flows/main.xfp\"],\"message\":\"mine\"}").getAsJsonArray("files")
				.get(0).getAsJsonObject();
		assertTrue(locked.get("isLocked").getAsBoolean());
		assertEquals("admin", locked.get("lockOwner").getAsString());
		User other = user("other");
		assertEquals(5000, fails(other, "lock", "{\"files\":[\"flows/main.xfp\"]}").getCode(), "locked by another user");
		assertEquals(5000, fails(other, "unlock", "{\"files\":[\"flows/main.xfp\"]}").getCode());
		data("unlock", "{\"files\":[\"flows/main.xfp\"]}");
		assertFalse(status("flows/main.xfp").getAsJsonObject("file").get("isLocked").getAsBoolean());
	}

	@Test
	void updateAfterAnotherClonePushed() throws Exception {
		// A commit pushed from the seed clone puts the remote ahead of home, so update brings the
		// new file in and reports it as ADDED.
		try (Git seed = Git.open(dir.resolve("seed").toFile())) {
			seed.checkout().setName("main").call();
			commitAndPush(seed, "flows/other.xfp", "other", "from elsewhere");
		}
		JsonObject updated = data("update", "{}");
		assertTrue(updated.get("succeed").getAsBoolean());
		assertEquals(Map.of("flows/other.xfp", "ADDED"), statuses(updated.getAsJsonArray("files")));
		assertEquals("other", Files.readString(home.resolve("flows/other.xfp")));
	}

	@Test
	void conflictResolveReplaceMkdirCleanup() throws Exception {
		// The seed pushes a different edit of the same file. Home's commit of its own edit
		// therefore cannot be pushed and reports succeed false.
		try (Git seed = Git.open(dir.resolve("seed").toFile())) {
			seed.checkout().setName("main").call();
			commitAndPush(seed, "flows/main.xfp", "theirs\n", "theirs");
		}
		write("flows/main.xfp", "mine\n");
		JsonObject refused = data("commit", "{\"files\":[\"flows/main.xfp\"],\"message\":\"mine\"}");
		assertFalse(refused.get("succeed").getAsBoolean(), "the push of an out-of-date branch is refused");
		assertEquals(2, refused.get("messageCode").getAsInt());
		// update merges the remote change and leaves the file CONFLICTED.
		JsonObject conflict = data("update", "{}");
		assertEquals(1, conflict.get("messageCode").getAsInt());
		assertEquals(Map.of("flows/main.xfp", "CONFLICTED"), statuses(conflict.getAsJsonArray("files")));
		// Resolving with choice 2 leaves the remote text in the file, and the merge commit is then
		// sent without a file list.
		data("resolve", "{\"filePath\":\"flows/main.xfp\",\"conflictChoice\":2}");
		assertEquals("theirs\n", Files.readString(home.resolve("flows/main.xfp")));
		assertTrue(data("commit", "{\"message\":\"merged\",\"isMergeCommit\":true}").get("succeed").getAsBoolean());

		// replace puts the seed content back into the working copy, which the list between the
		// seed revision and -1 then reports as MODIFIED.
		data("replace", "{\"revision\":\"" + seedHead + "\",\"updateFiles\":[\"flows/main.xfp\"]}");
		assertEquals("<flow v=\"1\"/>\n", Files.readString(home.resolve("flows/main.xfp")));
		assertEquals(Map.of("flows/main.xfp", "MODIFIED"), statuses(data("list", "{\"kind\":8,\"oldRevision\":\"" + seedHead
				+ "\",\"newRevision\":\"-1\"}").getAsJsonArray("files")));

		// mkdir commits and pushes in one step, so the remote's newest commit carries its message.
		data("mkdir", "{\"url\":\"docs\",\"message\":\"docs folder\"}");
		try (Git bare = Git.open(remote.toFile())) {
			assertEquals("docs folder", bare.log().setMaxCount(1).call().iterator().next().getShortMessage());
		}
		// A two-line ignore pattern is stored and read back with its newline intact.
		data("setDirIgnoreProperty", "{\"filePath\":\"flows\",\"ignorePattern\":\"*.bak\\n*.tmp\"}");
		assertEquals("*.bak\n*.tmp", data("getDirIgnoreProperty", null, Map.of("filePath", "flows"))
				.getAsJsonObject("properties").get("ignore").getAsString());
		// A leftover index.lock is created by hand, and cleanup must remove it.
		Files.createFile(home.resolve(".git/index.lock"));
		data("cleanup", "{}");
		assertFalse(Files.exists(home.resolve(".git/index.lock")));
	}

	@Test
	void refusalsAndErrors() throws Exception {
		// The unmodified service applies its own activation check, which refuses even a user whose
		// attributes switch version control on.
		VersionControllService licensed = new VersionControllService(logger);
		assertFalse(licensed.isVersionControlActivated(user("admin")), "the licence stand-in refuses");
		RestException refused = assertThrows(RestException.class, () -> licensed.status(user("admin"), null));
		assertEquals(3000, refused.getCode());

		// Paths are deleted deepest first so each folder is empty when removed. Without .git, list
		// fails with 5000.
		Files.walk(home.resolve(".git")).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		assertEquals(5000, fails("list", "{}").getCode(), "no repository before init");
		// With the remote moved away, init cannot fetch and must not leave a .git folder behind.
		// After the remote is moved back, a forced init succeeds.
		Files.move(remote, dir.resolve("gone.git"));
		assertEquals(5000, fails("initRepository", "{}").getCode(), "the remote cannot be fetched");
		assertFalse(Files.exists(home.resolve(".git")), "a failed init leaves no repository");
		Files.move(dir.resolve("gone.git"), remote);
		assertNotEquals(null, data("initRepository", "{\"force\":true}").get("revision"));
	}

	// ------------------------------------------------------------------------------------------------------------

	private String commitAndPush(Git git, String path, String content, String message) throws Exception {
		// Writes, stages and commits one file in the given clone, then pushes that clone's current
		// branch to the bare remote and returns the commit id. The fixed PersonIdent keeps author
		// and committer independent of the machine's Git configuration.
		Path file = git.getRepository().getWorkTree().toPath().resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
		git.add().addFilepattern(path).call();
		PersonIdent me = new PersonIdent("seed", "");
		String id = git.commit().setMessage(message).setAuthor(me).setCommitter(me).call().name();
		git.push().setRemote(remote.toString()).add(git.getRepository().getBranch()).call();
		return id;
	}

	private void write(String path, String content) throws Exception {
		// Writes under home, creating parent folders, without staging anything.
		Files.createDirectories(home.resolve(path).getParent());
		Files.writeString(home.resolve(path), content);
	}

	private User user(String name) {
		// Each call builds a new User whose home is the test's home folder. Its attributes switch
		// version control on and point the remote URL at the bare repository, and the name serves
		// as both user name and password.
		return new User(name, home.toString(), Set.of(), Map.of("fenratra.vc.useVersionControl", "true",
				"fenratra.vc.svn.url", remote.toString(), "fenratra.vc.username", name, "fenratra.vc.password", name));
	}

	private JsonObject status(String path) throws Exception {
		return data("status", null, Map.of("filePath", path));
	}

	private static Map<String, String> statuses(JsonArray files) {
		// Maps relativePath to status; a repeated path keeps its last entry, and comparing with
		// Map.of ignores order.
		Map<String, String> map = new HashMap<>();
		files.forEach(f -> map.put(f.getAsJsonObject().get("relativePath").getAsString(), f.getAsJsonObject().get("status").getAsString()));
		return map;
	}

	private JsonObject data(String handler, String body) throws Exception {
		return data(handler, body, Map.of());
	}

	private JsonObject data(String handler, String body, Map<String, String> params) throws Exception {
		// Runs the handler as admin and returns the data member of the JSON envelope, or null when
		// the handler wrote none.
		JsonElement data = JsonParser.parseString(new String(bytes(call(user("admin"), handler, body, params)), StandardCharsets.UTF_8))
				.getAsJsonObject().get("data");
		return data == null ? null : data.getAsJsonObject();
	}

	private RestException fails(String handler, String body) {
		return fails(user("admin"), handler, body);
	}

	private RestException fails(User user, String handler, String body) {
		// call rethrows the handler's own exception, unwrapped from the reflective invocation, so
		// the RestException can be asserted here.
		return assertThrows(RestException.class, () -> call(user, handler, body, Map.of()));
	}

	private static byte[] bytes(Object contents) throws Exception {
		// The contents set by a handler are an AbstractContents; its stream is read fully and then
		// closed.
		try (InputStream in = ((AbstractContents) contents).getInputStream()) {
			return in.readAllBytes();
		}
	}

	private Object call(String handler, String body, Map<String, String> params) throws Exception {
		return call(user("admin"), handler, body, params);
	}

	/** Runs a handler with a request carrying the user, the JSON body and the query parameters; returns the contents set. */
	private Object call(User user, String handler, String body, Map<String, String> params) throws Exception {
		// A one-element array lets the response lambda record the contents that the handler sets.
		Object[] contents = new Object[1];
		// The servlet request answers getRemoteAddr only; every other method returns null.
		HttpServletRequest http = proxy(HttpServletRequest.class, (name, args) -> name.equals("getRemoteAddr") ? "127.0.0.1" : null);
		// Methods not listed here return null. A handler that calls one with a primitive return
		// type would therefore get a NullPointerException from the proxy.
		RequestContext req = proxy(RequestContext.class, (name, args) -> switch (name) {
			case "getCurrentUser" -> user;
			case "getRequestBodyAsString" -> body;
			// Query parameters come from params, and an absent key yields null.
			case "getParameter" -> params.get((String) args[0]);
			case "getApiUrl" -> "/vc/" + handler;
			case "getHttpServletRequest" -> http;
			default -> null;
		});
		ResponseContext res = proxy(ResponseContext.class, (name, args) -> {
			if (name.equals("setResponseContents"))
				contents[0] = args[0];
			return null;
		});
		try {
			// The handler string must match a public controller method taking (RequestContext,
			// ResponseContext).
			VersionControlController.class.getMethod(handler, RequestContext.class, ResponseContext.class).invoke(controller, req, res);
		} catch (InvocationTargetException e) {
			// The cause is thrown as is, so callers see the handler's own exception rather than
			// the reflective wrapper.
			throw (Exception) e.getCause();
		}
		return contents[0];
	}

	/**
	 * Receives the called method's name and its arguments; args is null for calls without
	 * arguments.
	 */
	private interface Handler {
		Object apply(String method, Object[] args);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Handler handler) {
		// Every call on the proxy, including Object methods such as toString, is forwarded to the
		// handler by method name.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> handler.apply(m.getName(), a));
	}
}
