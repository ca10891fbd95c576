/*
 * Converts wizard .xwz definition documents into holder records, each holding creator records with
 * their pages, editors and resources. convert takes the shipped ja documents read from the
 * classpath, while convertPrefixed takes user documents, each paired with a folder prefix and the
 * filename that owns it. The first test checks how fields and defaults map for official creators.
 * The second builds a small document inline to check how the prefix is applied, how lists are
 * split and how an unreadable order is handled.
 */
package com.fenratra.designer.rest.flowtemplate.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.CreatorHolderRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.FlowCreatorRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.ResourceRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.WizardPageRecord;
import com.infoteria.fenratra.util.xml.DOMUtil;

class WizardXwzConverterTest {

	private static Document shipped(String path) throws Exception {
		// The path is relative to the ja wizard folder on the test classpath.
		try (InputStream in = WizardXwzConverterTest.class.getResourceAsStream("/conf/ja/wizard/" + path)) {
			return DOMUtil.newInstance().parse(in);
		}
	}

	@Test
	void officialCreatorsPagesAndResources() throws Exception {
		List<CreatorHolderRecord> holders = WizardXwzConverter.convert(
				List.of(shipped("basic.xwz"), shipped("database.xwz")), false);
		// Holders come out in the same order as the input documents.
		assertEquals(List.of("基本", "データベース"), holders.stream().map(CreatorHolderRecord::name).toList());
		assertEquals("Fenratra", holders.get(0).author());

		FlowCreatorRecord empty = holders.get(0).creators().get(0);
		assertEquals("空のフロー", empty.displayName());
		assertEquals("basic/empty.xfp", empty.template());
		// The order attribute arrives as a number.
		assertEquals(1, empty.order());
		assertEquals(List.of("基本"), empty.category());
		assertEquals("creator/empty.png", empty.screenshot());
		assertEquals("開始と終了だけのフローを作成します", empty.description());
		// Official creators are visible but neither deletable nor user-defined.
		assertTrue(empty.useVelocity() && empty.visible() && !empty.deletable() && !empty.userDefined());
		assertNull(empty.ownerFilename());
		// The destination keeps its $FlowInfo placeholder here; it is only expanded when the
		// template is instantiated.
		assertEquals(List.of(new ResourceRecord("basic/readme.txt", "$FlowInfo.ProjectName/readme.txt", true, "UTF-8")),
				empty.resources());
		WizardPageRecord page = empty.pages().get(0);
		assertEquals("greeting", page.keyword());
		assertTrue(page.pageClass().endsWith("FieldDefinitionPageItem"));
		// Page items keep their document order, text before editor.
		assertEquals(List.of("text", "editor"), page.items().stream().map(i -> i.kind()).toList());
		assertEquals("Hello", page.editors().get(0).defaultValue());

		FlowCreatorRecord service = holders.get(0).creators().get(1);
		assertTrue(service.creatorClass().endsWith("TemplateFlowCreator2"));
		// The second creator hides the flow name but not the project name.
		assertTrue(service.projectOnly() && service.hiddenFlowName() && !service.hiddenProjectName());
		assertEquals("creator/ss_default.png", service.screenshot());
		// A creator with no licence requirement gets an empty list, not null.
		assertEquals(List.of(), service.requiredLicense());

		assertEquals(List.of("plan-standard"), holders.get(1).creators().get(0).requiredLicense());
	}

	@Test
	void userDocumentsArePrefixedAndHiddenCreatorsStayHidden() throws Exception {
		// "X/Y" is to split on the slash, the licence list on commas with spaces trimmed, and
		// order "x" is not a number.
		String xwz = """
				<FlowBuilder xmlns="http://www.infoteria.com/fenratra/flowengine/definition">
				  <Wizard name="Pack">
				    <Creator class="c" displayName="A" template="a.xfp" icon="creator/a.png" delete="true"
				             category="X/Y" requiredLicense="plan-standard, token-b" order="x">
				      <Resource src="r.txt" dest="out/r.txt"/>
				    </Creator>
				    <Creator class="c" displayName="Gone" template="g.xfp" delete="true" visible="false"/>
				  </Wizard>
				</FlowBuilder>""";
		Document doc = DOMUtil.newInstance().parse(new ByteArrayInputStream(xwz.getBytes(StandardCharsets.UTF_8)));

		// The prefix "pack" is joined with a slash to the template, icon and resource source, but
		// not to the resource destination.
		List<CreatorHolderRecord> holders = WizardXwzConverter.convertPrefixed(
				List.of(new WizardXwzConverter.PrefixedDoc(doc, "pack", "pack/pack.xwz")), true);
		// visible="false" holds even for a user document.
		assertFalse(holders.get(0).creators().get(1).visible());
		FlowCreatorRecord a = holders.get(0).creators().get(0);
		assertEquals("pack/a.xfp", a.template());
		assertEquals("pack/creator/a.png", a.icon());
		assertEquals("pack/r.txt", a.resources().get(0).src());
		assertEquals("out/r.txt", a.resources().get(0).dest());
		assertEquals(List.of("X", "Y"), a.category());
		assertEquals(List.of("plan-standard", "token-b"), a.requiredLicense());
		// An order that does not parse becomes null rather than failing the conversion.
		assertNull(a.order());
		assertEquals("pack/pack.xwz", a.ownerFilename());
		assertTrue(a.deletable() && a.userDefined());

		// An empty prefix leaves paths as written, with no leading slash.
		FlowCreatorRecord root = WizardXwzConverter.convertPrefixed(
				List.of(new WizardXwzConverter.PrefixedDoc(doc, "", "user.xwz")), true).get(0).creators().get(0);
		assertEquals("a.xfp", root.template());
		assertFalse(root.resources().isEmpty());
	}
}
