// Stand-in for the AI module's Q&A: turns the question back with the turn count of its conversation.
package com.fenratra.ai.qa;

import com.fenratra.ai.error.AiException;
import com.fenratra.ai.feature.Conversations;
import com.fenratra.ai.qa.dto.QaRequest;
import com.fenratra.ai.qa.dto.QaResponse;
import com.infoteria.fenratra.security.aac.User;

public class QaOrchestrator {

    private final Conversations conversations = new Conversations();

    public QaResponse process(QaRequest request, User user) throws AiException {
        String id = conversations.idOf(request.sessionId());
        int turn = conversations.turn(id, request.question());
        return new QaResponse(id, turn, "You asked: " + request.question(), null, null);
    }

    public void end(String sessionId) {
        conversations.end(sessionId);
    }
}
