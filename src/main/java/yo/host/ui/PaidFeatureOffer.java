package yo.host.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import rs.lib.mp.locale.Translator;

/**
 * A dialog that offers a paid feature: title, optional description and image, and a buy button.
 * onClose is dispatched when it closes, whichever way.
 */
public final class PaidFeatureOffer {
    public final Signal<Event> onClose = new Signal<>();
    private final Activity activity;
    private final String title;
    private final String description;
    private boolean cancelable = true;
    private int imageResId;

    /**
     * pageIndex is the page of the purchase screen that the offer is about; the buy action opens
     * it.
     */
    public PaidFeatureOffer(Activity activity, String title, String description, int pageIndex) {
        this.activity = activity;
        this.title = title;
        this.description = description;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setImage(int resId) {
        imageResId = resId;
    }

    public void show(Runnable buyAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton(Translator.translate("Buy"), (dialog, which) -> buyAction.run())
                .setNegativeButton(Translator.translate("Close"), null)
                .setCancelable(cancelable);
        if (description != null) {
            builder.setMessage(description);
        }
        if (imageResId != 0) {
            ImageView image = new ImageView(activity);
            image.setImageResource(imageResId);
            image.setAdjustViewBounds(true);
            builder.setView(image);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> onClose.dispatch(new Event("close")));
        dialog.show();
    }
}
