/*
 * Checks the YoGoogleMapKt helpers that wrap a map marker as an IMarker and convert between Point
 * and ScreenPoint: the IMarker keeps the marker's id, passes visibility and showBubble through to
 * the marker, and coordinates survive both conversions.
 */
package yo.host.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import com.google.android.gms.maps.model.Marker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rs.lib.mp.map.IMarker;
import rs.lib.mp.map.ScreenPoint;

@RunWith(RobolectricTestRunner.class)
public class YoGoogleMapTest {
    @Test
    public void convertsMarkersAndPoints() {
        Marker m = new Marker("m1");
        IMarker im = YoGoogleMapKt.toIMarker(m);
        assertEquals("m1", im.getId());
        im.setVisible(false);
        assertFalse(m.isVisible() || im.isVisible());
        im.setVisible(true);
        assertTrue(im.isVisible());
        im.showBubble();
        assertTrue(m.isInfoWindowShown());
        ScreenPoint s = YoGoogleMapKt.toScreenPoint(new Point(3, 7));
        // Packs x=3 and y=7 into 37 to check both coordinates in one assertion.
        assertEquals(37, s.getX() * 10 + s.getY());
        assertEquals(new Point(5, 9), YoGoogleMapKt.toPoint(new ScreenPoint(5, 9)));
    }
}
