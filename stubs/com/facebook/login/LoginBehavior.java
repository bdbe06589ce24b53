// Stand-in for the Facebook SDK login behaviour: only the value the app configures.
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
