package com.gardevo.lngshop.library.stomp;

import java.util.Map;

/**
 * Used to listen for messages posted to a topic.
 */
public interface Listener {
    /**
     * Called once per message with its header map and body text.
     */
    void message(Map header, String body);
}
