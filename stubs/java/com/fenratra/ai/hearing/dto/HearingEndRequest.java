// Stand-in for the AI module's hearing end request.
package com.fenratra.ai.hearing.dto;

public record HearingEndRequest(String sessionId) {
}
