package com.fenratra.designer.rest.flow.service;

import com.fenratra.designer.rest.common.dto.ValueDetail;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.JsonUtils;
import com.fenratra.designer.rest.common.util.ConstantValues;
import com.google.gson.reflect.TypeToken;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.compile.CompileException;
import com.infoteria.fenratra.flowengine2.flow.Flow;
import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowlibrary2.stream.Field;
import com.infoteria.fenratra.flowlibrary2.stream.FieldDefinition;
import com.infoteria.fenratra.flowlibrary2.stream.FieldDefinitionBuilder;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataObject;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataParameterList;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataRecordByList;
import com.infoteria.fenratra.flowlibrary2.stream.StreamException;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactory;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactoryFixedString;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactoryJSON;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactoryText;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactoryXML;
import com.infoteria.fenratra.flowlibrary2.stream.StreamType;
import com.infoteria.fenratra.util.xml.DOMUtil;
import com.infoteria.fenratra.util.xml.ProcessorException;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.ValueConvertException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * 
 * 스트림 데이터 로딩 및 조립 서비스
 * 업로드된 파일을 읽어서 적합한 스트림 객체를 생성합니다.
 * 유형(Type)별 전문 객체(Record, ParameterList 등)를 생성합니다.
 * 단순 파일 읽기를 넘어, 타입별 객체 생성을 주력합니다.
 *
 */
public class StreamDataService {
	   
    /**
     * [메서드] 입력 + 데이터 타입 변환 + 스트림 생성
     * 플로우 시작 컴포넌트의 스트림 타입이 파라미터 목록일 경우, XML로 파싱하여 파라미터 목록 객체를 생성합니다.
     * @param streamFile 입력 데이터 파일
     * @param type 입력 데이터 유형 (예: "LINEDATA-STREAM", ...)
     * @param pid 프로젝트 ID
     * @param flowName 플로우 이름
     * @return 스트림 객체 (예: StreamDataParameterList, 기타는 해당하는 팩토리가 생성한 객체, ...)
     * @throws RestException 변환 과정에서의 오류
     */
	public StreamDataObject readFromFile(File streamFile, String type, ProjectId pid, String flowName) throws RestException {       
		// The whole file is read into memory before the flow is looked up. Any IO, stream, compile
		// or XML failure becomes RestException 2000 with the original message.
		try (InputStream is = new FileInputStream(streamFile)) {
            byte[] byteData = readBytes(is);
            
            Flow flow = getFlow(pid, flowName);
            // For file input too, the start component's type wins over the caller's type string.
            int streamType = resolveStreamType(flow.getStartComponent().getStreamFactory().getType(), type);
                                    
            // ParameterList인 경우 XML 포맷으로 파싱
            if (streamType == 8) {
                return createParameterList(byteData);
            }
            
            // 기타 타입은 팩토리를 통한 기본 생성 및 속성 설정
            return createFromFactory(byteData, streamType, pid, flowName);
            
        } catch (IOException | StreamException | CompileException | ProcessorException e) {
            throw new RestException(2000, e.getMessage(), e);
        }
    }

	/**
     * [메서드] 스트림 객체 생성
     * 직접 입력(String)된 데이터를 기반으로 타입별 스트림 객체를 생성합니다.
     * - 텍스트 기반 타입 (DELIMITED, TAGGED 등) -> 문자열 그대로 StreamData 생성
     * - 구조화 타입 (RBL, PARAMETER) -> JSON 텍스트 파싱 후 전문 객체 생성
     * - 기타 타입 -> 문자열의 바이트로 생성
     */
    public StreamDataObject readFromString(String streamData, String type, ProjectId pid, String flowName)
            throws RestException {

        Flow flow = getFlow(pid, flowName);
        StreamFactory startFactory = flow.getStartComponent().getStreamFactory();
        int expectedType = startFactory.getType();
        
        int finalStreamType = resolveStreamType(expectedType, type);
        
        // Null or empty input returns an empty stream before any factory or JSON work, so the
        // parsing branches never receive an empty string.
        if (streamData == null || streamData.isEmpty()) {
            return createEmptyStream(finalStreamType);
        }
        try {
            StreamFactory factory;
            // When the resolved type matches the start component, the factory is built from the
            // start component's factory. Otherwise it is built from the type alone.
            if(finalStreamType == expectedType) {
                factory = StreamFactory.getInstance(startFactory);
            }else {                
                factory = StreamFactory.getInstance(finalStreamType);
            }
            StreamDataObject result = null;
            switch (finalStreamType) {
                // 1. 텍스트 기반
                case 2:
                case 4:
                case 32:
                case 256:
                case 512: {
                    // This cast assumes these types produce a StreamFactoryText. A
                    // ClassCastException falls into the generic handler and is reported as 2000.
                    StreamFactoryText textFactory = (StreamFactoryText) factory;
                    result = textFactory.create(streamData);
                    break;
                }
                // 2. RBL 전용 레코드 구성
                case 16:
                    // This branch and the parameter branch ignore factory and read the start
                    // component's field definition again.
                    result = buildRecordsFromDetails(streamData, pid, flowName);                   
                    break;
                // 3. 파라미터 타입
                case 8:
                    result = buildParameterListFromDetails(streamData, pid, flowName);
                    break;
                // 4. 고정 길이(FixedLength) 타입
                case 64: {
                    StreamFactoryFixedString fsFactory = (StreamFactoryFixedString) factory;
                    // An unknown encoding name raises UnsupportedEncodingException, which is
                    // reported as 5000 instead of 2000.
                    String enc = fsFactory.getEncoding();
                    result = factory.create(streamData.getBytes(enc));
                    break;
                }
                case 128: {
                    // This discards the factory chosen above and uses a type-only instance.
                    factory = StreamFactory.getInstance(finalStreamType);
                    result = factory.create(streamData.getBytes(StandardCharsets.UTF_8));
                    break;
                }
                default: 
                    // The text is encoded as UTF-8 before the factory parses it.
                    result = factory.create(streamData.getBytes(StandardCharsets.UTF_8)); 
                    break;
            }
            return result;
        }catch(java.io.UnsupportedEncodingException e){
            throw new RestException(5000, "Encoding error", e);
        } catch (Exception e) {
            // Every other failure is logged to stderr and rethrown as 2000, with the cause kept.
            System.err.println("[StreamDataService] Parse Error: " + e.getMessage());
            String detail = "Failed to parse direct input: " + e.getMessage();
            throw new RestException(2000, detail, e);
        }
    }
    	  
	/**
	 * [메서드] RBL 데이터 복원
	 * FlowDesigner(프론트엔드)에서 전송된 JSON 상세 정보(ValueDetail)를 사용하여 RBL 데이터를 재구성합니다.
	 * - 값이 없는 필드는 필드 타입의 빈 값으로 채워 레코드 구조를 보존합니다.
	 */
	private StreamDataObject buildRecordsFromDetails(String json, ProjectId pid, String flowName) throws RestException {        
	    // Each row gets exactly getFieldCount() values, in definition order. JSON entries are
	    // matched by name, so their order does not matter. Entries with unknown names are dropped.
	    // If a name is repeated, the first entry wins.
	    FieldDefinition fd = getFlow(pid, flowName).getStartComponent().getStreamFactory().getFieldDefinition();
	    Type listType = new com.google.gson.reflect.TypeToken<List<List<ValueDetail>>>(){}.getType();
	    List<List<ValueDetail>> jsonRecords = JsonUtils.parseString(json, listType);

	    List<Value[]> recordList = new ArrayList<>();

	    for (List<ValueDetail> jsonRow : jsonRecords) {
	        Value[] rowValues = new Value[fd.getFieldCount()];

	        for (int i = 0; i < fd.getFieldCount(); i++) {
	            Field f = fd.getField(i);
	            ValueDetail detail = null;

	            // This is a linear scan for each field, so the cost grows as rows × fields ×
	            // entries per row.
	            for (ValueDetail d : jsonRow) {
	                if (d.name().equals(f.getName())) { 
	                	detail = d; 
	                	break; 
	                }
	            }
	            try {
	            	// [Special Logic] 데이터 복원 및 타입 주입
	            	//  - 데이터가 있으면: 값 파싱
	            	//  - 데이터가 없으면: 빈 객체 생성 (new Value)
	            	//  이유: 레코드 구조를 깨지지 않게 하기 위함
	                if (detail != null) {
	                	// The value type comes from the JSON entry's own type string, not from the
	                	// field definition.
	                	rowValues[i] = new Value(Value.strToType(detail.type()), detail.value());
	                } else {
	                    rowValues[i] = new Value(f.getType().toValueType());
	                }
	            } catch (ValueConvertException e) {
	                throw new RestException(2000, 
	                    String.format("Invalid value for field '%s'. Details: %s", f.getName(), e.getMessage()), e);
	            }
	        }
	        recordList.add(rowValues);
	    }
	    return new StreamDataRecordByList(recordList, fd);
	}
	
	/**
     * [메서드] 파라미터 목록 복원
     * Json 형태의 파라미터 목록 데이터를 StreamDataParameterList 객체로 변환합니다.
     * 라인 단위(\r\n) 파싱을 통해 배열(Array) 파라미터를 처리합니다.
     * @param json 파라미터 목록 (JSON 형태)
     * @param pid 프로젝트 ID
     * @param flowName 플로우 이름
     * @return 파라미터 목록 객체
     * @throws RestException 변환 과정에서의 오류
     */
	private StreamDataObject buildParameterListFromDetails(String json, ProjectId pid, String flowName) throws RestException {
	    FieldDefinition fd = getFlow(pid, flowName).getStartComponent().getStreamFactory().getFieldDefinition();
	    // The list is given a fresh definition that copies only names and types, while fd stays in
	    // use for index lookup. If fd is null, the definition is empty and every entry is skipped.
	    StreamDataParameterList ret = new StreamDataParameterList(rebuildDefinition(fd));
	    
	    Type type = new com.google.gson.reflect.TypeToken<List<ValueDetail>>(){}.getType();
	    List<ValueDetail> details = JsonUtils.parseString(json, type);

	    for (ValueDetail detail : details) {
	        int idx = (fd != null) ? fd.indexOfName(detail.name()) : -1;
	        if (idx == -1) {
	            // 파라미터 목록에 정의되지 않은 항목은 무시합니다.
	            continue;
	        }

	        Field f = fd.getField(idx);
	        try {
	            Value val = new Value(Value.strToType(detail.type()), detail.value());
	            
	            // 배열 타입인 경우 라인 단위 분할 처리
	            if (f.getType().isArray()) {
	                // StringTokenizer treats CR and LF as separate delimiters and drops empty
	                // tokens. For example, "a\r\nb\n\nc" yields a, b, c. Each token is passed to
	                // setValue as a string Value, whatever type the JSON entry declared.
	                StringTokenizer st = new StringTokenizer(val.strValue(), "\r\n");
	                while (st.hasMoreTokens()) {
	                    ret.setValue(f.getName(), new Value(st.nextToken()));
	                }
	            } else {
	                ret.setValue(f.getName(), val);
	            }
	        } catch (ValueConvertException e) {
	            // The message repeats the raw submitted value.
	            throw new RestException(2000, 
	                String.format("Parameter conversion failed for '%s'. Value: [%s]", detail.name(), detail.value()), e);
	        }
	    }
	    return ret;
	}

	/**
     * [메서드] 팩토리 기반 스트림 생성
     * 업로드된 파일 데이터를 타입에 맞는 팩토리를 통해 스트림 객체로 생성합니다.
     * XML은 Normalize, JSON은 Indent 속성을 false로 설정하고,
     * FixedString은 플로우 시작 컴포넌트의 인코딩을 적용합니다.
     */
    private StreamDataObject createFromFactory(byte[] data, int type, ProjectId pid, String flowName) 
            throws StreamException, CompileException, RestException {
        
        StreamFactory factory = StreamFactory.getInstance(type);
        	    
		// Properties are added after getInstance and before create, so they affect only this
		// factory instance.
		if(factory instanceof StreamFactoryXML) {
			factory.addProperty("Normalize", ConstantValues.FALSE); 
		}else if(factory instanceof StreamFactoryJSON){
			factory.addProperty("Indent", ConstantValues.FALSE); 
		}else if(factory instanceof StreamFactoryFixedString) {
		     // This uses the start component's encoding, or "utf-8" when the start component is
		     // not a fixed-string stream.
		     factory.addProperty("Encoding", resolveEncoding(pid, flowName));		     
		}
        return factory.create(data);
    }

    /**
     * [메서드] 인코딩 조회
     * 플로우 시작 컴포넌트가 FixedString 스트림이면 그 인코딩을, 아니면 "utf-8"을 반환합니다.
     */
    private String resolveEncoding(ProjectId pid, String flowName) throws RestException {
		Flow flow = getFlow(pid, flowName);
		StreamFactory factory = flow.getStartComponent().getStreamFactory();
		
		return (factory instanceof StreamFactoryFixedString) ? 
		    ((StreamFactoryFixedString) factory).getEncoding() : "utf-8";
	}
    
	/**
     * [메서드] 필드 정의(Definition) 재구성
     * 기존의 스트림 구조(FieldDefinition)의 필드 이름과 타입으로 새 정의를 생성합니다.
     * 파라미터 목록 생성 시 사용됩니다.
     */
    private FieldDefinition rebuildDefinition(FieldDefinition fd) {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        if (fd != null) {
            for (int i = 0; i < fd.getFieldCount(); i++) {
                // Only the name and type of each field are copied into the new definition.
                builder.addField(fd.getField(i).getName(), fd.getField(i).getType());
            }
        }
        return builder.getDefinition();
    }
    
    /**
     * The start component's type wins. The caller's type string is used only when that type is
     * 0 or 1023.
     */
    private static int resolveStreamType(int expectedType, String type) {
        return (expectedType != 0 && expectedType != 1023) ? expectedType : StreamType.strToType(type);
    }

    /**
     * [메서드] 플로우 객체 조회
     * 프로젝트 ID와 플로우 이름을 기반으로 Flow 엔진 객체를 가져옵니다.
     */
    private Flow getFlow(ProjectId pid, String flowName) throws RestException {
        // Both a missing project and a missing flow are reported as 5000.
        Project project = FlowEngine.getProjectManager().getProject(pid);
        if (project == null) {
            throw new RestException(5000, "Project not found: " + pid.getName());
        }
        Flow flow = project.getFlow(flowName);
        if (flow == null) {
            throw new RestException(5000, "Flow not found: " + flowName);
        }
        return flow;
    }

    /**
     * [메서드] 입력 스트림으로부터 바이트 배열 추출
     * 업로드된 파일 등을 메모리로 읽어들입니다.
     */
    private byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 2048-byte chunks until end of stream. There is no upper bound, so the whole
        // input is held in memory.
        byte[] buf = new byte[2048];
        int len;
        while ((len = is.read(buf)) != -1) bos.write(buf, 0, len);
        return bos.toByteArray();
    }

    /**
     * [메서드] 빈 스트림 생성
     * 지정된 타입의 빈 스트림 객체를 생성합니다.
     */
    private StreamDataObject createEmptyStream(int type) throws RestException {
        try {
            // Any failure, including an unknown type, becomes 5102 and the cause is not attached.
            return StreamFactory.getInstance(type).createEmptyStream();
        } catch (Exception e) {
            throw new RestException(5102, "Empty stream error");
        }
    }

    /**
     * [메서드] DOM(XML) 파서를 이용한 파라미터 리스트 생성
     * 업로드된 데이터가 파라미터 형식인 경우, DOM 파서를 사용하여 XML 구조로 파싱합니다.
     */
    private StreamDataObject createParameterList(byte[] byteData) 
            throws IOException, StreamException, ProcessorException {
        
        DOMUtil dom = DOMUtil.newInstance();
        try (ByteArrayInputStream bis = new ByteArrayInputStream(byteData)) {
            Document doc = dom.parse(bis);
            return new StreamDataParameterList(doc);
        }
    }

}
