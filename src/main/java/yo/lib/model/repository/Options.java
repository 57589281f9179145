/*
 * Keeps a single, lazily created Options instance holding the settings JSON; getRead and getWrite
 * both return that same instance. Callers change the JSONObject from getJson directly and then
 * call invalidate. invalidate writes the whole object to options.json in the files dir and
 * dispatches onChange. Calling load replaces the instance, so listeners and JSON references taken
 * from the earlier instance stay attached to the old object.
 */
package yo.lib.model.repository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

import common.base.json.JsonUtil;
import core.base.AppContext;
import rs.lib.mp.ErrorReporter;
import rs.lib.mp.Logger;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;

/**
 * The app's settings: one JSON object kept in a file in the app's files dir. invalidate() saves it
 * and dispatches onChange.
 */
public final class Options {
    private static final String FILE_NAME = "options.json";
    private static Options instance;

    public final Signal<Event> onChange = new Signal<>();
    private JSONObject json = new JSONObject();

    private Options() {
    }

    public static Options getRead() {
        return get();
    }

    public static Options getWrite() {
        return get();
    }

    private static Options get() {
        // The first access loads from disk and reads AppContext for the files dir, so the app
        // context must already be set.
        if (instance == null) {
            load();
        }
        return instance;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Reads the file into new settings; a missing or broken file gives empty settings.
     */
    public static void load() {
        File file = getFile();
        JSONObject loaded = null;
        if (file.isFile()) {
            try {
                // A null result from JsonUtil.parse means the content did not parse; an
                // IOException is reported and also leaves loaded null, so both cases get the
                // warning and empty settings.
                loaded = JsonUtil.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                ErrorReporter.Companion.report(e);
            }
            if (loaded == null) {
                Logger.warn("Options file is broken, empty settings loaded");
            }
        }
        instance = new Options();
        if (loaded != null) {
            instance.json = loaded;
        }
    }

    public void invalidate() {
        try {
            // A failed write is only reported and onChange still fires, so listeners may see
            // values that exist in memory but not on disk.
            Files.write(getFile().toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorReporter.Companion.report(e);
        }
        onChange.dispatch(new Event("change"));
    }

    private static File getFile() {
        return new File(AppContext.getInstance().getContext().getFilesDir(), FILE_NAME);
    }
}
