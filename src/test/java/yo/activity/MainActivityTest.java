/*
 * Starts the main activity and checks that the shared Host finishes loading, that the ad container
 * exists, and that the "Remove ads" stub is visible. It also checks that building one more Host
 * raises the launch count by exactly one.
 */
package yo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.app.R;
import yo.host.Host;
import yo.host.model.options.GeneralOptions;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsMainScreenAndLoadsHost() {
        boolean[] ran = new boolean[1];
        // The callback is registered before the activity exists, so the flag shows that the load
        // completed after the test began watching it.
        Host.geti().runWhenLoaded(() -> ran[0] = true);
        // Host.geti() has already run on the line above, so this snapshot is taken after that
        // instance was counted.
        long launches = GeneralOptions.getLaunchCount();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted to the main looper during setup; without this the
        // loaded callback and the views may not be ready yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        assertTrue(Host.geti().isLoaded());
        View stub = activity.findViewById(R.id.stub);
        assertNotNull(activity.findViewById(R.id.ads_container));
        assertEquals(View.VISIBLE, stub.getVisibility());
        assertEquals("Remove ads", ((TextView) activity.findViewById(R.id.remove_ads_text)).getText().toString());
        // The test expects only this explicit construction to count, giving launches + 1 against
        // the snapshot.
        new Host();
        assertEquals(launches + 1, GeneralOptions.getLaunchCount());
    }
}
