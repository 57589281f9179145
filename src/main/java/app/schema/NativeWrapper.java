/*
 * Holds one NativeObject reference, checked non-null at construction and exposed read-only, with
 * no other behavior.
 */
package app.schema;

import app.lib.android.jni.bridge.NativeObject;

import kotlin.jvm.internal.Intrinsics;

public final class NativeWrapper {
    private final NativeObject nativeObject;

    public NativeWrapper(NativeObject nativeObject) {
        Intrinsics.checkNotNullParameter(nativeObject, "native");
        this.nativeObject = nativeObject;
    }

    public final NativeObject getNativeObject() {
        return this.nativeObject;
    }
}
