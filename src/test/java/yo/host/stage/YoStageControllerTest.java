/*
 * Runs MainActivity with its main fragment and checks that the stage controller keeps the YoStage
 * model in step with the options, opens activities for landscape host events, turns rotation
 * sensor readings into parallax and counts pause requests. The put helper replaces a whole options
 * section and invalidates it, idling only when asked, so the model can be checked both before and
 * after a change is applied. Removing the fragment at the end detaches the controller: later
 * option changes no longer reach the model and the stage is released.
 */
package yo.host.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import yo.activity.MainActivity;
import yo.activity.MainFragment;
import yo.host.ui.alarm.AlarmListActivity;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapeHostEvent;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.model.repository.Options;

@RunWith(RobolectricTestRunner.class)
public class YoStageControllerTest {
    private static void put(String section, String json, boolean idle) throws Exception {
        Options.getWrite().getJson().put(section, new JSONObject(json));
        Options.getWrite().invalidate();
        if (idle) shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the next activity started by the event, or null when it started none.
     */
    private static Intent hostEvent(Landscape landscape, String type) {
        landscape.onHostEvent.dispatch(new LandscapeHostEvent(type));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void followsOptionsHostEventsParallaxAndPause() throws Exception {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class);
        SensorManager sm = (SensorManager) activity.get().getSystemService(Context.SENSOR_SERVICE);
        // The rotation vector sensor is registered before the activity is set up, so it is there
        // when the controller looks for one.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sm).addSensor(sensor);
        // Written before setup, these values are in place when the fragment first builds the
        // model.
        put("remoteConfig", "{photo_landscape_magic_parallax:true,med_mask_percent:0.5}", false);
        put("settings", "{fun:true}", false);
        MainFragment fragment = (MainFragment) activity.setup().get().getSupportFragmentManager().findFragmentByTag("main");
        YoStageController controller = fragment.getApp().getStageController();
        YoStage stage = controller.getStage();
        YoStageModel model = stage.getModel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(model.isFun() && model.isAnimatePhotoLandscapes());
        assertEquals(0.5f, model.medMaskPercent, 0);
        // The new section replaces the whole old one, dropping the parallax flag; the model is
        // unchanged until the looper idles, then photo animation turns off and the mask becomes
        // 0.25.
        put("remoteConfig", "{med_mask_percent:0.25}", false);
        assertTrue(model.isFun());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(model.isAnimatePhotoLandscapes());
        assertEquals(0.25f, model.medMaskPercent, 0);
        put("remoteConfig", "{photo_landscape_magic_parallax:true}", true);
        assertTrue(model.isAnimatePhotoLandscapes());
        // Replacing settings also drops fun:true, and with photoLandscapeAnimation false both fun
        // and photo animation end up off.
        put("settings", "{photoLandscapeAnimation:false}", true);
        assertFalse(model.isFun() || model.isAnimatePhotoLandscapes());

        // Alarms are written without invalidate; AlarmListActivity reads them when it opens.
        Options.getWrite().getJson().put("alarms", new JSONArray("[{time:'07:30',label:'Work'}]"));
        Landscape first = new Landscape();
        stage.setLandscape(first);
        // openWeather starts no activity.
        assertNull(hostEvent(first, "openWeather"));
        Intent intent = hostEvent(first, "openAlarmClock");
        assertEquals(AlarmListActivity.class.getName(), intent.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(AlarmListActivity.class, intent).setup().get().findViewById(android.R.id.content);
        // Each row shows time and label separated by two spaces.
        assertEquals("07:30  Work", ((ListView) content.getChildAt(0)).getAdapter().getItem(0));
        Landscape second = new Landscape();
        stage.setLandscape(second);
        // After setLandscape, events from the old landscape start nothing, while the new one opens
        // the alarm list.
        assertNull(hostEvent(first, "openAlarmClock"));
        assertEquals(AlarmListActivity.class.getName(), hostEvent(second, "openAlarmClock").getComponent().getClassName());

        tilt(sm, sensor, 0.3f);
        float x = stage.getParallaxX(), y = stage.getParallaxY();
        assertNotEquals(0, x, 0);
        assertNotEquals(0, y, 0);
        // Two pause requests need two releases: readings while paused leave parallax unchanged,
        // and after one release the stage still does not play.
        controller.requestPause();
        controller.requestPause();
        tilt(sm, sensor, 0.1f);
        assertEquals(x, stage.getParallaxX(), 0);
        controller.releasePause();
        assertFalse(stage.isPlay());
        controller.releasePause();
        assertTrue(stage.isPlay());
        // With parallax disabled a new tilt leaves both offsets at zero.
        stage.setParallaxEnabled(false);
        tilt(sm, sensor, 0.2f);
        assertEquals(0, Math.abs(stage.getParallaxX()) + Math.abs(stage.getParallaxY()), 0);

        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        put("settings", "{fun:true}", true);
        // The removed fragment no longer applies options, so fun:true does not reach the model,
        // and the release after removal leaves no stage.
        assertFalse(model.isFun());
        controller.releasePause();
        assertNull(controller.getStage());
    }

    private static void tilt(SensorManager sm, Sensor sensor, float v) {
        // The rotation values are v, 2v and 0, so each call tilts on two axes in a fixed ratio.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {v, 2 * v, 0}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
