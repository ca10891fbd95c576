/*
 * Exercises FlowTemplateService against the shipped template pack, pointing the fenratra.home
 * system property at a JUnit temporary folder for the whole class and restoring it afterwards.
 * Every service call passes null as its first argument, and the service itself is built with null.
 * All tests share the one folder, so a template one test registers stays in the folder for later
 * tests. Small helpers flatten the listed holders into creators, find a creator by display name
 * and build the register and instantiate requests.
 */
package com.fenratra.designer.rest.flowtemplate.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateDeleteRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateInstantiateRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateRegisterRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.CreatorHolderRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.FlowCreatorRecord;
import com.infoteria.fenratra.util.xml.DOMUtil;

/** The template list, register/delete and instantiate on the shipped pack, with user templates in a temporary host folder. */
class FlowTemplateServiceTest {

	@TempDir
	static Path home;
	/**
	 * Holds null when the property was unset, which restoreHost uses to choose between clearing
	 * and restoring.
	 */
	private static String savedHome;

	/**
	 * A field initializer runs per test instance, which is after useTemporaryHost has set the
	 * property.
	 */
	private final FlowTemplateService service = new FlowTemplateService(null);

	@BeforeAll
	static void useTemporaryHost() {
		savedHome = System.getProperty("fenratra.home");
		System.setProperty("fenratra.home", home.toString());
	}

	@AfterAll
	static void restoreHost() {
		// System.setProperty rejects a null value, so an unset property has to be cleared instead.
		if (savedHome == null) System.clearProperty("fenratra.home");
		else System.setProperty("fenratra.home", savedHome);
	}

	private List<FlowCreatorRecord> creators(String lang, String filter, String mode) {
		// Arguments go to listTemplates in the order filter, lang, mode, unlike this helper's own
		// order; creators keep their holder order.
		return service.listTemplates(null, filter, lang, mode).holders().stream()
				.flatMap(h -> h.creators().stream()).toList();
	}

	private static FlowCreatorRecord named(List<FlowCreatorRecord> list, String name) {
		// The expected name is the receiver of equals, so a creator with a null displayName is
		// skipped rather than throwing; null comes back when nothing matches.
		return list.stream().filter(c -> name.equals(c.displayName())).findFirst().orElse(null);
	}

	@Test
	void listPerLanguageWithFallbackFiltersAndLicence() {
		// With no language at all, the first three holder names are the ja ones, in this order.
		List<String> ja = service.listTemplates(null, null, null, null).holders().stream().map(CreatorHolderRecord::name).toList();
		assertEquals(List.of("基本", "データベース", "Web API"), ja.subList(0, 3));
		// "fr" has no templates of its own and yields exactly the same holder names as the
		// default, which is the fallback this test checks.
		assertEquals(ja, service.listTemplates(null, null, "fr", null).holders().stream().map(CreatorHolderRecord::name).toList());

		List<FlowCreatorRecord> en = creators("en", null, null);
		FlowCreatorRecord empty = named(en, "Empty flow");
		assertEquals(List.of("creator/empty_1.png", "creator/empty_2.png"), empty.screenshots());
		// a language without its own templates finds the screenshots of the ja ones it falls back to
		assertEquals(empty.screenshots(), named(creators("fr", null, null), "空のフロー").screenshots());
		// "Read a table" is still listed but marked unavailable, which is the licence case named
		// by this test.
		assertTrue(empty.available());
		assertFalse(named(en, "Read a table").available());
		assertNotNull(named(en, "Service and implementation"));
		// Mode "FLOW" drops the service-and-implementation creator that the unfiltered list holds.
		assertNull(named(creators("en", null, "FLOW"), "Service and implementation"));
		// Filter "table" leaves exactly one creator out of the en list.
		assertEquals(List.of("Read a table"), creators("en", "table", null).stream().map(FlowCreatorRecord::displayName).toList());
	}

	@Test
	void registeredTemplateIsListedAndDeletedAsHidden() throws Exception {
		// The request sets only a name and content, and the new creator is stored in user.xwz
		// under the temporary host folder.
		FlowCreatorRecord created = service.registerTemplate(null, register("Mine", "<Project name=\"m\"/>")).creator();
		assertEquals("user.xwz", created.ownerFilename());
		assertTrue(created.deletable() && created.userDefined());
		// The stored content comes back byte for byte equal to what was registered.
		assertEquals("<Project name=\"m\"/>", service.getTemplateContent(null, created.template(), true).xfp());
		// Registering the same name again is refused with code 2701.
		assertEquals(2701, assertThrows(RestException.class,
				() -> service.registerTemplate(null, register("Mine", "<x/>"))).getCode());
		// An official ja creator's name gets the same 2701, so user names are checked against the
		// shipped pack as well.
		assertEquals(2701, assertThrows(RestException.class,
				() -> service.registerTemplate(null, register("空のフロー", "<x/>"))).getCode());
		// "Broken" is a new name, so the 2001 here comes from the content "<x>" not being
		// well-formed XML.
		assertEquals(2001, assertThrows(RestException.class,
				() -> service.registerTemplate(null, register("Broken", "<x>"))).getCode());

		FlowTemplateDeleteRequest delete = new FlowTemplateDeleteRequest();
		delete.setName("Mine");
		delete.setOwnerFilename("user.xwz");
		service.deleteTemplate(null, delete);
		// After deletion the creator is still listed but not visible, so deletion hides the
		// template rather than dropping it from the list.
		assertFalse(named(creators("ja", null, null), "Mine").visible());
		// Deleting the hidden template again gives 4018.
		assertEquals(4018, assertThrows(RestException.class, () -> service.deleteTemplate(null, delete)).getCode());
		// The hidden name still blocks a new registration with 2701.
		assertEquals(2701, assertThrows(RestException.class, () -> service.registerTemplate(null, register("Mine", "<x/>"))).getCode());
	}

	private static FlowTemplateRegisterRequest register(String name, String xfp) {
		FlowTemplateRegisterRequest r = new FlowTemplateRegisterRequest();
		r.setName(name);
		r.setXfp(xfp);
		return r;
	}

	@Test
	void tablePageParametersExpandIntoTheXfp() throws Exception {
		FlowTemplateInstantiateRequest req = instantiate("en", "database/table.xfp");
		Map<String, Object> source = new LinkedHashMap<>();
		source.put("connectionName", "db");
		source.put("displayName", "ORDERS");
		source.put("columns", List.of(Map.of("name", "ID", "type", "INTEGER"), Map.of("name", "NOTE", "type", "VARCHAR(20)")));
		// The page keyword "source" keys both the parameter map and its page class.
		req.setParameters(Map.of("source", source));
		// The page class named here decides how the source map is expanded into the template.
		req.setPageClasses(Map.of("source", "com.infoteria.fenratra.flowbuilder2.wizard.TablePageItem"));

		String xfp = service.instantiate(req).xfp();
		// Parsing throws if the expansion left the XML malformed, so this line is itself an
		// assertion.
		DOMUtil.newInstance().parse(new ByteArrayInputStream(xfp.getBytes(StandardCharsets.UTF_8)));
		// The project name "P&Q" must reach the attributes escaped as &amp;.
		assertTrue(xfp.contains("name=\"P&amp;Q\""), xfp);
		// Column names are joined with ", " into a SELECT against the table's displayName.
		assertTrue(xfp.contains("SELECT ID, NOTE FROM ORDERS"), xfp);
		// "VARCHAR(20)" is written as plain VARCHAR, without its length.
		assertTrue(xfp.contains("<Field name=\"NOTE\" type=\"VARCHAR\"/>"), xfp);
	}

	@Test
	void zipHoldsTheXfpAndTheExpandedResources() throws Exception {
		FlowTemplateInstantiateRequest req = instantiate("en", "basic/empty.xfp");
		// The angle brackets in the message check that parameter text is escaped when written into
		// the XML.
		req.setParameters(Map.of("greeting", Map.of("message", "Hi <all>")));
		// Only the class name after the last dot matches a real page class, and the expansion
		// still accepts it.
		req.setPageClasses(Map.of("greeting", "x.FieldDefinitionPageItem"));
		Map<String, String> entries = unzip(service.instantiateWithResource(req).bytes());
		// The archive holds the xfp first and then the resource, whose
		// "$FlowInfo.ProjectName/readme.txt" destination has expanded to "P&Q/readme.txt".
		assertEquals(List.of("P&Q.xfp", "P&Q/readme.txt"), List.copyOf(entries.keySet()));
		assertTrue(entries.get("P&Q.xfp").contains("Hi &lt;all&gt;"));
		// The readme is plain text, so the project name appears unescaped there, unlike in the
		// xfp.
		assertTrue(entries.get("P&Q/readme.txt").contains("P&Q"));

		// With no parameters at all, the service template still produces a second flow file named
		// after the project plus "Impl".
		Map<String, String> creator2 = unzip(service.instantiateWithResource(instantiate("ja", "basic/service.xfp")).bytes());
		assertTrue(creator2.get("P&QImpl.xfp").contains("name=\"P&amp;QImpl\""), creator2.toString());
	}

	private static FlowTemplateInstantiateRequest instantiate(String lang, String template) {
		FlowTemplateInstantiateRequest req = new FlowTemplateInstantiateRequest();
		req.setLang(lang);
		req.setTemplate(template);
		req.setProjectName("P&Q");
		req.setFlowName("F");
		return req;
	}

	private static Map<String, String> unzip(byte[] zip) throws Exception {
		// LinkedHashMap keeps the archive's entry order for the key-order assertion; an entry name
		// that repeats keeps the last content.
		Map<String, String> out = new LinkedHashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			// getNextEntry moves the stream to that entry's data, so readAllBytes stops at the
			// entry's end rather than at the end of the archive.
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				out.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return out;
	}
}
