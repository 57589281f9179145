/*
 * Turns Firebase Cloud Messaging messages that carry a notification payload into local
 * notifications. onMessageReceived drops messages without a notification and posts the display
 * work to the main thread controller. showNotification builds a launcher intent that carries the
 * data payload as extras, picks a bundled sound, creates the notification channel once per service
 * instance on Android O and later, and posts the notification under a fixed id. New tokens are
 * only logged, and only when debugging is enabled.
 */
package yo.host.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import core.base.AppContext;

import rs.lib.mp.Debug;
import rs.lib.mp.Logger;
import rs.lib.mp.locale.Translator;

import yo.activity.MainActivity;
import yo.app.R;

public class YoFirebaseMessagingService extends FirebaseMessagingService {
	/**
	 * Cached after it is first created, so the channel is registered only once for each service
	 * instance.
	 */
	private NotificationChannel channel;

	final void showNotification(RemoteMessage message) {
		String title = message.getNotification().getTitle();
		String body = message.getNotification().getBody();
		String sound = message.getNotification().getSound();
		Map<String, String> data = message.getData();
		// MAIN plus LAUNCHER opens the app as the launcher icon would, and each data entry becomes
		// a string extra for the activity.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		for (Map.Entry<String, String> entry : data.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}

		// FLAG_ONE_SHOT lets this pending intent fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
		NotificationCompat.Builder notificationBuilder = (new NotificationCompat.Builder(this)).setSmallIcon(R.drawable.ic_yowindow_transparent).setLargeIcon(largeIcon).setContentTitle(title).setContentText(body).setAutoCancel(true).setContentIntent(pendingIntent);
		// Vibration and lights use the system defaults, while sound stays out of the defaults so a
		// bundled sound can be set below.
		notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
		if (sound != null) {
			// The payload's sound name is looked up as a raw resource. An unknown name gives id 0
			// and falls back to chimes_notification, and if that is also 0 no sound is set.
			int id = this.getResources().getIdentifier(sound, "raw", this.getPackageName());
			if (id == 0) {
				id = this.getResources().getIdentifier("chimes_notification", "raw", this.getPackageName());
			}

			if (id != 0) {
				// The android.resource URI refers to the raw resource by package name and numeric
				// id.
				Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + id);
				notificationBuilder.setSound(soundUri);
			}
		}

		NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android O a notification needs a channel, and the id set here must match the one
		// the channel was created with.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (this.channel == null) {
				String description = Translator.translate("News and discounts");
				NotificationChannel notificationChannel = new NotificationChannel("firebase", description, NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(this.channel = notificationChannel);
			}

			notificationBuilder.setChannelId("firebase");
		}

		// The fixed id 20 makes each new message replace the one still shown instead of stacking.
		notificationManager.notify(20, notificationBuilder.build());
	}

	/**
	 * Called when a message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Logger.log("YoFirebaseMessagingService.onMessageReceived()");
		// Data-only messages are ignored, and showNotification depends on the notification being
		// non-null.
		if (remoteMessage == null || remoteMessage.getNotification() == null) {
			return;
		}

		// The message is captured by the lambda, and the notification is built and shown later on
		// the main thread.
		AppContext.getInstance().mainThreadController.post(() -> showNotification(remoteMessage));
	}

	/**
	 * Called when the token is updated, also when it is generated first.
	 */
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		if(Debug.enabled) Logger.log("Firebase token or androidAppInstanceId=" + token);
	}
}
