/*
 * Contract with a single boolean query, serviceStarted, for implementers to answer.
 */
package com.dordatix.autoprofile.calldetectionmodule.callback_manager;

public interface ICallDetectionModuleManager {
    public boolean serviceStarted();
}
