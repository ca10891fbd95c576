package com.fenratra.designer.rest.flowtemplate.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.GsonProvider;
import com.fenratra.designer.rest.common.plugin.PluginCallGateway;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.template.TemplateResourceLoader;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiGenerateRequest;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiGenerateResponse;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiSchemasData;
import com.fenratra.designer.rest.flowtemplate.xfp.OpenApiXfpBuilder;
import com.infoteria.fenratra.flowengine2.interfaces.PluginRequest;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.xml.ProcessorException;

/**
 * OpenAPI 문서 기반 마법사 템플릿 서비스.
 *
 * <p>OpenAPI 문서의 해석은 엔진 컴포넌트 plug-in 호출({@link PluginCallGateway#callJson})에 맡긴다:
 * {@code command=options} 는 operation 목록 JSON, {@code command=schemas} 는
 * {@link OpenApiSchemasData} 형태의 JSON 을 돌려준다. 생성은 사용자 양식 XFP 를
 * {@link TemplateResourceLoader} 로 읽어 Velocity 전개 후 {@link OpenApiXfpBuilder} 로 스키마를 반영한다.</p>
 */
public class OpenApiTemplateService extends AbstractService {

    /** OpenAPI 스키마를 답하는 엔진 컴포넌트 이름. */
    static final String COMPONENT = "OpenApiSchema";

    private final PluginCallGateway pluginGateway;
    private final TemplateResourceLoader loader;
    /** $FlowInfo / $util 의 Velocity 전개를 위한 템플릿 서비스. */
    private final FlowTemplateService flowTemplateService;

    public OpenApiTemplateService(Logger logger, PluginCallGateway pluginGateway, TemplateResourceLoader loader) {
        super(logger);
        this.pluginGateway = pluginGateway;
        this.loader = loader;
        this.flowTemplateService = new FlowTemplateService(logger);
    }

    /** 지정 문서의 operation 목록 JSON 을 그대로 돌려준다. */
    public String getOptionsJson(User user, String filename) throws RestException {
        PluginRequest request = new PluginRequest(COMPONENT);
        request.setParamString("command", "options");
        request.setParamString("filename", filename);
        return pluginGateway.callJson(request, user);
    }

    /** 선택한 operation 의 스키마를 사용자 양식 XFP 에 반영해 돌려준다. */
    public OpenApiGenerateResponse generateXfp(User user, OpenApiGenerateRequest req) throws RestException {
        PluginRequest request = new PluginRequest(COMPONENT);
        request.setParamString("command", "schemas");
        request.setParamString("filename", req.getFilename());
        request.setParamString("path", req.getPath());
        request.setParamString("method", req.getMethod());
        OpenApiSchemasData data;
        try {
            data = GsonProvider.getInstance().fromJson(pluginGateway.callJson(request, user), OpenApiSchemasData.class);
        } catch (RuntimeException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
        if (data == null) {
            throw new RestException(4018, req.getPath());
        }
        String text = loader.loadTemplateText(req.getLang(), req.getTemplate(), req.isUserDefined());
        String expanded = flowTemplateService.expandVelocity(text, req.getProjectName(), req.getFlowName(), null, null, null);
        try {
            return new OpenApiGenerateResponse(new OpenApiXfpBuilder().build(expanded, data));
        } catch (ProcessorException | RuntimeException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
    }
}
