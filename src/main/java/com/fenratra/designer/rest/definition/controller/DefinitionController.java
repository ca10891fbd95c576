/*
 * Serves read-only GET endpoints under /definitions that return connection, palette, component,
 * function, system variable and macro definitions as JSON. Each handler follows the same steps. It
 * logs a start code, turns the lang request parameter into a LANG and asks DefinitionService for
 * the data in that language. It then stores the data in a DataMap under a ResponseParams key,
 * wraps it in a SuccessResponse inside JsonContents, sets that on the response context and logs a
 * matching end code.
 */
package com.fenratra.designer.rest.definition.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.connection.dto.ConnectionMetadataArray;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.definition.service.DefinitionService;
import com.infoteria.fenratra.log.Logger;

public class DefinitionController extends AbstractController {

    /**
     * Supplied through the constructor; every endpoint delegates its data lookup to this service
     * and adds no filtering of its own.
     */
    private final DefinitionService definitionService;

    public DefinitionController(DefinitionService definitionService, Logger logger) {
        super(logger);
        this.definitionService = definitionService;
    }

    /**
     * Unlike the other endpoints, this one wraps the result in a ConnectionMetadataArray and
     * stores it with putDataArray rather than putting it straight into the map.
     */
    @Api(url = "/definitions/connections", httpMethod = HttpMethod.GET)
    public void connections(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        // Start and end codes come in pairs per endpoint (1201 and 1202 here). If any step in
        // between throws, the end code is never logged.
        logInfo(reqCtx, 1201, true);

        // The language is resolved once per request and passed to the service, so all texts in the
        // reply come from the same language.
        LANG lang = LANG.fromString(RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey()));
        DataMap data = new DataMap();
        ConnectionMetadataArray list = new ConnectionMetadataArray();
        // The service result is added to the array as one whole, and the array becomes the value
        // under the CONNECTION key.
        list.add(definitionService.getLicensedConnectionMetadataList(lang));
        data.putDataArray(ResponseParams.CONNECTION.getKey(), list);

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1202, true);
    }

    /**
     * The palette definition is put into the map as returned, under PALETTE_DEFINE, with the log
     * codes 1207 and 1208.
     */
    @Api(url = "/definitions/palette", httpMethod = HttpMethod.GET)
    public void palette(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1207, true);

        LANG lang = LANG.fromString(RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey()));
        DataMap data = new DataMap();
        data.getMap().put(ResponseParams.PALETTE_DEFINE.getKey(), definitionService.getPaletteDefine(lang));

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1208, true);
    }

    /**
     * Components and functions come from the service's licensed-list methods, while palette,
     * system variables and macros come from plain getters.
     */
    @Api(url = "/definitions/components", httpMethod = HttpMethod.GET)
    public void components(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1203, true);

        LANG lang = LANG.fromString(RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey()));
        DataMap data = new DataMap();
        data.getMap().put(ResponseParams.COMPONENTS.getKey(), definitionService.getLicensedComponents(lang));

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1204, true);
    }

    @Api(url = "/definitions/functions", httpMethod = HttpMethod.GET)
    public void functions(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1205, true);

        LANG lang = LANG.fromString(RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey()));
        DataMap data = new DataMap();
        data.getMap().put(ResponseParams.FUNCTIONS.getKey(), definitionService.getLicensedFunctions(lang));

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1206, true);
    }

    /**
     * Same flow as the other endpoints, with log codes 1209 and 1210 and the SYSTEM_VARIABLES key.
     */
    @Api(url = "/definitions/systemVariables", httpMethod = HttpMethod.GET)
    public void systemVariables(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1209, true);

        LANG lang = LANG.fromString(RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey()));
        DataMap data = new DataMap();
        data.getMap().put(ResponseParams.SYSTEM_VARIABLES.getKey(), definitionService.getSystemVariables(lang));

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1210, true);
    }

    /**
     * Same flow again, with log codes 1211 and 1212 and the MACROS key.
     */
    @Api(url = "/definitions/macros", httpMethod = HttpMethod.GET)
    public void macros(RequestContext reqCtx, ResponseContext resCtx) throws RestException {
        logInfo(reqCtx, 1211, true);

        LANG lang = LANG.fromString(RequestUtils.getParameter(reqCtx, RequestParams.LANG.getKey()));
        DataMap data = new DataMap();
        data.getMap().put(ResponseParams.MACROS.getKey(), definitionService.getMacros(lang));

        resCtx.setResponseContents(new JsonContents(new SuccessResponse(data)));

        logInfo(reqCtx, 1212, true);
    }

}
