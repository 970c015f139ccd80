/*
 * Login and per-destination send and subscribe checks; connect yields the token that the authorize
 * calls take.
 */
package com.gardevo.lngshop.library.stomp;

import javax.security.auth.login.LoginException;

public interface Authenticator {
    Object connect(String username, String password) throws LoginException;

    boolean authorizeSend(Object token, String destination);

    boolean authorizeSubscribe(Object token, String destination);
}
