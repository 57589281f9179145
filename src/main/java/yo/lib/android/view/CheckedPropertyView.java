/*
 * Builds a settings row in code: a vertical block with the title and summary, which takes the
 * spare width, followed by a radio button used only as a check indicator. The button accepts no
 * clicks or focus, so the checked state is set from outside through setChecked. setChecked
 * notifies the listener only when the state really changes.
 */
package yo.lib.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * A settings row: a title, an optional summary and a check mark. The listener hears each change of
 * the checked state.
 */
public class CheckedPropertyView extends LinearLayout {
    private final TextView titleView;
    private final TextView summaryView;
    private final RadioButton checkView;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckedPropertyView view, boolean checked);
    }

    public CheckedPropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        summaryView = new TextView(context);
        texts.addView(titleView);
        texts.addView(summaryView);
        // A width of 0 with weight 1 lets the text block fill whatever width the check mark
        // leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        checkView = new RadioButton(context);
        // Not clickable or focusable, so touches go to the row and the button cannot change its
        // own state.
        checkView.setClickable(false);
        checkView.setFocusable(false);
        addView(checkView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        // A null or empty summary is hidden with GONE, so it takes no space and only the title
        // shows beside the check mark.
        summaryView.setVisibility(summary == null || summary.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public boolean isChecked() {
        return checkView.isChecked();
    }

    public void setChecked(boolean checked) {
        // Setting the current state again does nothing, so the listener hears only real changes,
        // and a listener that sets the same value back does not recurse.
        if (checkView.isChecked() == checked) {
            return;
        }
        checkView.setChecked(checked);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
