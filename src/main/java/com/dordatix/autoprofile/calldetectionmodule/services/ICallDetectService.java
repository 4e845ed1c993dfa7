/*
 * Start and stop pair for the call-state receiver; CallDetectService implements both.
 */
package com.dordatix.autoprofile.calldetectionmodule.services;

public interface ICallDetectService {
    void startDigitalStarCopyBroadcastReceiver();
    void stopDigitalStarCopyBroadcastReceiver();
}
