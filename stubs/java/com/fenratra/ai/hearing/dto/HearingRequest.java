// Stand-in for the AI module's hearing request.
package com.fenratra.ai.hearing.dto;

public record HearingRequest(String sessionId, String message) {
}
