/*
 * Shows a cancellable exit dialog that hosts a native splash ad and finishes the activity when the
 * user taps the image or the tap-again button, or presses back while back-closing is set. start()
 * checks the license, ad options, launch count and store, and only if all allow does it start a
 * timer whose tick loads the ad unless the ad owner is already loading it or has it. dispose()
 * stops a timer that is still running.
 */
package yo.app.view.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.locale.Translator;
import rs.lib.mp.time.Timer;

import yo.activity.ActivityFragment;
import yo.app.R;
import yo.host.Host;
import yo.host.billing.PurchaseScreens;
import yo.host.config.Distribution;
import yo.host.config.License;
import yo.host.config.StoreInfo;
import yo.host.model.options.AdOptions;
import yo.host.model.options.GeneralOptions;
import yo.host.remote.RemoteConfig;

public final class ExitAdController extends NativeSplashAdController {
    /**
     * Started only by start() when preloading is allowed; dispose() stops it.
     */
    private Timer preloadTimer = new Timer(2000, 1);

    public ExitAdController(ActivityFragment fragment) {
        super(fragment, R.layout.exit_ad_dialog_layout, R.id.frame_placeholder);
        setDialogCancellable(true);
    }

    /**
     * Marks the controller finishing, dismisses the dialog if one exists, then finishes the
     * hosting activity if it is still attached.
     */
    private void finish() {
        final Activity activity = this.getFragment().getActivity();
        setFinishing(true);
        AlertDialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (preloadTimer.isRunning()) preloadTimer.stop();
    }

    @Override
    protected void doBackPressed() {
        // Back only closes the app when back-closing is set; otherwise it is ignored here.
        if (this.isBackClosing()) {
            finish();
        }
    }

    @Override
    protected AlertDialog.Builder doBuildDialog(View dialogView) {
        Host host = Host.geti();
        RemoteConfig settings = host.getRemoteConfig();
        // The remote flag can hide the button, and it is also forced hidden while the launch count
        // is below the limit: with a limit of 3 and a count of 2, the button is hidden.
        boolean hideRemoveAds = settings.getBoolean("exit_ad_show_again_checkbox");
        long launchCountLimit = settings.getLong("exit_ad_hide_checkbox_launch_count");
        if (GeneralOptions.getLaunchCount() < launchCountLimit) {
            hideRemoveAds = true;
        }
        final Activity activity = this.getFragment().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        ImageView iv = dialogView.findViewById(R.id.image_stub);
        iv.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ExitAdController.this.finish();
            }
        });

        Button button = dialogView.findViewById(R.id.remove_ads);
        button.setText(Translator.get("Remove ads"));
        button.setVisibility(!hideRemoveAds ? View.VISIBLE : View.GONE);
        // A hidden button gets no listener; the remove-ads action dismisses the dialog without
        // finishing the activity.
        if (!hideRemoveAds) {
            button.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    PurchaseScreens.showRemoveAds(activity, 0);
                    AlertDialog dialog = ExitAdController.this.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
        }

        Button tapAgainButton = dialogView.findViewById(R.id.tap_again_to_exit);
        tapAgainButton.setText(Translator.get("Tap again to exit"));
        tapAgainButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ExitAdController.this.finish();
            }
        });

        return builder;
    }

    public final void start() {
        Host host = Host.geti();
        License license = host.getModel().getLicense();
        long minLaunchCount = host.getRemoteConfig().getLong("exit_ad_minimal_launch_count");
        // Every condition must hold, and Huawei builds never preload.
        boolean canPreload = license.isFree() && !license.isNoAds() && !AdOptions.isDisabled() && GeneralOptions.isAdsAllowed() && GeneralOptions.getLaunchCount() >= minLaunchCount && Distribution.store != StoreInfo.Store.HUAWEI;
        final NativeSplashAdOwner adOwner = this.getApp().getNativeSplashAdOwner();
        if (canPreload) {
            preloadTimer.onTick.add(new EventListener<Event>() {
                @Override
                public void onEvent(Event event) {
                    // Skips loading when an ad is already in progress or ready, so a tick never
                    // starts a second load.
                    if (!adOwner.isLoading() && !adOwner.isLoaded()) {
                        loadAd();
                    }
                }
            });
            preloadTimer.start();
        }
    }
}
