// Stand-in for the AI module's Q&A request.
package com.fenratra.ai.qa.dto;

public record QaRequest(String sessionId, String question) {
}
