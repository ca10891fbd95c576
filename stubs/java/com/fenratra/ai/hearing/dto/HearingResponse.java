// Stand-in for the AI module's hearing answer.
package com.fenratra.ai.hearing.dto;

public record HearingResponse(String sessionId, Integer turn, String reply, String errorCode, Long resetAt) {

    public static HearingResponse error(String code, Long resetAt) {
        return new HearingResponse(null, null, null, code, resetAt);
    }
}
