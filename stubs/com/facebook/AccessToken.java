// Stand-in for the Facebook SDK access token: present while the stand-in has an account signed in.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Used by the sign-in stand-in; null signs out. */
    public static void setCurrentToken(String token) {
        current = token == null ? null : new AccessToken();
    }
}
