/*
 * Checks that the Options store dispatches onChange once per invalidate, that load reads back what
 * was written, and that an options.json in the app files folder holding invalid JSON loads as an
 * empty object instead of throwing.
 */
package yo.lib.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    @Test
    public void savesDispatchesReloadsAndSurvivesBrokenFile() throws Exception {
        int[] changes = new int[1];
        Options.getWrite().onChange.add(e -> changes[0]++);
        Options.getWrite().getJson().put("settings", new JSONObject().put("fun", true));
        Options.getWrite().invalidate();
        assertEquals(1, changes[0]);
        Options.load();
        assertTrue(Options.getRead().getJson().getJSONObject("settings").getBoolean("fun"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "options.json");
        // A truncated JSON text replaces the file.
        Files.write(file.toPath(), "{garbage".getBytes());
        Options.load();
        assertEquals(0, Options.getRead().getJson().length());
    }
}
