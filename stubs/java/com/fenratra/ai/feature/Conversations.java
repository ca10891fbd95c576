// Stand-in for the AI module's conversation memory: counts the turns of each conversation id.
package com.fenratra.ai.feature;

import com.fenratra.ai.error.AiException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Conversations {

    private final Map<String, Integer> turns = new ConcurrentHashMap<>();

    /** A blank id starts a new conversation. */
    public String idOf(String sessionId) {
        return sessionId == null || sessionId.isBlank() ? UUID.randomUUID().toString() : sessionId;
    }

    /** Counts one turn; a blank text is refused like the AI service refuses an empty prompt. */
    public int turn(String id, String text) throws AiException {
        if (text == null || text.isBlank()) {
            throw new AiException("EMPTY_PROMPT", "The message is empty", null);
        }
        return turns.merge(id, 1, Integer::sum);
    }

    public void end(String id) {
        if (id != null) turns.remove(id);
    }
}
