// Stand-in for the AI module's hearing: turns the user's message back with the turn count of its conversation.
package com.fenratra.ai.hearing;

import com.fenratra.ai.error.AiException;
import com.fenratra.ai.feature.Conversations;
import com.fenratra.ai.hearing.dto.HearingRequest;
import com.fenratra.ai.hearing.dto.HearingResponse;
import com.infoteria.fenratra.security.aac.User;

public class HearingOrchestrator {

    private final Conversations conversations = new Conversations();

    public HearingResponse process(HearingRequest request, User user) throws AiException {
        String id = conversations.idOf(request.sessionId());
        int turn = conversations.turn(id, request.message());
        return new HearingResponse(id, turn, "You said: " + request.message(), null, null);
    }

    public void end(String sessionId) {
        conversations.end(sessionId);
    }
}
