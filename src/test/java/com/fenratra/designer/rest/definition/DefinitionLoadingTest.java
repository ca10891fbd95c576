/*
 * Initialises the definition managers directly, without HTTP, and checks what they built from the
 * shipped definitions. The BeforeAll step runs each manager's init once, in this order, before any
 * test. Every test then reads the same managers through getInstance. Lookups are keyed by LANG,
 * and the tests cover licence filtering, per-language display names, references resolved into
 * choice items, prefixed palette XML, tolerant language spellings for connections, and the error
 * code raised by a broken function definition.
 */
package com.fenratra.designer.rest.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.common.manager.FlowBuilderConfigManager;
import com.fenratra.designer.rest.definition.common.model.Include;
import com.fenratra.designer.rest.definition.component.ComponentDefinitionManager;
import com.fenratra.designer.rest.definition.component.model.Component;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.fenratra.designer.rest.definition.function.FunctionDefinitionManager;
import com.fenratra.designer.rest.definition.function.model.Function;
import com.fenratra.designer.rest.definition.log.LogFileItemManager;
import com.fenratra.designer.rest.definition.palette.PaletteManager;
import com.fenratra.designer.rest.definition.palette.model.PaletteDefine;
import com.fenratra.designer.rest.definition.property.model.ChoiceProperty;

/** The start-up managers on the shipped definitions (stubs/host and the class path). */
class DefinitionLoadingTest {

	@BeforeAll
	static void load() throws DefinitionException {
		LogFileItemManager.getInstance().init();
		FlowBuilderConfigManager.getInstance().init();
		ConnectionDefinitionManager.getInstance().init();
		ComponentDefinitionManager.getInstance().init();
		FunctionDefinitionManager.getInstance().init();
		PaletteManager.getInstance().init();
	}

	/**
	 * get(0) takes the first definition of that name, and the test fails with an exception if none
	 * matches.
	 */
	private static Component component(LANG lang, String name) {
		return ComponentDefinitionManager.getInstance().findByName(lang, name).get(0);
	}

	@Test
	void componentsPerLanguageWithoutTheLicenceGatedOne() {
		// The licensed list omits Mailer, yet findByName still finds exactly one Mailer, so
		// licensing filters the list but not lookup by name. For zh_CN the licensed list is empty.
		List<String> en = ComponentDefinitionManager.getInstance().getLicensedComponents(LANG.en).stream().map(Component::getName).toList();
		assertEquals(List.of("Echo", "Calc"), en);
		assertEquals(1, ComponentDefinitionManager.getInstance().findByName(LANG.en, "Mailer").size());
		assertEquals("エコー", component(LANG.ja, "Echo").getDisplayName());
		assertTrue(ComponentDefinitionManager.getInstance().getLicensedComponents(LANG.zh_CN).isEmpty());
	}

	@Test
	void fieldFormatAttributesAreReadFromTheConnectorsFormat() {
		Component echo = component(LANG.en, "Echo");
		// Length and start position of Echo's first input field are kept as strings, "4" and "1",
		// as read from the connector's format.
		assertEquals("4", echo.getInput().getFieldDef().getFields().get(0).getLength());
		assertEquals("1", echo.getInput().getFieldDef().getFields().get(0).getStartPosition());
		assertEquals("Attribute", echo.getOutputs().get(0).getFieldDef().getFields().get(0).getNodeType());
		assertEquals("Item", echo.getOutputs().get(0).getFieldDef().getFields().get(0).getLabel());
	}

	@Test
	void regexpEditorKeepsPropertyAndTestClass() {
		// Calc's first listener keeps both its property name and its test class.
		var listener = component(LANG.en, "Calc").getListeners().get(0);
		assertEquals("expression", listener.getProperty());
		assertEquals("com.example.CalcTester", listener.getTestClass());
	}

	@Test
	void choiceItemReferenceResolvesPerLanguageMinusExcludes() {
		// The cast relies on Echo's second property being a choice. In Japanese its includes are
		// UTF-8 and Shift_JIS, and the second one carries a Japanese display name.
		ChoiceProperty encoding = (ChoiceProperty) component(LANG.ja, "Echo").getProperties().get(1);
		List<String> names = encoding.getChoiceItem().getIncludes().stream().map(Include::getName).toList();
		assertEquals(List.of("UTF-8", "Shift_JIS"), names);
		assertEquals("シフトJIS", encoding.getChoiceItem().getIncludes().get(1).getDisplayName());
		// The same manager answers the two Japanese macros and the English name of the first
		// system variable.
		assertEquals(2, FlowBuilderConfigManager.getInstance().getMacros(LANG.ja).size());
		assertEquals("Flow name", FlowBuilderConfigManager.getInstance().getSystemVariables(LANG.en).get(0).getDisplayName());
	}

	@Test
	void functionsWithAnAliasLoad() {
		List<String> names = FunctionDefinitionManager.getInstance().getLicensedFunctions(LANG.ja).stream().map(Function::getName).toList();
		assertEquals(List.of("Concat", "Upper"), names);
		// The input count comes back as the string "2", not a number.
		assertEquals("2", FunctionDefinitionManager.getInstance().findByName(LANG.en, "Concat").get(0).getInputCount());
	}

	@Test
	void prefixedPaletteIsReadLikeAnUnprefixedOne() throws DefinitionException {
		// The zh_CN palette is checked before the Japanese one is replaced below.
		assertEquals("default", PaletteManager.getInstance().getPaletteDefine(LANG.zh_CN).getPalettes().get(0).getName());
		// Elements carry the p: prefix of namespace urn:p. Loading this under ja and reading ja
		// back yields palette "x" with part Echo, so prefixed names are matched like plain ones.
		String xml = "<p:PaletteDefine xmlns:p='urn:p'><p:Palette name='x'><p:PartsTab name='t'><p:Parts name='Echo'/>"
				+ "</p:PartsTab></p:Palette></p:PaletteDefine>";
		PaletteManager.getInstance().loadDefinitionForTest(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), LANG.ja);
		PaletteDefine palette = PaletteManager.getInstance().getPaletteDefine(LANG.ja);
		assertEquals("x", palette.getPalettes().get(0).getName());
		assertEquals("Echo", palette.getPalettes().get(0).getPartsTabs().get(0).getParts().get(0).getName());
	}

	@Test
	void connectionTypesInOrderAndAnyLangSpelling() {
		ConnectionDefinitionManager cdm = ConnectionDefinitionManager.getInstance();
		List<String> types = cdm.getLicensedConnectionMetadataList(LANG.ja).stream().map(ConnectionMetadata::getName).toList();
		assertEquals(List.of("RDBConnection", "HTTPConnection", "CommonConnection"), types);
		// "JA" in upper case finds the Japanese entry, and "fr" falls back to the English
		// "Database".
		assertEquals("データベース", cdm.getConnectionMetadata("RDBConnection", "JA").getDisplayName());
		assertEquals("Database", cdm.getConnectionMetadata("RDBConnection", "fr").getDisplayName());
		// The third property of HTTPConnection holds two nested properties.
		assertEquals(2, cdm.getConnectionMetadata("HTTPConnection", "en").getProperties().get(2).getProperties().size());
		assertNotNull(cdm.getConnectionFactory());
		// An unknown connection type gives null rather than an exception.
		assertNull(cdm.getConnectionMetadata("NoSuchConnection", "en"));
	}

	@Test
	void logFileItemsAndABrokenDefinitionIsA5003() {
		assertTrue(LogFileItemManager.getInstance().isTypeValid("system"));
		assertTrue(LogFileItemManager.getInstance().isConsole("console"));
		// A function whose Input element is empty is rejected with a DefinitionException carrying
		// code 5003.
		DefinitionException e = assertThrows(DefinitionException.class,
				() -> FunctionDefinitionManager.getInstance().appendFromTest(LANG.en, "<FunctionDefine><Function name='f'><Input/></Function></FunctionDefine>"));
		assertEquals(5003, e.getCode());
	}
}
