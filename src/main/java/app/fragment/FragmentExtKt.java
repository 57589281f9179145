/*
 * Removes the fragment with a given tag from a FragmentManager in its own transaction, and does
 * nothing when no fragment has that tag.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentExtKt {
    public static final void removeFragmentWithTag(FragmentManager fragmentManager, String tag) {
        Intrinsics.checkNotNullParameter(fragmentManager, "$this$removeFragmentWithTag");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // commit() schedules the removal asynchronously, so a findFragmentByTag call made
            // right after may still return the fragment.
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }
}
