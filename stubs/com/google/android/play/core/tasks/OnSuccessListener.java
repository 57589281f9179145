// Stand-in for Play Core (not served here): success callback of a Task.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
