/*
 * Handles broadcasts with the "digital_star_notification" action whose "call_state" extra names a
 * call phase. When an incoming or outgoing call ends, it passes the "call_number" extra to
 * NativeConnectorHandler.processEOCN with the matching call type. Call starts are only logged.
 */
package com.dordatix.autoprofile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordatix.autoprofile.calldetectionmodule.GlobalConfigConstants;
import com.dordatix.autoprofile.digitalstarrepository.DigitalStarCopyConstants;
import com.dordatix.autoprofile.utils.NativeConnectorHandler;

import java.util.Locale;

public class CallDetectionReceiver extends BroadcastReceiver {
    public static String TAG = CallDetectionReceiver.class.getSimpleName();

    /**
     * Broadcasts with any other action, or with no action, are ignored.
     */
    public String ACTION = "digital_star_notification";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            try {
                String autoState = intent.getStringExtra("call_state");
                if (autoState == null) {
                    return;
                }
                // An unknown state name makes valueOf throw IllegalArgumentException; the catch
                // below absorbs it, so the only effect is a printed stack trace.
                GlobalConfigConstants.CALL_STATE callState = GlobalConfigConstants.CALL_STATE.valueOf(autoState.toUpperCase(Locale.ROOT));
                // The number may be null. processEOCN returns early when this number, the stored
                // MSISDN or the user token is empty.
                String callerNumber = intent.getStringExtra("call_number");
                switch (callState) {
                    case ON_INCOMING_START:
                        System.out.println(TAG + " ON_INCOMING_START");
                        break;
                    case ON_INCOMING_END:
                        System.out.println(TAG + " ON_INCOMING_END");
                        // processEOCN starts the main activity only when the repository asks for a
                        // copy and either more than the stored minimum gap in minutes has passed
                        // or the last launch was on another day.
                        NativeConnectorHandler.processEOCN(context, callerNumber, DigitalStarCopyConstants.CALL_TYPE_INCOMING);
                        break;
                    case ON_OUTGOING_START:
                        System.out.println(TAG + " ON_OUTGOING_START");
                        break;
                    case ON_OUTGOING_END:
                        System.out.println(TAG + " ON_OUTGOING_END");
                        NativeConnectorHandler.processEOCN(context, callerNumber, DigitalStarCopyConstants.CALL_TYPE_OUTGOING);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
