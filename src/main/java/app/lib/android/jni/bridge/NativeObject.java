package app.lib.android.jni.bridge;

/**
 * An object of the native side.
 */
public class NativeObject {
}
