/*
 * Stateless companion helpers for the plugin. They build the state/status/payload maps sent over
 * the Flutter method channel and wrap a map in a one-element list. They also resolve the launcher
 * activity class, read the running flags of the two native detection managers, check drawable
 * names and test an intent's launched-from-history flag.
 */
package com.dordatix.autoprofile

import android.content.Context
import android.content.Intent
import com.dordatix.autoprofile.autoprofiledetection.AutoProfileDetectionModuleManager
import com.dordatix.autoprofile.calldetectionmodule.CallDetectionModuleManager
import com.dordatix.autoprofile.utils.AppConstants
import io.flutter.plugin.common.MethodChannel

class PluginUtils {
    companion object {
        /**
         * Always returns a new list holding just the given map, even though the return type is
         * nullable.
         */
        fun buildDataResponse(map: HashMap<String, Any?>): List<Map<String, Any?>>? {
            val result = ArrayList<Map<String, Any?>>()
            result.add(map)
            return result
        }

        fun generateAutoProfileData(state: String, status: String, data: Any?): HashMap<String, Any?> {
            return hashMapOf("state" to state, "status" to status, "payload" to data)
        }

        /**
         * Uses the same keys as the String overload, but state and status are sent as their enum
         * constant names.
         */
        fun generateAutoProfileData(state: AppConstants.AutoProfileState, status: AppConstants.AutoProfileStatus, data: Any?): HashMap<String, Any?> {
            return hashMapOf("state" to state.name, "status" to status.name, "payload" to data)
        }

        fun getMainActivityClass(context: Context): Class<*>? {
            val packageName = context.packageName
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            // Assumes the package has a launch intent with a component; if either is null, the !!
            // operators throw NullPointerException instead of returning null.
            val className = launchIntent!!.component!!.className
            return try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                null
            }
        }

        fun isNativeAutoProfileServiceRunning(): Boolean {
            return AutoProfileDetectionModuleManager.isIsRunning()
        }

        fun isNativeCallDetectionServiceRunning(): Boolean {
            return CallDetectionModuleManager.isIsRunning()
        }

        fun isValidDrawableResource(context: Context, path: String?, result: MethodChannel.Result, errorCode: String): Boolean {
            var isValid = false
            path?.let {
                // getIdentifier returns 0 when no drawable of that name exists, so a missing name
                // or a null path gives false.
                isValid = context.resources.getIdentifier(it, "drawable", context.packageName) != 0
            }
            return isValid
        }

        fun launchedActivityFromHistory(intent: Intent?): Boolean {
            // The mask is applied before the comparison, so any other flags set on the intent do
            // not affect the result.
            return intent != null && intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
        }
    }


}
