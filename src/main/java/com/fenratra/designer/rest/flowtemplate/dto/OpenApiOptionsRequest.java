package com.fenratra.designer.rest.flowtemplate.dto;

import com.fenratra.designer.rest.common.exception.RestException;

/**
 * OpenAPI 문서의 옵션(operation 목록) 조회 요청.
 */
public class OpenApiOptionsRequest {

    /** OpenAPI 문서 파일명 (사용자 홈 기준, 필수). */
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void validate() throws RestException {
        if (filename == null || filename.trim().isEmpty()) {
            throw new RestException(2002, "filename");
        }
    }
}
