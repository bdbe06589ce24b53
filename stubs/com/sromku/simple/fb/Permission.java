// Stand-in for the Facebook sign-in library's permissions: the two permissions the app asks for.
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE, EMAIL
}
