package com.fenratra.designer.rest.connection.dto;

import com.fenratra.designer.rest.common.dto.ValueDetail;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.infoteria.fenratra.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Query request body
 *
 * @param sql SQL statement
 * @param params Parameter list
 * @param sqlTypeMap SQL type map (parameter name -> SQL type)
 */
public record QueryRequestBody(String sql, List<ValueDetail> params,
        Map<String, Integer> sqlTypeMap) {

    /**
     * Validation check
     *
     * @throws RestException Exception with error info
     */
    public void validate() throws RestException {
        // Validate SQL
        if (StringUtil.isEmpty(sql)) {
            // A null or empty SQL string is rejected. The error carries the parameter key of the
            // missing field.
            throw new RestException(2002,
                    RequestParams.SQL.getKey());
        }

        // Validate params
        if (params != null) {
            // A null params list is allowed and skips this loop. An empty list is also valid.
            for (ValueDetail vd : params) {
                // The first entry missing a name or type stops validation. Values themselves are
                // not checked.
                if (vd.name() == null) {
                    throw new RestException(2002,
                            RequestParams.NAME.getKey());
                }
                if (vd.type() == null) {
                    throw new RestException(2002,
                            RequestParams.TYPE.getKey());
                }
            }
        }
    }
}
