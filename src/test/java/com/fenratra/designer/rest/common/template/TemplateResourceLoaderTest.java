/*
 * Points fenratra.home at a temporary directory for the whole class and restores the previous
 * value afterwards. Official lookups for null, "en" and " fr " must return the same ja text, a
 * user-defined lookup must read only the wizard folder under that home, and missing files or
 * rejected paths must fail with codes 4018 and 2001.
 */
package com.fenratra.designer.rest.common.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenratra.designer.rest.common.exception.RestException;

/** Where template files are found: the language's pack, then ja; the user folder; refused paths. */
class TemplateResourceLoaderTest {

	@TempDir
	static Path home;
	private static String savedHome;

	private final TemplateResourceLoader loader = new TemplateResourceLoader();

	@BeforeAll
	static void useTemporaryHost() {
		// Saved so restoreHost can put back the earlier value, or clear the property if there was
		// none.
		savedHome = System.getProperty("fenratra.home");
		System.setProperty("fenratra.home", home.toString());
	}

	@AfterAll
	static void restoreHost() {
		if (savedHome == null) System.clearProperty("fenratra.home");
		else System.setProperty("fenratra.home", savedHome);
	}

	@Test
	void officialTemplatesFallBackToJa() throws Exception {
		String ja = loader.loadTemplateText(null, "basic/empty.xfp", false);
		assertTrue(ja.contains("$FlowInfo.ProjectName"));
		// Neither "en" nor the padded " fr " changes the result, so both fall back to the same ja
		// text as a null language.
		assertEquals(ja, loader.loadTemplateText("en", "basic/empty.xfp", false));
		assertEquals(ja, loader.loadTemplateText(" fr ", "basic/empty.xfp", false));
		assertEquals(4018, assertThrows(RestException.class,
				() -> loader.loadTemplateText("en", "basic/none.xfp", false)).getCode());
		assertTrue(loader.loadTemplateBytes("en", "creator/empty_1.png", false).length > 0);
		// openapi/rest.xfp is not served as an official resource stream and gives null rather than
		// an exception.
		assertNull(loader.officialResourceStream("en", "openapi/rest.xfp"));
	}

	@Test
	void userTemplatesComeOnlyFromTheUserFolder() throws Exception {
		// User templates live under var/system/webdesigner/wizard, and "sub/t.xfp" resolves from
		// there.
		Path dir = home.resolve("var/system/webdesigner/wizard/sub");
		Files.createDirectories(dir);
		Files.writeString(dir.resolve("t.xfp"), "<Project/>");
		assertEquals("<Project/>", loader.loadTemplateText("en", "sub/t.xfp", true));
		// With the user-defined flag set, an official template path is not found and fails with
		// 4018.
		assertEquals(4018, assertThrows(RestException.class,
				() -> loader.loadTemplateText(null, "basic/empty.xfp", true)).getCode());
		// A path that climbs out with ".." fails with 2001, as does the empty path below.
		assertEquals(2001, assertThrows(RestException.class,
				() -> loader.loadTemplateText(null, "../system/x.xfp", true)).getCode());
		assertEquals(2001, assertThrows(RestException.class, () -> loader.loadTemplateText(null, "", false)).getCode());
	}
}
