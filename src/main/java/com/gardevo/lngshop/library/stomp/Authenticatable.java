/*
 * A message receiver that can also be sent errors and carries a token.
 */
package com.gardevo.lngshop.library.stomp;

import java.util.Map;

public interface Authenticatable extends MessageReceiver {
    void error(Map headers, String msg);
    Object token();
}
