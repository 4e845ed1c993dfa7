/*
 * Reports call starts and ends to one of two destinations. When
 * CallDetectApplication.iCallStateHandler is non-null it posts a LocalCallStateDataEvent on the
 * module's EventBus. Otherwise it sends an explicit broadcast with action
 * digital_star_notification to a component whose package and class names were read from shared
 * preferences. The four reporting methods share that pattern and differ only in the CALL_STATE
 * value, while onMissedCall sends nothing. The constructor must complete first, since it supplies
 * the bus and both component names that the callbacks read.
 */
package com.dordatix.autoprofile.calldetectionmodule.callback_manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dordatix.autoprofile.calldetectionmodule.CallDetectApplication;
import com.dordatix.autoprofile.calldetectionmodule.CallDetectionModuleManager;
import com.dordatix.autoprofile.calldetectionmodule.GlobalConfigConstants;
import com.dordatix.autoprofile.calldetectionmodule.events.LocalCallStateDataEvent;
import com.dordatix.autoprofile.calldetectionmodule.utils.Logger;
import com.dordatix.autoprofile.preference.SharedPrefProvider;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class DigitalStarCallStateHandler extends ICallStateHandler {

    public HashMap<String, String> contacts = new HashMap<>();
    public static final Logger sLogger = Logger.getLogger(DigitalStarCallStateHandler.class);
    public Context mContext;
    /**
     * Filled by the constructor and read only on the EventBus branch of each callback.
     */
    public EventBus eventBus;
    public String packageName, className;
    public Intent mIntent;
    public String msisdn;
    public String mPhNumber;

    public DigitalStarCallStateHandler(Context mContext) {
        this.mContext = mContext;
        // A new instance always has a null eventBus here, so this branch runs every time, and
        // getEventBus is called only after CallDetectionModuleManager.startApplication has run.
        if(eventBus== null ) {
            CallDetectionModuleManager.startApplication();
            eventBus = CallDetectionModuleManager.getEventBus();
        }
        // Both names are read once per instance, so a later change to the stored values is not
        // picked up; when nothing is stored each defaults to a single space.
        packageName = SharedPrefProvider.getInstance(mContext).getSharedString("PACKAGE_NAME", " ");
        className = SharedPrefProvider.getInstance(mContext).getSharedString("CLASS_NAME", " ");
    }
    @Override
    public void onIncomingCallStarted(String phoneNumber) {
            // The choice is made per call from a static field, so the same handler can post an
            // event for one call and send a broadcast for the next if that field changes between
            // them.
            if(CallDetectApplication.iCallStateHandler!= null) {
                eventBus.post(new LocalCallStateDataEvent(GlobalConfigConstants.CALL_STATE.ON_INCOMING_START,phoneNumber));
            }else {
                Intent intent = new Intent();
                intent.setAction("digital_star_notification");
                // The receiver gets the enum's value() under call_state and the number as passed
                // in, which may be null, under call_number.
                intent.putExtra("call_state", GlobalConfigConstants.CALL_STATE.ON_INCOMING_START.value());
                intent.putExtra("call_number", phoneNumber);
                // Lets the broadcast reach the target package even when that package is in the
                // stopped state; setComponent below makes the intent explicit so only the named
                // class receives it.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName(packageName, className));
                CallDetectionModuleManager.startApplication();
                mContext.sendBroadcast(intent);
            }
    }

    @Override
    public void onIncomingCallEnded(String phoneNumber) {
        sLogger.e("incoming end "+phoneNumber);
        if(CallDetectApplication.iCallStateHandler!= null) {
            eventBus.post(new LocalCallStateDataEvent(GlobalConfigConstants.CALL_STATE.ON_INCOMING_END,phoneNumber));
        }else {
            Intent intent = new Intent();
            intent.setAction("digital_star_notification");
            intent.putExtra("call_state", GlobalConfigConstants.CALL_STATE.ON_INCOMING_END.value());
            intent.putExtra("call_number", phoneNumber);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setComponent(new ComponentName(packageName, className));
            CallDetectionModuleManager.startApplication();
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onMissedCall(String phoneNumber) {

    }

    @Override
    public void onOutgoingCallStarted(String phoneNumber) {
            if(CallDetectApplication.iCallStateHandler!= null) {
                eventBus.post(new LocalCallStateDataEvent(GlobalConfigConstants.CALL_STATE.ON_OUTGOING_START,phoneNumber));
            }else {
                Intent intent = new Intent();
                intent.setAction("digital_star_notification");
                intent.putExtra("call_state", GlobalConfigConstants.CALL_STATE.ON_OUTGOING_START.value());
                intent.putExtra("call_number", phoneNumber);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName(packageName, className));
                CallDetectionModuleManager.startApplication();
                mContext.sendBroadcast(intent);
            }
    }

    @Override
    public void onOutgoingCallEnded(String phoneNumber) {
            if(CallDetectApplication.iCallStateHandler!= null) {
                eventBus.post(new LocalCallStateDataEvent(GlobalConfigConstants.CALL_STATE.ON_OUTGOING_END,phoneNumber));
            }else {
                Intent intent = new Intent();
                intent.setAction("digital_star_notification");
                intent.putExtra("call_state", GlobalConfigConstants.CALL_STATE.ON_OUTGOING_END.value());
                intent.putExtra("call_number", phoneNumber);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName(packageName, className));
                CallDetectionModuleManager.startApplication();
                mContext.sendBroadcast(intent);
            }
    }
}
