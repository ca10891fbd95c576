/*
 * Tests ProjectService rules against a sample project copied into a JUnit temporary folder that
 * serves as the user's home. Each test builds a User from a name and that folder, registers or
 * compiles the project and reads the returned records. The checks cover how flows compile, listing
 * by a filename filter, unregistering twice, a broken link, XML that is not a project, and a
 * missing file, each asserted by its error code.
 */
package com.fenratra.designer.rest.project.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.project.dto.ExecuteRecord;
import com.fenratra.designer.rest.project.dto.FlowRecord;
import com.fenratra.designer.rest.project.dto.ProjectRecord;
import com.fenratra.designer.rest.project.dto.ProjectRegisterRequest;
import com.fenratra.designer.rest.project.dto.ProjectUnRegisterRequest;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectServiceRulesTest {
    /**
     * A relative path, so it resolves against the JVM's working directory.
     */
    static final Path SAMPLE = Path.of("stubs/host/examples/demo.xfp");

    @TempDir
    Path home;

    private User user(String name) throws Exception {
        // Files.copy throws if demo.xfp is already there, so each test may call this only once;
        // every test gets its own folder.
        Files.copy(SAMPLE, home.resolve("demo.xfp"));
        return new User(name, home.toString(), Set.of(), Map.of());
    }

    @Test
    void registerCompilesTheStoredFileInLinkOrderAndUnregisterRemovesIt() throws Exception {
        User user = user("prj1");
        ProjectService service = new ProjectService(new Logger("test"));
        ProjectRegisterRequest req = new ProjectRegisterRequest();
        // A leading backslash still finds the file at the root of the user's home.
        req.setProjectFile("\\demo.xfp");
        ProjectRecord record = service.registerProject(user, req).project();

        FlowRecord echo = record.flows().get(0);
        assertEquals("compiled", echo.state());
        // The first flow compiles to four steps, and its second step is the execute step named
        // "work".
        assertEquals(4, echo.executeOrder().items().size());
        assertEquals("work", ((ExecuteRecord) echo.executeOrder().items().get(1)).name());
        assertEquals("demo.xfp", service.listProjects(user, "dem").projects().get(0).fileName());
        // "dem" matches but "Dem" does not, so the filter is case-sensitive.
        assertEquals(0, service.listProjects(user, "Dem").projects().size());

        ProjectUnRegisterRequest un = new ProjectUnRegisterRequest();
        // The project is named without the .xfp extension.
        un.setProject("demo");
        service.unregisterProject(user, un);
        // A second unregister of the same project gives 5000.
        assertEquals(5000, assertThrows(RestException.class, () -> service.unregisterProject(user, un)).getCode());
    }

    @Test
    void aBrokenLinkIsAFlowErrorAndANonProjectIsFatal() throws Exception {
        User user = user("prj2");
        ProjectService service = new ProjectService(new Logger("test"));
        // Rewires the first flow's link to output "nowhere"; if the sample's text changes, replace
        // silently changes nothing and the later assertions fail.
        String xml = Files.readString(SAMPLE).replace("<fe:Output name=\"end\"/></fe:Link>\n  </fe:Flow>\n  <fe:Flow",
            "<fe:Output name=\"nowhere\"/></fe:Link>\n  </fe:Flow>\n  <fe:Flow");
        // compileProject takes the XML as text, and the path it is given need not exist on disk.
        FlowRecord echo = service.compileProject(user, xml, "/dir/demo.xfp").project().flows().get(0);
        // A broken link marks just that flow as in error and still returns the project.
        assertEquals("error", echo.state());
        assertTrue(echo.errors().get(0).message().contains("nowhere"));

        RestException fatal = assertThrows(RestException.class,
            () -> service.compileProject(user, "<Other/>", "x.xfp"));
        assertEquals(5000, fatal.getCode());
        ProjectRegisterRequest missing = new ProjectRegisterRequest();
        missing.setProjectFile("none.xfp");
        // A project file that is not in the home gives 4006.
        assertEquals(4006, assertThrows(RestException.class, () -> service.registerProject(user, missing)).getCode());
    }
}
