/*
 * Turns system phone broadcasts into ICallStateHandler callbacks. NEW_OUTGOING_CALL reports an
 * outgoing start at once and keeps its number. The first PHONE_STATE creates one
 * PhonecallStartEndDetector and registers it with TelephonyManager. After that, call-state changes
 * pass through a small state machine built on lastState and isIncoming, which reports incoming
 * starts, missed calls, outgoing starts and call ends. The handler, the listener and both numbers
 * are static, so they are shared by all receiver instances and by the services that stop and clear
 * the listener.
 */
package com.dordatix.autoprofile.calldetectionmodule.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dordatix.autoprofile.calldetectionmodule.callback_manager.DigitalStarCallStateHandler;
import com.dordatix.autoprofile.calldetectionmodule.callback_manager.ICallStateHandler;

import java.util.Date;

public class DigitalStarCopyCallStateReceiver extends BroadcastReceiver {

    public String TAG = DigitalStarCopyCallStateReceiver.class.getName();

    /**
     * Static so it outlives each receiver instance; at most one is registered until a service sets
     * it back to null.
     */
    public static PhonecallStartEndDetector listener;
    public static ICallStateHandler digitalStarCallStateHandler;
    public Context mContext;

    public static String mIncomingNumber = null;
    public boolean copyToStarIsEnabled = false;
    public boolean isOutgoingCallStarts = false;
    public static String mOutgoingCallNumber = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "call state receiving starts");
        mContext = context;
        // Built once from the first context seen and reused for every later broadcast and listener
        // callback.
        if (digitalStarCallStateHandler == null) {
            digitalStarCallStateHandler = new DigitalStarCallStateHandler(context);
        }
        try {
            // A null action throws here; the catch below prints the exception and the broadcast is
            // dropped.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                Log.e(TAG, "outgoing call started");
                isOutgoingCallStarts = true;
                digitalStarCallStateHandler.onOutgoingCallStarted(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
                // Stored after the callback so the listener's OFFHOOK case sees it and skips a
                // second outgoing-start report; the IDLE end clears it.
                mOutgoingCallNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            } else {
                intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                // A null getExtras throws and is caught below; a missing incoming-number extra
                // leaves mIncomingNumber null.
                mIncomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            }
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                // Only the first PHONE_STATE registers a listener; later broadcasts reuse the one
                // already held.
                if (listener == null) {
                    listener = new PhonecallStartEndDetector();
                    listener.setOutgoingNumber(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
                    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Registration triggers a callback with the current state; an initial IDLE
                    // reports nothing because lastState is still -1.
                    telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                }
                listener.setOutgoingNumber(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so its reads of mContext and TAG use the receiver instance that created it.
     */
    public class PhonecallStartEndDetector extends PhoneStateListener {

        public Date callStartTime;
        public boolean isIncoming, isIncomingPicked = false;
        /**
         * -1 means no call is in progress; every reported end resets it to -1.
         */
        public int lastState = -1;
        /*
         * Telephony state
         * 0 = CALL_STATE_IDLE
         * 1 = CALL_STATE_RINGING
         * 2 = CALL_STATE_OFFHOOK(CURRENT)
         *
         * */

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);
            Log.d(TAG, "onCallStateChanged: " + state);
            if (digitalStarCallStateHandler == null) {
                digitalStarCallStateHandler = new DigitalStarCallStateHandler(mContext);
            }
            // A repeated non-idle state is dropped. A repeated IDLE falls through to the IDLE case,
            // which reports nothing while no call is in progress.
            if (lastState == state) {
                Log.d(TAG, "onCallStateChanged: CallListener found same state = " + lastState);
                if (lastState != TelephonyManager.CALL_STATE_IDLE) {
                    return;
                }
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    Log.e(TAG, "CALL_STATE_IDLE ");

                    // IDLE with no call since the last IDLE (or since the listener was registered)
                    // ends nothing.
                    if (lastState == -1) {
                        break;
                    }
                    // RINGING straight to IDLE is an unanswered incoming call, reported as a
                    // missed call.
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        // isIncoming stays true until the next OFFHOOK or RINGING sets it again.
                        digitalStarCallStateHandler.onMissedCall(incomingNumber);
                        lastState = -1;
                    } else {
                        if (isIncoming) {
                            digitalStarCallStateHandler.onIncomingCallEnded(incomingNumber);
                            lastState = -1;
                        } else {
                            Log.e(TAG, "what is calling number " + incomingNumber);
                            if (incomingNumber != null && !incomingNumber.isEmpty()) {
                                digitalStarCallStateHandler.onOutgoingCallEnded(incomingNumber);
                            } else {
                                // Falls back to the number from this call's NEW_OUTGOING_CALL
                                // broadcast.
                                digitalStarCallStateHandler.onOutgoingCallEnded(mOutgoingCallNumber);
                            }
                            // Clearing it lets the next OFFHOOK without RINGING report its own
                            // outgoing start if no NEW_OUTGOING_CALL arrives for that call.
                            mOutgoingCallNumber = null;
                            lastState = -1;
                        }
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    if (incomingNumber == null) {
                        Log.e(TAG, "CALL_STATE_OFFHOOK ");
                    }
                    // OFFHOOK without a preceding RINGING counts as an outgoing start, while after
                    // RINGING it marks an answered incoming call. Example: RINGING, OFFHOOK, IDLE
                    // yields incoming start then incoming end; OFFHOOK, IDLE yields outgoing start
                    // then outgoing end. An outgoing start that NEW_OUTGOING_CALL already reported
                    // is not reported again.
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                        isIncoming = false;
                        if (mOutgoingCallNumber == null) {
                            digitalStarCallStateHandler.onOutgoingCallStarted(incomingNumber);
                        }
                    } else {
                        isIncoming = true;
                    }
                    lastState = state;
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    Log.e(TAG, "CALL_STATE_RINGING ");
                    isIncoming = true;
                    // Every RINGING that differs from the last state reports an incoming start,
                    // including one that arrives while a call is already off hook.
                    digitalStarCallStateHandler.onIncomingCallStarted(incomingNumber);
                    lastState = state;
                    break;
                }
            }
        }

        /**
         * Only logs the number; nothing is stored.
         */
        public void setOutgoingNumber(String outgoingNumber) {
            Log.d(TAG, "setOutgoingNumber: " + outgoingNumber);
        }
    }
}
