// Stand-in for the Facebook SDK access token: holds the token of the account the stand-in signed in.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Used by the sign-in stand-in; null signs out. */
    public static void setCurrentToken(String token) {
        current = token == null ? null : new AccessToken(token);
    }
}
