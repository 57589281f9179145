/*
 * Converts between Google Maps types and the app's map types. A Marker becomes an IMarker view
 * that forwards to it, and Android Point and ScreenPoint convert into each other by copying x and
 * y.
 */
package yo.host.map;

import android.graphics.Point;

import com.google.android.gms.maps.model.Marker;

import rs.lib.mp.map.IMarker;
import rs.lib.mp.map.ScreenPoint;

public final class YoGoogleMapKt {
	private static final String LOG_TAG = "YoRadar::YoGoogleMap";
	private static final int TILE_SIZE = 256;

	static final IMarker toIMarker(Marker marker) {
		// The anonymous object keeps the marker itself, so showing its bubble or changing
		// visibility acts on the live map marker.
		return new IMarker() {
			public void showBubble() {
				marker.showInfoWindow();
			}

			@Override
			public String getId() {
				return marker.getId();
			}

			public boolean isVisible() {
				return marker.isVisible();
			}

			@Override
			public void setVisible(boolean value) {
				marker.setVisible(value);
			}
		};
	}

	static final ScreenPoint toScreenPoint(Point point) {
		return new ScreenPoint(point.x, point.y);
	}

	static final Point toPoint(ScreenPoint screenPoint) {
		return new Point(screenPoint.getX(), screenPoint.getY());
	}
}
