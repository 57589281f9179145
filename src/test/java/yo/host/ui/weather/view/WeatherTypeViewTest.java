/*
 * Builds a WeatherTypeView from an empty attribute set and checks its text, icon, highlight and
 * focus. Highlighting turns the text white and bold and activates the selector view; clearing it
 * restores the weather_type_text colour, the default typeface and an inactive selector. Focus
 * shows as the selector's selected state, set when the view takes focus and cleared when a sibling
 * in the same parent takes it, apart from the activated state.
 */
package yo.host.ui.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import yo.app.R;

@RunWith(RobolectricTestRunner.class)
public class WeatherTypeViewTest {
    @Test
    public void highlightsAndFocuses() {
        Context c = RuntimeEnvironment.getApplication();
        WeatherTypeView v = new WeatherTypeView(c, Robolectric.buildAttributeSet().build());
        TextView text = v.findViewById(R.id.text);
        v.setText("Rain");
        v.setIconResId(R.drawable.notification_forecast);
        assertEquals("Rain", text.getText().toString());
        // The icon is identified by the resource its drawable was created from.
        assertEquals(R.drawable.notification_forecast, shadowOf(((ImageView) v.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        View sel = v.findViewById(R.id.selector);
        v.setHighlighted(true);
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
        assertEquals(Typeface.DEFAULT_BOLD, text.getTypeface());
        assertTrue(sel.isActivated());
        v.setHighlighted(false);
        assertEquals(c.getColor(R.color.weather_type_text), text.getCurrentTextColor());
        assertEquals(Typeface.DEFAULT, text.getTypeface());
        assertFalse(sel.isActivated());
        FrameLayout root = new FrameLayout(c);
        View other = new View(c);
        root.addView(v);
        root.addView(other);
        // Both views are made focusable in touch mode so requestFocus can move focus between them.
        for (View f : new View[] {v, other}) f.setFocusableInTouchMode(true);
        assertTrue(v.requestFocus());
        assertTrue(sel.isSelected());
        assertFalse(sel.isActivated());
        other.requestFocus();
        assertFalse(sel.isSelected());
        assertEquals("Rain", v.getText());
    }
}
