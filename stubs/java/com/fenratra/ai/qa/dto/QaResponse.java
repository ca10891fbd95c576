// Stand-in for the AI module's Q&A answer.
package com.fenratra.ai.qa.dto;

public record QaResponse(String sessionId, Integer turn, String answer, String errorCode, Long resetAt) {

    public static QaResponse error(String code, Long resetAt) {
        return new QaResponse(null, null, null, code, resetAt);
    }
}
