// Stand-in for Play Core (not served here): the result of an asynchronous call.
package com.google.android.play.core.tasks;

public abstract class Task<T> {
    public abstract Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener);

    public abstract Task<T> addOnFailureListener(OnFailureListener listener);
}
