/*
 * BroadcastReceiver that stores the given ICallStateHandler in a static field when constructed and
 * does nothing when a broadcast arrives. Because the field is static, each new instance replaces
 * the handler for all instances.
 */
package com.dordatix.autoprofile.calldetectionmodule.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordatix.autoprofile.calldetectionmodule.callback_manager.ICallStateHandler;

public class CallDetectLocalReceiver extends BroadcastReceiver {

    public static ICallStateHandler mICallStateHandler;
    public CallDetectLocalReceiver(ICallStateHandler mICallStateHandler) {
        super();
        this.mICallStateHandler = mICallStateHandler;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
