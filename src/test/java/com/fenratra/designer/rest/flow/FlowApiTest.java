/*
 * Drives projects and flows through the started program over HTTP. register copies the sample
 * project into the test user's home and registers it, and most tests start with it because they
 * need project "demo". multipart builds a multipart/form-data body by hand with a fixed boundary.
 * status asserts 200 and unwraps data, using GET when the body is null and a JSON POST otherwise.
 * The tests cover registering, compiling with errors, renaming and unregistering projects, listing
 * flows with their arguments, synchronous execution with streams, asynchronous post, and the debug
 * cycle of stop, step, breakpoints, resume and kill.
 */
package com.fenratra.designer.rest.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenratra.designer.rest.support.TestHost;
import com.fenratra.designer.rest.support.TestHost.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Projects and flows through the started program, with the sample project stubs/host/examples/demo.xfp. */
@Tag("http")
class FlowApiTest {
    private static final Path SAMPLE = Path.of("stubs/host/examples/demo.xfp");
    private static final String BOUNDARY = "flowtestboundary";

    private final TestHost host = TestHost.get();

    private JsonObject register() throws Exception {
        // REPLACE_EXISTING lets each test copy the sample again over a copy left by an earlier
        // test in the same home.
        Files.copy(SAMPLE, TestHost.userHome().resolve("demo.xfp"), StandardCopyOption.REPLACE_EXISTING);
        Response r = host.postJson("/projects/register", "{\"projectFile\":\"demo.xfp\"}");
        assertEquals(200, r.status(), r.text());
        return r.data().getAsJsonObject().getAsJsonObject("project");
    }

    /**
     * Each field becomes one part. The optional file goes into a part named fileData as text/csv.
     * The closing boundary ends with "--", and every line break is CRLF as multipart requires.
     */
    private Response multipart(String path, Map<String, String> fields, String fileName, String file) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StringBuilder sb = new StringBuilder();
        fields.forEach((k, v) -> sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
            .append(k).append("\"\r\n\r\n").append(v).append("\r\n"));
        if (fileName != null) {
            sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"")
                .append(fileName).append("\"\r\nContent-Type: text/csv\r\n\r\n").append(file).append("\r\n");
        }
        sb.append("--").append(BOUNDARY).append("--\r\n");
        os.writeBytes(sb.toString().getBytes(StandardCharsets.UTF_8));
        return host.send("POST", path, "multipart/form-data; boundary=" + BOUNDARY, os.toByteArray());
    }

    private JsonObject status(String path, String body) {
        Response r = body == null ? host.get(path) : host.postJson(path, body);
        assertEquals(200, r.status(), r.text());
        return r.data().getAsJsonObject();
    }

    @Test
    void projectsAreRegisteredListedCompiledRenamedAndUnregistered() throws Exception {
        // The sample project registers with two flows.
        assertEquals(2, register().getAsJsonArray("flows").size());
        // The partial filter "dem" still lists demo.xfp.
        JsonArray list = host.get("/projects?filter=dem").data().getAsJsonObject().getAsJsonArray("projects");
        assertTrue(list.toString().contains("\"fileName\":\"demo.xfp\""), list.toString());

        // Renames the project to demo2 and points an Output at "nowhere". Compiling this text
        // creates a second project whose first flow ends in state error, with "nowhere" in its
        // errors.
        String broken = Files.readString(SAMPLE).replace("name=\"demo\"", "name=\"demo2\"")
            .replace("<fe:Output name=\"work\"/>", "<fe:Output name=\"nowhere\"/>");
        Response c = host.send("POST", "/projects/compile?projectFile=dir/demo2.xfp", "application/xml",
            broken.getBytes(StandardCharsets.UTF_8));
        JsonObject echo = c.data().getAsJsonObject().getAsJsonObject("project").getAsJsonArray("flows").get(0)
            .getAsJsonObject();
        assertEquals("error", echo.get("state").getAsString());
        assertTrue(echo.getAsJsonArray("errors").toString().contains("nowhere"));

        // At least two results come back, since demo and demo2 are both registered by now.
        Response all = host.postJson("/projects/compileAll", "{}");
        assertTrue(all.data().getAsJsonObject().getAsJsonArray("results").size() >= 2, all.text());
        // The file name \other\d2.xfp (backslashes escaped once for JSON and once for Java) is
        // listed afterwards as other/d2.xfp, so backslashes come back as forward slashes.
        assertEquals(200, host.postJson("/projects/changeFileName",
            "{\"items\":[{\"project\":\"demo2\",\"fileName\":\"\\\\other\\\\d2.xfp\"}]}").status());
        assertTrue(host.get("/projects?filter=demo2").text().contains("other/d2.xfp"));
        // Compiles demo2 again under d3.xfp without checking the answer, then renames it to
        // d4.xfp. The listing must then show exactly "d4.xfp", quoted.
        host.send("POST", "/projects/compile?projectFile=d3.xfp", "application/xml",
            broken.getBytes(StandardCharsets.UTF_8));
        host.postJson("/projects/changeFileName", "{\"items\":[{\"project\":\"demo2\",\"fileName\":\"d4.xfp\"}]}");
        assertTrue(host.get("/projects?filter=demo2").text().contains("\"d4.xfp\""));
        assertEquals(200, host.postJson("/projects/unregister", "{\"project\":\"demo2\"}").status());
        // A second unregister of the same project answers 500. Registering a file that does not
        // exist answers 404.
        assertEquals(500, host.postJson("/projects/unregister", "{\"project\":\"demo2\"}").status());
        assertEquals(404, host.postJson("/projects/register", "{\"projectFile\":\"none.xfp\"}").status());
    }

    @Test
    void flowsAreListedWithTheirArguments() throws Exception {
        register();
        // Lists the flows of demo. echo comes first and is compiled, and its first argument is
        // greeting with default "hello". An unknown project answers 404.
        JsonArray flows = host.get("/flows?project=demo").data().getAsJsonObject().getAsJsonArray("flow");
        JsonObject echo = flows.get(0).getAsJsonObject();
        assertEquals("echo", echo.get("name").getAsString());
        assertTrue(echo.get("isCompiled").getAsBoolean());
        JsonObject arg = echo.getAsJsonArray("arguments").get(0).getAsJsonObject();
        assertEquals("greeting", arg.get("name").getAsString());
        assertEquals("hello", arg.get("default").getAsString());
        assertEquals(404, host.get("/flows?project=none").status());
    }

    @Test
    void executeAnswersTheStreamAndHeaders() throws Exception {
        register();
        // A TEXT stream "hello" is returned as the same text, and every answer carries an
        // X-As-RequestId header.
        Response text = multipart("/flows/executeWithStream",
            Map.of("project", "demo", "flow", "echo", "streamType", "TEXT", "streamData", "hello"), null, null);
        assertEquals(200, text.status(), text.text());
        assertEquals("hello", text.data().getAsJsonObject().get("stream").getAsString());
        assertNotNull(text.header("X-As-RequestId"));

        // The two-line CSV file becomes two records. The second field of the second record is
        // "Bob".
        Response csv = multipart("/flows/executeWithStream",
            Map.of("project", "demo", "flow", "records", "streamType", "CSV"), "in.csv", "1,Ann\r\n2,Bob\r\n");
        JsonArray records = csv.data().getAsJsonObject().getAsJsonArray("stream");
        assertEquals(2, records.size(), csv.text());
        assertEquals("Bob", records.get(1).getAsJsonObject().getAsJsonArray("field").get(1).getAsJsonObject()
            .get("value").getAsString());

        // The top-level key arg.greeting sets the greeting argument, which appears as the first
        // stream value. The sessionId is echoed in X-As-SessionId, and X-As-ReturnValue is "done".
        Response args = host.postJson("/flows/execute",
            "{\"project\":\"demo\",\"flow\":\"echo\",\"sessionId\":\"s1\",\"arg.greeting\":\"hi\"}");
        JsonObject param = args.data().getAsJsonObject().getAsJsonArray("stream").get(0).getAsJsonObject();
        assertEquals("hi", param.get("value").getAsString());
        assertEquals("s1", args.header("X-As-SessionId"));
        assertEquals("done", args.header("X-As-ReturnValue"));
    }

    @Test
    void postAnswersARequestIdWhoseStatusEnds() throws Exception {
        register();
        // post returns a non-empty session id and a request id. Asking the debug status for that
        // id reports NORMAL_END.
        JsonObject posted = status("/flows/post", "{\"project\":\"demo\",\"flow\":\"echo\"}");
        assertFalse(posted.get("sessionId").getAsString().isEmpty());
        String id = posted.get("requestId").getAsString();
        assertEquals("NORMAL_END", status("/flows/debug/" + id, null).get("status").getAsString());
    }

    @Test
    void debugStopsStepsBreaksResumesAndKills() throws Exception {
        // Swaps component types in the sample and compiles the result over demo.xfp, so the debug
        // runs below use a Mapper step, which the mapperInfo checks depend on.
        String mapped = Files.readString(SAMPLE).replace("type=\"Pass\"", "type=\"Mapper\"")
            .replace("<fe:Component name=\"end\" type=\"End\"/>", "<fe:Component name=\"end\" type=\"Fail\"/>");
        host.send("POST", "/projects/compile?projectFile=demo.xfp", "application/xml",
            mapped.getBytes(StandardCharsets.UTF_8));
        // A debug run without suspendOnStart is first reported suspended at the start component.
        String id = status("/flows/debug", "{\"project\":\"demo\",\"flow\":\"echo\",\"arg.greeting\":\"hi\"}")
            .get("requestId").getAsString();
        String base = "/flows/debug/" + id;
        JsonObject st = status(base, null);
        assertEquals("SUSPEND", st.get("status").getAsString());
        assertEquals("start", st.get("componentName").getAsString());
        // step moves to "work". The first mapper record then shows greeting=hi on both its input
        // and output side.
        assertEquals("work", status(base + "/step", "{}").get("componentName").getAsString());
        JsonObject trace = status(base, null).getAsJsonObject("mapperInfo").getAsJsonArray("records").get(0)
            .getAsJsonObject();
        for (String side : new String[] {"inputs", "outputs"}) {
            JsonObject item = trace.getAsJsonArray(side).get(0).getAsJsonObject();
            assertEquals("greeting=hi", item.get("name").getAsString() + "=" + item.get("value").getAsString());
        }
        // A breakpoint set on "end" (204) makes resume stop there. Deleting it lets the next
        // resume run to NORMAL_END. streamReturnType 1 asks for a stream preview, which must
        // contain "hi".
        assertEquals(204, host.putJson(base + "/breakpoints",
            "{\"project\":\"demo\",\"flow\":\"echo\",\"component\":\"end\"}").status());
        st = status(base + "/resume", "{}");
        assertEquals("SUSPEND", st.get("status").getAsString());
        assertEquals("end", st.get("componentName").getAsString());
        assertEquals(204, host.delete(base + "/breakpoints?project=demo&flow=echo&component=end").status());
        st = status(base + "/resume", "{\"streamReturnType\":1}");
        assertEquals("NORMAL_END", st.get("status").getAsString());
        assertTrue(st.get("streamPreview").getAsString().contains("hi"), st.toString());

        String id2 = status("/flows/debug", "{\"project\":\"demo\",\"flow\":\"echo\"}").get("requestId").getAsString();
        assertEquals("start", status("/flows/debug/" + id2, null).get("componentName").getAsString());
        // DELETE on a suspended run answers with the component it was stopped at, and the status
        // becomes ABORT afterwards.
        Response kill = host.delete("/flows/debug/" + id2);
        assertEquals("start", kill.data().getAsJsonObject().get("componentName").getAsString());
        assertEquals("ABORT", status("/flows/debug/" + id2, null).get("status").getAsString());

        // With suspendOnStart false, the records flow runs until its exception break, and the
        // exception class is reported as "records". An unknown request id answers 404.
        String id3 = status("/flows/debug", "{\"project\":\"demo\",\"flow\":\"records\",\"suspendOnStart\":false}")
            .get("requestId").getAsString();
        JsonObject broke = status("/flows/debug/" + id3, null).getAsJsonObject("exceptionBreakInfo");
        assertEquals("records", broke.get("exceptionClass").getAsString());
        assertEquals(404, host.get("/flows/debug/unknown").status());

        // A run posted with reserve true still accepts a breakpoint on its request id.
        String queued = status("/flows/debug", "{\"project\":\"demo\",\"flow\":\"echo\",\"reserve\":true}")
            .get("requestId").getAsString();
        assertEquals(204, host.putJson("/flows/debug/" + queued + "/breakpoints",
            "{\"project\":\"demo\",\"flow\":\"echo\",\"component\":\"end\"}").status());
    }
}
