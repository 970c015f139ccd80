/*
 * Authenticator that accepts every login and permits every send and subscribe, whatever the
 * destination.
 */
package com.gardevo.lngshop.library.stomp;

import javax.security.auth.login.LoginException;

public class AllowAllAuthenticator implements Authenticator {
    @Override
    public Object connect(String username, String password) throws LoginException {
        // The empty string becomes the token that later authorize calls receive and then ignore.
        return "";
    }

    @Override
    public boolean authorizeSend(Object token, String destination) {
        return true;
    }

    @Override
    public boolean authorizeSubscribe(Object token, String destination) {
        return true;
    }
}
