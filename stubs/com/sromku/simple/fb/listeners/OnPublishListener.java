// Stand-in for the Facebook sign-in library's publish callback: receives the new post id.
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {
    void onComplete(String postId);
}
