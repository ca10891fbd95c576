package com.fenratra.designer.rest.flowtemplate.dto;

import com.fenratra.designer.rest.common.exception.RestException;

/**
 * 템플릿 등록 요청.
 */
public class FlowTemplateRegisterRequest {

    /** 표시 이름 (필수). */
    private String name;

    /** category 이름 (optional, 없으면 "Default"). */
    private String holderName;

    /** 설명 (optional). */
    private String description;

    /** 템플릿 XFP XML 텍스트 (필수). */
    private String xfp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getXfp() {
        return xfp;
    }

    public void setXfp(String xfp) {
        this.xfp = xfp;
    }

    /**
     * name and xfp are required; a whitespace-only value counts as missing.
     */
    public void validate() throws RestException {
        if (name == null || name.trim().isEmpty()) {
            throw new RestException(2001, "name");
        }
        if (xfp == null || xfp.trim().isEmpty()) {
            throw new RestException(2001, "xfp");
        }
    }
}
