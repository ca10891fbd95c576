/*
 * Calls the flow services directly, without HTTP, in a temporary home created for each test.
 * registered copies the sample project into that home and registers it for a new User, with a
 * different name in each test. Streams are read through StreamDataService and turned into JSON by
 * StreamDataMapper and json, so they can be checked like the HTTP answers. Execution and debugging
 * go through FlowExecuteService and FlowDebugService with the registered user. ALL is one fixed
 * FlowStatusRequest reused for every status, step and resume call.
 */
package com.fenratra.designer.rest.flow.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.GsonFactory;
import com.fenratra.designer.rest.flow.dto.BreakInfo;
import com.fenratra.designer.rest.flow.dto.FlowDebuggingRequest;
import com.fenratra.designer.rest.flow.dto.FlowExecutionRequest;
import com.fenratra.designer.rest.flow.dto.FlowStatusRequest;
import com.fenratra.designer.rest.flow.dto.FlowStatusResponse;
import com.fenratra.designer.rest.flow.dto.KillFlowRequest;
import com.fenratra.designer.rest.flow.json.FlowTypeAdapters;
import com.fenratra.designer.rest.flow.mapper.StreamDataMapper;
import com.fenratra.designer.rest.project.dto.ProjectRegisterRequest;
import com.fenratra.designer.rest.project.service.ProjectService;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowlibrary2.stream.FieldDefinitionBuilder;
import com.infoteria.fenratra.flowlibrary2.stream.FieldType;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataParameterList;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactory;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactoryFixedString;
import com.infoteria.fenratra.flowlibrary2.stream.StreamType;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.value.Value;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlowRulesTest {
    private static final FlowStatusRequest ALL = new FlowStatusRequest(true, true, true, true, true, true, null,
        true, 1, null, true);

    /**
     * JUnit gives each test a fresh directory, so Files.copy in registered needs no
     * REPLACE_EXISTING.
     */
    @TempDir
    Path home;

    private User registered(String name) throws Exception {
        Files.copy(Path.of("stubs/host/examples/demo.xfp"), home.resolve("demo.xfp"));
        // The user's home is the temporary directory, so the project file name given to
        // registerProject is resolved inside it.
        User user = new User(name, home.toString(), Set.of(), Map.of());
        ProjectRegisterRequest req = new ProjectRegisterRequest();
        req.setProjectFile("demo.xfp");
        new ProjectService(new Logger("test")).registerProject(user, req);
        return user;
    }

    /**
     * Serialises the mapper's map with the base Gson builder and returns it as a JsonObject for
     * field-by-field assertions.
     */
    private static JsonObject json(Object map) {
        return GsonFactory.createBaseBuilder().create().toJsonTree(map).getAsJsonObject();
    }

    @Test
    void streamsAreMappedByTheStartComponentsFormat() throws Exception {
        User user = registered("flw1");
        ProjectId pid = new ProjectId(user.getCanonicalName(), "demo");
        StreamDataService s = new StreamDataService();

        // "XML" is passed as the type, yet the result is TEXT, because the echo flow's start
        // component decides the format.
        JsonObject text = json(StreamDataMapper.toDataMap(s.readFromString("hello", "XML", pid, "echo")));
        assertEquals("TEXT", text.get("streamType").getAsString());
        assertEquals("hello", text.get("stream").getAsString());

        // The quoted field "B, ""b""" reads as B, "b". The comma inside quotes does not split it,
        // and each doubled quote becomes one. The first field of the first record is typed
        // Integer.
        JsonArray records = json(StreamDataMapper.toDataMap(
            s.readFromString("1,Ann\r\n2,\"B, \"\"b\"\"\"\r\n", "TEXT", pid, "records"))).getAsJsonArray("stream");
        assertEquals(2, records.size());
        JsonObject name2 = records.get(1).getAsJsonObject().getAsJsonArray("field").get(1).getAsJsonObject();
        assertEquals("B, \"b\"", name2.get("value").getAsString());
        assertEquals("Integer", records.get(0).getAsJsonObject().getAsJsonArray("field").get(0).getAsJsonObject()
            .get("type").getAsString());

        // A flow name that is not in the project raises RestException code 5000.
        assertEquals(5000, assertThrows(RestException.class, () -> s.readFromString("1", "TEXT", pid, "nope")).getCode());
    }

    @Test
    void fixedLengthAndParameterListsSplitByTheirDefinition() throws Exception {
        // Fields of width 3 and 4 make each record 7 bytes. The 14-byte "AB    7C    12" splits
        // into "AB " + "   7" and "C  " + "  12", and the second record's qty reads "12" without
        // its padding.
        StreamFactory f = StreamFactory.getInstance(StreamType.FIXED_LENGTH);
        f.setFieldDefinition(new FieldDefinitionBuilder().addField("code", new FieldType(Value.TYPE_STRING, false), 3)
            .addField("qty", new FieldType(Value.TYPE_INTEGER, false), 4).getDefinition());
        f.addProperty("Encoding", ((StreamFactoryFixedString) f).getEncoding());
        JsonArray rows = json(StreamDataMapper.toDataMap(f.create("AB    7C    12".getBytes(StandardCharsets.UTF_8))))
            .getAsJsonArray("stream");
        assertEquals(2, rows.size());
        assertEquals("12", rows.get(1).getAsJsonObject().getAsJsonArray("field").get(1).getAsJsonObject()
            .get("value").getAsString());

        // Two Param elements named a give an array of two values, and the plain child element b is
        // read as value "x".
        StreamDataParameterList p = (StreamDataParameterList) StreamFactory.getInstance(StreamType.PARAMETER_LIST)
            .create("<P><Param name=\"a\">1</Param><Param name=\"a\">2</Param><b>x</b></P>".getBytes());
        assertEquals(2, p.getValueArray("a").length);
        assertEquals("x", p.getValue("b").strValue());
    }

    @Test
    void syncExecuteAnswersAnUncleanedStreamBuiltFromTheArguments() throws Exception {
        User user = registered("flw2");
        // Arguments go in as a map, and the returned stream is a parameter list holding
        // greeting=hi.
        var result = new FlowExecuteService(new Logger("test"))
            .execute(new FlowExecutionRequest("demo", "echo", null, null, Map.of("greeting", "hi")), user);
        StreamDataParameterList stream = (StreamDataParameterList) result.flowResponse().getStream();
        assertEquals("hi", stream.getValue("greeting").strValue());
    }

    @Test
    void debugStopsAtStartStepsBreaksResumesAndIsKilled() throws Exception {
        User user = registered("flw3");
        FlowDebugService debug = new FlowDebugService(new Logger("test"));
        // The breakpoint on "end" is passed with the request itself. The first resume therefore
        // stops at end, and the second ends normally with "hi" in the preview.
        String id = debug.postDebugRequest(new FlowDebuggingRequest("demo", "echo", null, null, null, null,
            Map.of("greeting", "hi"), List.of(new BreakInfo("demo", "echo", "end"))), user).requestId();

        FlowStatusResponse st = debug.getStatus(id, 1, ALL, user);
        assertEquals("SUSPEND", st.status());
        assertEquals("start", st.componentName());
        assertEquals("work", debug.step(id, 1, ALL, user).componentName());
        st = debug.resume(id, 1, ALL, false, user);
        assertEquals("SUSPEND", st.status());
        assertEquals("end", st.componentName());
        st = debug.resume(id, 1, ALL, false, user);
        assertEquals("NORMAL_END", st.status());
        assertTrue(st.streamPreview().contains("hi"));

        // A user with the same home but another name gets code 3000 for this request id.
        User other = new User("flw3other", home.toString(), Set.of(), Map.of());
        assertEquals(3000, assertThrows(RestException.class, () -> debug.getStatus(id, 1, ALL, other)).getCode());

        // Without arguments or breakpoints the run still stops at start. Killing it reports
        // "start" and leaves the status ABORT. An unknown id raises code 4016.
        String id2 = debug.postDebugRequest(new FlowDebuggingRequest("demo", "echo", null, null, null, null,
            null, null), user).requestId();
        assertEquals("start", debug.killFlow(new KillFlowRequest(id2, 1), user).componentName());
        assertEquals("ABORT", debug.getStatus(id2, 1, ALL, user).status());
        assertEquals(4016, assertThrows(RestException.class, () -> debug.getStatus("nope", 1, ALL, user)).getCode());
    }

    @Test
    void debugRequestsReadTopLevelArguments() {
        // With the flow type adapters registered, the top-level arg.x and the args object's y are
        // merged into one map.
        GsonBuilder b = GsonFactory.createBaseBuilder();
        FlowTypeAdapters.getRegistrar().register(b);
        FlowDebuggingRequest r = b.create().fromJson(
            "{\"project\":\"p\",\"flow\":\"f\",\"arg.x\":\"1\",\"args\":{\"y\":\"2\"}}", FlowDebuggingRequest.class);
        assertEquals(Map.of("x", "1", "y", "2"), r.args());
    }
}
