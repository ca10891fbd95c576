/*
 * Holds a template rename request, filled through its setters when the JSON body is bound, then
 * checked by validate before the service uses it. Only the current and new names are required. The
 * category, description and owner file name fields may stay null, and this class does not
 * interpret them.
 */
package com.fenratra.designer.rest.flowtemplate.dto;

import com.fenratra.designer.rest.common.exception.RestException;

/**
 * 등록된 템플릿 이름(+선택적 설명) 수정 요청.
 */
public class FlowTemplateRenameRequest {

    /** 기존 category 식별자. */
    private String holderName;

    /** 현재 표시 이름 — 변경 대상 템플릿을 찾기 위해 사용. */
    private String currentName;

    /** 새 category (optional). */
    private String newHolderName;

    /** 새 이름 (필수). */
    private String newName;

    /** 새 설명 (optional). */
    private String newDescription;

    /** 사용자 폴더 등록 템플릿의 파일명. */
    private String ownerFilename;

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getNewHolderName() {
        return newHolderName;
    }

    public void setNewHolderName(String newHolderName) {
        this.newHolderName = newHolderName;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewDescription() {
        return newDescription;
    }

    public void setNewDescription(String newDescription) {
        this.newDescription = newDescription;
    }

    public String getOwnerFilename() {
        return ownerFilename;
    }

    public void setOwnerFilename(String ownerFilename) {
        this.ownerFilename = ownerFilename;
    }

    /**
     * Rejects null, empty or whitespace-only names with error 2001 and the field name; for
     * example, "  " trims to "" and fails. currentName is checked first, so when both names are
     * missing only currentName is reported. The stored values are not trimmed and reach the
     * service exactly as sent.
     */
    public void validate() throws RestException {
        if (currentName == null || currentName.trim().isEmpty()) {
            throw new RestException(2001, "currentName");
        }
        if (newName == null || newName.trim().isEmpty()) {
            throw new RestException(2001, "newName");
        }
    }
}
