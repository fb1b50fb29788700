/*
 * Offers a notification whose three buttons let the user pick a foreground mode: disabled,
 * enabled, or enabled in home. The chosen mode goes to a listener and is stored in the default
 * shared preferences. The constructor restores the stored mode and, only while the
 * "hasShownNotification" flag is still false, registers this object as a receiver for the button
 * and dismiss broadcasts and sets the flag. updateNotification posts or rebuilds the notification
 * when the state it is given changes, and button taps come back through onReceive. Dismissing the
 * notification or calling hideNotification unregisters the receiver and stops further updates.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.qtthemes.blackman.R;

public final class ForegroundNotifier extends BroadcastReceiver {

    private final Context context;
    private final ForegroundStateListener stateListener;
    /**
     * Guards registration so register and unregister run only on a real change; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;
    /**
     * True only while this instance has offered the notification; updateNotification does nothing
     * when it is false.
     */
    private boolean notificationShown;
    /**
     * State last drawn into the notification; null until the first post, so the first update
     * always builds it.
     */
    private ForegroundState currentState;

    public ForegroundNotifier(Context context, ForegroundStateListener stateListener) {
        this.context = context;
        this.stateListener = stateListener;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ForegroundState defaultForegroundState = ForegroundState.ENABLED_IN_HOME;
        int storedForegroundState = prefs.getInt("foregroundEnabledState",
                defaultForegroundState.ordinal());

        // The stored value is an enum ordinal; anything outside 0 to values().length - 1, such as
        // -1 or the enum size, falls back to ENABLED_IN_HOME.
        if (storedForegroundState >= 0 && storedForegroundState < ForegroundState.values().length) {
            this.stateListener.onForegroundStateChanged(ForegroundState.values()[storedForegroundState]);
        } else {
            this.stateListener.onForegroundStateChanged(defaultForegroundState);
        }

        // LiveWallpaperEngine clears this flag on each non-preview creation, so the notification
        // is offered once after that and not by later instances.
        if (!prefs.getBoolean("hasShownNotification", false)) {
            this.setReceiverRegistered(true);
            notificationShown = true;
            prefs.edit().putBoolean("hasShownNotification", true).apply();
        } else {
            notificationShown = false;
        }
    }

    public final void updateNotification(ForegroundInfo info) {
        if (notificationShown) {
            // Rebuilds only when the state differs from the last one drawn, so repeated calls with
            // the same state post nothing.
            if (this.currentState != info.state) {
                this.currentState = info.state;
                int disableIcon;
                int enableHomeIcon;
                int enableIcon;
                int title;
                int body;

                // Exactly one button icon is marked selected: ENABLED marks enable, DISABLED marks
                // disable with home left default, and ENABLED_IN_HOME marks home with disable left
                // default.
                if (info.state == ForegroundState.ENABLED) {
                    disableIcon = R.drawable.disable_default;
                    enableHomeIcon = R.drawable.home_default;
                    enableIcon = R.drawable.enable_selected;
                    title = R.string.foreground_notification_disable_title;
                    body = R.string.foreground_notification_disable_body;
                } else {
                    disableIcon = info.state == ForegroundState.DISABLED ? R.drawable.disable_selected
                            : R.drawable.disable_default;
                    enableHomeIcon = info.state != ForegroundState.DISABLED ? R.drawable.home_selected
                            : R.drawable.home_default;
                    enableIcon = R.drawable.enable_default;
                    title = R.string.foreground_notification_enable_title;
                    body = R.string.foreground_notification_enable_body;
                }

                // All four use request code 0, but their intents differ by action, so the system
                // keeps them as separate PendingIntents.
                PendingIntent disableIntent = PendingIntent.getBroadcast(this.context, 0,
                        new Intent("actionDisableForeground"), 0);

                PendingIntent enableIntent = PendingIntent.getBroadcast(this.context, 0,
                        new Intent("actionEnableForeground"), 0);

                PendingIntent enableHomeIntent = PendingIntent.getBroadcast(this.context, 0,
                        new Intent("actionEnableHomeForeground"), 0);

                PendingIntent dismissNotificationIntent = PendingIntent.getBroadcast(this.context,
                        0, new Intent("actionDismissNotification"), 0);

                // Custom layout holding the title, the body and the three tappable buttons; it is
                // attached below as the expanded view.
                RemoteViews notificationView =
                        new RemoteViews(this.context.getPackageName(),
                                R.layout.notification_foreground);

                notificationView.setTextViewText(R.id.notification_foreground_title,
                        this.context.getString(title));

                notificationView.setTextViewText(R.id.notification_foreground_body,
                        this.context.getString(body));

                notificationView.setImageViewResource(R.id.notification_foreground_disable,
                        disableIcon);

                notificationView.setImageViewResource(R.id.notification_foreground_enable_home,
                        enableHomeIcon);

                notificationView.setImageViewResource(R.id.notification_foreground_enable, enableIcon);

                notificationView.setOnClickPendingIntent(R.id.notification_foreground_disable,
                        disableIntent);

                notificationView.setOnClickPendingIntent(R.id.notification_foreground_enable,
                        enableIntent);

                notificationView.setOnClickPendingIntent(R.id.notification_foreground_enable_home,
                        enableHomeIntent);

                NotificationManager notificationManager = (NotificationManager) this.context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                Notification.Builder builder;
                // Notification channels exist only from Android 8.0 (O); creating the same channel
                // id again on later updates does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("wallpaper",
                            "Wallpaper",
                            NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                    builder = new Notification.Builder(this.context, "wallpaper");
                } else {
                    builder = new Notification.Builder(this.context);
                }
                // The collapsed notification uses this title and text, and the custom view with
                // the buttons is shown only when it is expanded.
                Notification notification = builder
                        .setSmallIcon(R.drawable.ic_style_white_24dp)
                        .setContentTitle(this.context.getString(title))
                        .setContentText(
                                this.context.getString(body))
                        .setPriority(Notification.PRIORITY_MIN)
                        .setDeleteIntent(dismissNotificationIntent)
                        .setAutoCancel(false)
                        .build();

                notification.bigContentView = notificationView;
                // Id 9 is shared with the cancel in hideNotification, so each post replaces the
                // previous notification.
                notificationManager.notify(9, notification);
            }
        }
    }

    /**
     * Unlike a user dismiss, this also removes the notification from the shade.
     */
    public final void hideNotification() {
        this.setReceiverRegistered(false);
        notificationShown = false;
        NotificationManager notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(9);
    }

    private void setReceiverRegistered(boolean registered) {
        if (receiverRegistered != registered) {
            receiverRegistered = registered;
            if (receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("actionDisableForeground");
                filter.addAction("actionEnableForeground");
                filter.addAction("actionEnableHomeForeground");
                filter.addAction("actionDismissNotification");
                this.context.registerReceiver(this, filter);
            } else {
                this.context.unregisterReceiver(this);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ForegroundState foregroundState;
        String action = intent.getAction();

        // Unknown actions fall through to DISABLED, the same as the disable button.
        switch (action) {
            case "actionDismissNotification":
                // Dismiss only stops listening; it returns before the listener and the stored
                // state are touched.
                setReceiverRegistered(false);
                notificationShown = false;
                return;
            case "actionEnableForeground":
                // Both enable modes first ask for the draw-over-other-apps permission, then apply
                // the state whether or not it is granted.
                this.showOverlayPermissionRequest();
                foregroundState = ForegroundState.ENABLED;
                break;
            case "actionEnableHomeForeground":
                this.showOverlayPermissionRequest();
                foregroundState = ForegroundState.ENABLED_IN_HOME;
                break;
            case "actionDisableForeground":
            default:
                foregroundState = ForegroundState.DISABLED;
                break;
        }
        stateListener.onForegroundStateChanged(foregroundState);
        // Stored as an ordinal, which the constructor's range check reads back.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putInt("foregroundEnabledState",
                        foregroundState.ordinal()).apply();
    }

    private void showOverlayPermissionRequest() {
        // Before Android 6.0 (M) this permission is granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !Settings.canDrawOverlays(context)) {
            // If no settings screen handles the intent, the request is skipped without error.
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK is required when starting an activity from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
