// Stand-in for the Facebook sign-in library's login callback.
package com.sromku.simple.fb.listeners;

import java.util.List;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {
    void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);

    void onFail(String reason);

    void onException(Throwable throwable);
}
