package com.dordatix.autoprofile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordatix.autoprofile.utils.AppConstants;
import com.dordatix.autoprofile.utils.NotificationHelper;

/**
 * Target of the notification's "Cancel" action: removes the notification whose id it carries.
 */
public class NotificationCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, which removeAutoProfileNotification ignores.
        int notificationId = intent.getIntExtra(AppConstants.EXTRA_NOTIFICATION_ID, 0);
        NotificationHelper.removeAutoProfileNotification(context, notificationId);
    }
}
