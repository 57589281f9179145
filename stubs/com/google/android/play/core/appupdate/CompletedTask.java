// Stand-in for Play Core (not served here): a Task already finished with a result or a failure.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

final class CompletedTask<T> extends Task<T> {
    private final T result;
    private final Exception failure;

    CompletedTask(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    @Override
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (failure == null) {
            AppUpdateStandIn.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    @Override
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (failure != null) {
            AppUpdateStandIn.post(() -> listener.onFailure(failure));
        }
        return this;
    }
}
