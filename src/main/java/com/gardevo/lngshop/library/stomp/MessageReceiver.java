/*
 * Takes incoming commands with headers and body, and can be disconnected and asked whether it is
 * closed.
 */
package com.gardevo.lngshop.library.stomp;

import java.util.Map;

public interface MessageReceiver {
    void receive(Command command, Map headers, String body);

    void disconnect();

    boolean isClosed();
}
