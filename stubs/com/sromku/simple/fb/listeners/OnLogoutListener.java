// Stand-in for the Facebook sign-in library's logout callback.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
    void onLogout();
}
