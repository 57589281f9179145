/*
 * Drives the host's app update controller through a failed check, a successful check and an update
 * that is started and then cancelled, with AppUpdateStandIn setting what each check returns and
 * reporting install states. The check helper starts an update info task and idles the main looper
 * before asserting it finished. The @After reset keeps one test's AppUpdateStandIn setup from
 * carrying into the next.
 */
package yo.host.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.base.appupdate.UpdateInfo;
import common.base.appupdate.UpdateInfoTask;
import yo.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateControllerTest {
    private static UpdateInfoTask check(AppUpdateController controller) {
        UpdateInfoTask task = controller.createUpdateInfoTask();
        task.start();
        // Runs work posted to the main looper, so a result delivered that way is in place before
        // isFinished is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isFinished());
        return task;
    }

    @After
    public void reset() {
        AppUpdateStandIn.reset();
    }

    @Test
    public void checksStartsAndCancelsUpdate() {
        AppUpdateController controller = Host.geti().appUpdateController;
        AppUpdateStandIn.setFailure(new Exception("store down"));
        UpdateInfoTask failed = check(controller);
        assertFalse(failed.isSuccess());
        assertEquals("error", failed.getError().getId());

        // The three numbers come back in the UpdateInfo: availability 2, install status 11, and
        // type 1 allowed while type 0 is not.
        AppUpdateStandIn.setUpdate(2, 11, 1);
        UpdateInfoTask task = check(controller);
        assertTrue(task.isSuccess());
        UpdateInfo info = task.getInfo();
        assertEquals(2, info.getUpdateAvailability());
        assertEquals(11, info.getInstallStatus());
        assertTrue(info.isUpdateTypeAllowed(1));
        assertFalse(info.isUpdateTypeAllowed(0));

        List<Integer> states = new ArrayList<>();
        controller.getOnStatusChange().add(states::add);
        controller.startUpdate(info, 1, null, 7);
        AppUpdateStandIn.report(3);
        shadowOf(Looper.getMainLooper()).idle();
        controller.cancelUpdate();
        AppUpdateStandIn.report(4);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener saw 1, 2 and 11 when the update started, 3 from the first report and 20
        // after cancelUpdate; the 4 reported after the cancel does not appear.
        assertEquals(Arrays.asList(1, 2, 11, 3, 20), states);
    }
}
