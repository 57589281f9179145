/*
 * Shows a read-only list of the alarms in the alarms array of the Options JSON, one text row per
 * alarm. The list is built once, in onCreate.
 */
package yo.host.ui.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.base.json.JsonUtil;
import rs.lib.mp.locale.Translator;
import yo.lib.model.repository.Options;

/**
 * The app's alarm clocks, as Options keeps them under alarms: each with its time and label.
 */
public final class AlarmListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Translator.translate("Alarm Clock"));
        List<String> rows = new ArrayList<>();
        JSONArray alarms = Options.getRead().getJson().optJSONArray("alarms");
        // The null check sits in the loop condition, so a missing array gives an empty list.
        for (int i = 0; alarms != null && i < alarms.length(); i++) {
            JSONObject alarm = alarms.optJSONObject(i);
            String label = JsonUtil.getString(alarm, "label");
            // A row is the time alone, or the time followed by two spaces and the label when a
            // label is present, for example "T  L" for time T and label L.
            rows.add(JsonUtil.getString(alarm, "time") + (label != null ? "  " + label : ""));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
