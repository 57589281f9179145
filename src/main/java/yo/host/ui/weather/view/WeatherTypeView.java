/*
 * Shows one weather type option as an icon with a label, inflated from weather_type_view into this
 * FrameLayout. Setters push the icon and text into the child views and keep copies for the
 * getters. setHighlighted turns on the selector's activated state and white bold styling, while
 * focus changes toggle the selector's selected state. The default label color is taken from the
 * inflated layout so highlighting can be undone.
 */
package yo.host.ui.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.base.android.view.widget.TextStyler;

import yo.app.R;

public final class WeatherTypeView extends FrameLayout {
    private CharSequence text = "";
    private int iconResId;
    private int defaultTextColor;
    /**
     * Highlighting tints both text and icon white; clearing it restores the captured text color,
     * the normal typeface and an icon filter of color 0, which is fully transparent.
     */
    private void applyColors(boolean highlighted) {
        if (highlighted) {
            getTextView().setTextColor(Color.WHITE);
            getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            getIcon().setColorFilter(Color.WHITE);
        }
        else {
            getTextView().setTextColor(this.defaultTextColor);
            getTextView().setTypeface(Typeface.DEFAULT);
            getIcon().setColorFilter(0);
        }
    }

    @SuppressLint("WrongViewCast")
    private View getSelector() {
        return findViewById(R.id.selector);
    }

    private ImageView getIcon() {
        return findViewById(R.id.icon);
    }

    @SuppressLint("WrongViewCast")
    private TextView getTextView() {
        return findViewById(R.id.text);
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final CharSequence getText() {
        return this.text;
    }

    public final void setHighlighted(boolean highlighted) {
        getSelector().setActivated(highlighted);
        applyColors(highlighted);
    }

    /**
     * The view is updated before the field, so getIconResId and getText always return what was
     * last applied.
     */
    public final void setIconResId(int resId) {
        getIcon().setImageResource(resId);
        this.iconResId = resId;
    }

    public final void setText(CharSequence charSequence) {
        getTextView().setText(charSequence);
        this.text = charSequence;
    }

    public WeatherTypeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        View.inflate(context, R.layout.weather_type_view, this);
        // Focus drives the selector's selected state, separate from the activated state that
        // setHighlighted controls, so the two can show at the same time.
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                WeatherTypeView.this.getSelector().setSelected(hasFocus);
            }
        });
        // Read after inflation and before TextStyler is applied, so applyColors(false) restores
        // the layout's own label color.
        this.defaultTextColor = getTextView().getCurrentTextColor();
        TextStyler.applyStyle(getTextView(), false);
    }

    public WeatherTypeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
