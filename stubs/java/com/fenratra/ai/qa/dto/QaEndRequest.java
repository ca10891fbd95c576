// Stand-in for the AI module's Q&A end request.
package com.fenratra.ai.qa.dto;

public record QaEndRequest(String sessionId) {
}
