/*
 * Checks that removeFragmentWithTag removes only the fragment carrying the given tag, using the
 * fragment manager of a Robolectric activity.
 */
package app.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentExtTest {
    @Test
    public void removesFragmentWithTag() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        Fragment f = new Fragment();
        // commitNow attaches the fragment synchronously, so it exists before any removal is tried.
        fm.beginTransaction().add(f, "t").commitNow();
        FragmentExtKt.removeFragmentWithTag(fm, "other");
        // Runs any transaction the helper queued, so the following lookup sees its result.
        fm.executePendingTransactions();
        assertSame(f, fm.findFragmentByTag("t"));
        FragmentExtKt.removeFragmentWithTag(fm, "t");
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("t"));
    }
}
