/*
 * Finds the app's own launcher activity class by name through the package manager, and tests
 * whether an intent carries the launched-from-history flag.
 */
package app.connect.feature

import android.content.Context
import android.content.Intent

class AppLaunchHelper {
    companion object {
        fun getLaunchActivityClass(context: Context): Class<*>? {
            val packageName = context.packageName
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            // Either assertion throws if the package has no launch intent or component, so null is
            // returned only when the class lookup fails.
            val launchActivityName = launchIntent!!.component!!.className;
            try {
                return Class.forName(launchActivityName)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            return null;
        }

        fun isLaunchedFromHistory(intent: Intent?): Boolean {
            return intent != null && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
        }
    }
}
