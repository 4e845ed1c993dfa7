/*
 * Receives call-state events from the EventBus and forwards each one, with its phone number, to
 * one process-wide handler set through setCallStateHandler. onCreate must run before events
 * arrive, since it both stores the default bus in mEventBus and registers the instance on it.
 */
package com.dordatix.autoprofile.calldetectionmodule;

import android.app.Application;
import android.util.Log;

import com.dordatix.autoprofile.calldetectionmodule.callback_manager.ICallStateHandler;
import com.dordatix.autoprofile.calldetectionmodule.events.LocalCallStateDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallDetectApplication extends Application {

    public static ICallStateHandler iCallStateHandler;

    public CallDetectApplication() {
    }


    public static EventBus mEventBus;


    public static void setCallStateHandler(ICallStateHandler callStateHandler) {
        iCallStateHandler = callStateHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mEventBus = EventBus.getDefault();

        // Unregistering first lets onCreate run again on the same instance without EventBus
        // raising a duplicate-registration error.
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        mEventBus.register(this);
    }

    @Subscribe
    public void onEvent(LocalCallStateDataEvent event) {
        Log.e("event ", event.getCall_state().value());
        // Events that arrive with no handler set are dropped after logging; ON_MISSED_CALL has no
        // case and reaches no handler either.
        if (iCallStateHandler != null) {
            switch (event.getCall_state()) {
                case ON_INCOMING_START: {
                    iCallStateHandler.onIncomingCallStarted(event.getNumber());
                }
                break;
                case ON_INCOMING_END: {
                    iCallStateHandler.onIncomingCallEnded(event.getNumber());
                }
                break;
                case ON_OUTGOING_START: {

                    iCallStateHandler.onOutgoingCallStarted(event.getNumber());
                }
                break;
                case ON_OUTGOING_END: {

                    iCallStateHandler.onOutgoingCallEnded(event.getNumber());
                }
                break;
            }
        }
    }


}
