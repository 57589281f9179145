package common.base.android.app;

import android.content.Intent;
import android.net.Uri;

import core.base.AppContext;

public final class Browser {
    private Browser() {
    }

    /**
     * Opens the url in the app that views it, usually the browser.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
    }
}
