package com.fenratra.designer.rest.flowtemplate.dto;

import com.fenratra.designer.rest.common.exception.RestException;

/**
 * 등록된 템플릿 삭제 요청.
 */
public class FlowTemplateDeleteRequest {

    /** 삭제할 템플릿의 표시 이름 (필수). */
    private String name;

    /** 사용자 폴더 등록 템플릿의 파일명. */
    private String ownerFilename;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerFilename() {
        return ownerFilename;
    }

    public void setOwnerFilename(String ownerFilename) {
        this.ownerFilename = ownerFilename;
    }

    /**
     * Only name is required. A blank ownerFilename is reported by the service as 4018.
     */
    public void validate() throws RestException {
        if (name == null || name.trim().isEmpty()) {
            throw new RestException(2001, "name");
        }
    }
}
