/*
 * Shows a native splash ad in a dialog that cannot be cancelled. Its three views each dismiss the
 * dialog, and the remove-ads button also opens the purchase screen first.
 */
package yo.app.view.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import rs.lib.mp.locale.Translator;

import yo.activity.ActivityFragment;
import yo.app.R;
import yo.host.billing.PurchaseScreens;

public final class NativeInterstitialController extends NativeSplashAdController {

	public NativeInterstitialController(ActivityFragment fragment) {
		super(fragment, R.layout.native_interstitial_dialog_layout, R.id.frame_placeholder);
		// With cancelling and back-closing turned off, the dialog's own views are the only way to
		// close it.
		setDialogCancellable(false);
		setBackClosing(false);
	}

	/**
	 * Safe to call before the dialog has been built, since a null dialog is skipped.
	 */
	private final void close() {
		AlertDialog dialog = this.getDialog();
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	@Override
	protected AlertDialog.Builder doBuildDialog(final View dialogView) {
		final Activity activity = this.getFragment().getActivity();
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ImageView stub = dialogView.findViewById(R.id.image_stub);
		stub.setOnClickListener((new View.OnClickListener() {
			public final void onClick(View view) {
				close();
			}
		}));
		Button removeAds = dialogView.findViewById(R.id.remove_ads);
		removeAds.setText(Translator.translate("Remove ads"));
		removeAds.setOnClickListener((new View.OnClickListener() {
			public final void onClick(View view) {
				// The purchase screen is opened before the ad dialog is dismissed.
				PurchaseScreens.showRemoveAds(activity, 0);
				close();
			}
		}));
		Button closeAd = dialogView.findViewById(R.id.close_ad);
		closeAd.setText(Translator.translate("Skip"));
		closeAd.setOnClickListener((new View.OnClickListener() {
			public final void onClick(View view) {
				close();
			}
		}));
		return builder;
	}
}
