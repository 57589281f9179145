// Stand-in for Play Core (not served here): failure callback of a Task.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
