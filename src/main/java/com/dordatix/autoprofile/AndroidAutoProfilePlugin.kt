/*
 * Connects a Flutter app to native services on Android that detect profile changes (low battery,
 * silent, roaming) and ends of calls. Flutter commands arrive on the method channel, and
 * onMethodCall passes each one to a private handler. Most handlers forward to
 * NativeConnectorHandler, the detection module managers or SharedPrefProvider, then answer through
 * the MethodChannel.Result. Detection events and incoming intents go back to Flutter in two ways:
 * through the event sink that onListen stores, and through method-channel calls posted to the UI
 * thread. The context and both channels are set in onAttachedToEngine, and the activity must be
 * attached before initialize runs or any intent is forwarded.
 */
package com.dordatix.autoprofile

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dordatix.autoprofile.autoprofiledetection.AutoProfileDetectionModuleManager
import com.dordatix.autoprofile.autoprofiledetection.IAutoDetectStateHandler
import com.dordatix.autoprofile.calldetectionmodule.CallDetectionModuleManager
import com.dordatix.autoprofile.calldetectionmodule.callback_manager.ICallStateHandler
import com.dordatix.autoprofile.digitalstarrepository.DigitalStarCopyConstants
import com.dordatix.autoprofile.preference.SharedPrefProvider
import com.dordatix.autoprofile.receiver.AutoProfileDetectionReceiver
import com.dordatix.autoprofile.receiver.CallDetectionReceiver
import com.dordatix.autoprofile.utils.AppConstants
import com.dordatix.autoprofile.utils.NativeConnectorHandler
import com.dordatix.autoprofile.utils.NotificationHelper

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * AndroidAutoProfilePlugin
 */
class AndroidAutoProfilePlugin : FlutterPlugin, PluginRegistry.NewIntentListener,
    MethodChannel.MethodCallHandler,
    EventChannel.StreamHandler, ActivityAware {

    /**
     * Assigned only in onAttachedToEngine; reading it before the plugin is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var methodChannel: MethodChannel
    lateinit var eventChannel: EventChannel
    /**
     * Non-null only between onListen and onCancel; every send uses a safe call, so events raised
     * while Flutter is not listening are dropped.
     */
    var sinkEvent: EventChannel.EventSink? = null
    lateinit var context: Context
    /**
     * Set from the registrar on the v1 path, or from onAttachedToActivity and
     * onReattachedToActivityForConfigChanges; runOnMainThread and initialize both depend on it.
     */
    lateinit var activity: Activity

    /**
     * Becomes true only at the end of initialize, after the launch intent has been forwarded.
     */
    var initialized = false
    /**
     * Changed only when PluginUtils.isValidDrawableResource accepts the default_icon argument;
     * otherwise it keeps its previous value.
     */
    var defaultIcon: String? = null
    var autoDetectNotificationReceiver: BroadcastReceiver? = null


    /**
     * Entry point for the v2 embedding. Passing a null registrar makes the shared setup build both
     * channels on the binding's messenger and leaves the activity for onAttachedToActivity to set.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        println("onAttachedToEngine Called")

        val context = flutterPluginBinding.applicationContext
        val messenger = flutterPluginBinding.binaryMessenger
        onAttachedToEngine(context, messenger, null)
    }

    /**
     * Shared setup for registerWith and the v2 entry point. Both channel names must match the
     * names the Dart side uses. On the registrar path, activeContext() is cast to Activity, and
     * that cast throws if the active context is not an Activity.
     */
    private fun onAttachedToEngine(
        context: Context,
        messenger: BinaryMessenger,
        registrar: PluginRegistry.Registrar?
    ) {
        this.context = context.applicationContext

        // This path builds the channels on registrar.messenger(); registerWith passes the
        // messenger from the same registrar, so both paths end up on one messenger.
        if (registrar != null) {
            this.activity = registrar.activeContext() as Activity
            methodChannel = MethodChannel(
                registrar.messenger(),
                "plugin.baseline/autoprofile/method"
            )
            eventChannel = EventChannel(
                registrar.messenger(),
                "plugin.baseline/autoprofile/event"
            )
        } else {
            methodChannel = MethodChannel(
                messenger,
                "plugin.baseline/autoprofile/method"
            )
            eventChannel = EventChannel(
                messenger,
                "plugin.baseline/autoprofile/event"
            )
        }

        // Handlers are registered only after both channels exist, so no call can reach this
        // instance while a channel is still missing.
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)
    }


    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Registering here means intents delivered to the running activity reach onNewIntent. The
        // activity reference is replaced each time.
        binding.addOnNewIntentListener(this)
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    /**
     * Same setup as onAttachedToActivity, done again for the new activity after a configuration
     * change.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        binding.addOnNewIntentListener(this)
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {}

    /**
     * Only handled intents are stored as activity.intent, so a later initialize reads the latest
     * payload-bearing intent. The flag is returned to the embedding as the consumed result.
     */
    override fun onNewIntent(intent: Intent): Boolean {
        val handled = sendPayloadData(intent, true)
        if (handled) {
            activity.intent = intent
        }
        return handled
    }


    /**
     * Detaches both handlers; the channel fields and any stored sink are left in place.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        println("onDetachedFromEngine Called")
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    /**
     * Dispatches on the method name; any name not listed is answered with notImplemented. Some
     * handlers also receive call.arguments as a separate parameter.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        println("Native onMethodCall: " + call.method)
        when (call.method) {
            //Plugin Setup
            "initialize" -> {
                initialize(call, result)
            }

            "startAutoDetection" -> {
                startInternalAutoDetection(call, result)
            }

            "stopAutoDetection" -> {
                stopInternalAutoDetection(call, result)
            }

            "isAutoProfileEnabled" -> {
                isAutoProfileEnabled(call, result, call.arguments)
            }

            //Profile ToneConfig Update
            "updateAutoProfileTuneEnableStatus" -> {
                updateAutoProfileTuneEnableStatus(call, result, call.arguments)
            }

            "updateAutoProfileTuneSetStatus" -> {
                updateAutoProfileTuneSetStatus(call, result, call.arguments)
            }

            "setAppConfigProfileListIds" -> {
                updateAppConfigProfileListIds(call, result, call.arguments)
            }

            "setAppConfigProfileListIdsWithMap" -> {
                updateAppConfigProfileListIdsWithMap(call, result, call.arguments)
            }

            //EOCN Update
            "setAppConfigCallDigitalStarCopy" -> {
                setAppConfigCallDigitalStarCopy(call, result, call.arguments)
            }

            //EOCN Delay Update
            "setDigitalStarMinimumGap" -> {
                setDigitalStarMinimumGap(call, result)
            }


            //Util
            "resetAllData" -> {
                resetAllData(call, result)
            }

            "isAutoDetectionRunning" -> {
                isAutoDetectionRunning(call, result)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Only one sink is kept, so a second listen replaces the first.
     */
    override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
        println("AndroidAutoProfilePlugin : onListen")
        sinkEvent = sink
    }

    override fun onCancel(arguments: Any?) {
        println("AndroidAutoProfilePlugin : onCancel")
        sinkEvent = null
    }

    /**
     * Legacy v1 registration; each call creates a new plugin instance with the registrar's context
     * and messenger.
     */
    companion object {
        @Suppress("unused")
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            println("registerWith Called")

            val plugin = AndroidAutoProfilePlugin()
            plugin.onAttachedToEngine(
                registrar.context(),
                registrar.messenger(),
                registrar
            )
        }
    }

    // runs the given Runnable on the main thread
    private fun runOnMainThread(runnable: Runnable) {
        // Needs an attached activity; if activity was never assigned, the lateinit access throws.
        activity.runOnUiThread(runnable)
    }

    /**
     * Sends the data to the event sink and invokes a method on the UI thread.
     */
    private fun invokeMethodOnUiThread(
        method: String,
        data: HashMap<String, Any?>,
        isClicked: Boolean = true
    ) {
        // The local copy is captured by the posted lambda, so the call uses the channel that
        // existed when it was posted.
        val methodChannel = methodChannel
        // The sink gets the wrapped data at once on the calling thread, while the method call is
        // queued for the UI thread, so Flutter may see the event before the method call.
        sinkEvent?.success(PluginUtils.buildDataResponse(data))
        runOnMainThread {
            methodChannel.invokeMethod(
                method,
                data,
            )
        }
    }

    /**
     * Forwards the payload carried by the intent to Flutter; returns whether it was handled.
     */
    private fun sendPayloadData(intent: Intent?, isNewIntent: Boolean): Boolean {

        // A null intent, or one with no action, returns false without sending anything.
        if (intent?.action != null) {

            when (intent.action) {

                "action_click_notification" -> {

                    // A missing notification id defaults to 0, and that 0 is passed to
                    // removeAutoProfileNotification.
                    val notificationId =
                        intent.getIntExtra("extra:notification_id", 0)
                    val notificationState =
                        intent.getStringExtra("extra:notification_state")
                    val notificationStatus =
                        intent.getStringExtra("extra:notification_status")
                    val notificationPayload =
                        intent.getStringExtra("extra:notification_payload")

                    // Click intents must carry both the state and the status extras; the non-null
                    // assertions throw if either is absent. This path is marked as clicked, and
                    // isNewIntent says whether it came through onNewIntent.
                    invokeMethodOnUiThread(
                        "onAppNotificationClick",
                        PluginUtils.generateAutoProfileData(
                            notificationState!!,
                            notificationStatus!!,
                            isNewIntent
                        )
                    )
                    // The notification is removed only after the payload has been queued for
                    // Flutter.
                    NotificationHelper.removeAutoProfileNotification(context, notificationId)
                    return true
                }

                "action_eocn_detected" -> {
                    val callerMsisdn = intent.getStringExtra("caller_msisdn")
                    val calledMsisdn = intent.getStringExtra("called_msisdn")
                    val callerHashedMsisdn =
                        intent.getStringExtra("caller_msisdn_key")
                    val calledHashedMsisdn =
                        intent.getStringExtra("called_msisdn_key")
                    val callType = intent.getStringExtra("call_type")
                    val callerName = intent.getStringExtra("contact_name")

                    // The string templates turn null extras into the text "null", so every value
                    // is non-null. For example, an intent without contact_name sends
                    // "contact_name" mapped to "null".
                    val payMap = mapOf(
                        "caller_msisdn" to "$callerMsisdn",
                        "called_msisdn" to "$calledMsisdn",
                        "caller_msisdn_key" to "$callerHashedMsisdn",
                        "called_msisdn_key" to "$calledHashedMsisdn",
                        "call_type" to "$callType",
                        "contact_name" to "$callerName",
                    )
                    // Sent with isClicked false, since no user click started this detection.
                    invokeMethodOnUiThread("onDigitalStarCopyDetected", HashMap(payMap), false)
                    return true
                }

                else -> {
                    // Check if intent contains clevertap's payload before processing it
                    if (intent.hasExtra("wzrk_from") && "CTPushNotificationReceiver" == intent.getStringExtra(
                            "wzrk_from"
                        )
                    ) {
                        // This point is reached only when wzrk_from equals the receiver name. With
                        // null extras, control falls through to the deep-link check below.
                        val extras = intent.extras
                        if (extras != null) {
                            // Copies every extra into a map keyed by extra name, so Flutter
                            // receives the whole bundle unfiltered.
                            val valueMap =
                                extras.keySet().associateBy({ it }, { extras[it] })
                            invokeMethodOnUiThread("cleverTapPushClickedPayloadReceived", HashMap(valueMap))
                            return true
                        }

                    }
                    if (intent.data != null && intent.data
                            .toString()
                            .contains("tones://")
                    ) {
                        val map = mapOf("deepLink" to intent.data.toString())
                        invokeMethodOnUiThread("cleverTapInAppPayLoadListener", HashMap(map))
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Handles the <code>initialize</code> call from the Flutter plugin.
     */
    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        // The cast is unchecked, so the arguments must be a map of strings; if default_icon is
        // absent, defaultIcon is null.
        val params: Map<String, String> = call.arguments as Map<String, String>
        val defaultIcon: String? = params["default_icon"]

        // The result and the "invalid_icon" code are passed to the validator; the method still
        // ends with success(true) whatever the validator returns.
        if (PluginUtils.isValidDrawableResource(
                context,
                defaultIcon,
                result,
                "invalid_icon"
            )
        ) {
            this.defaultIcon = defaultIcon!!
        }

        // The launch intent is forwarded only when PluginUtils.launchedActivityFromHistory returns
        // false; isNewIntent false marks it as the launch intent rather than a later one.
        if (!PluginUtils.launchedActivityFromHistory(activity.intent)) {
            sendPayloadData(activity.intent, false)
        }
        initialized = true

        result.success(true)
    }


    @Suppress("UNUSED_PARAMETER")
    private fun startInternalAutoDetection(call: MethodCall, result: MethodChannel.Result) {
        // Both keys must be present; a missing key makes the Boolean cast throw before anything
        // starts.
        val params = call.arguments as Map<String, Boolean>
        val isEnabledProfile = params["profile_detection"] as Boolean
        val isEnabledCall = params["call_detection"] as Boolean

        // The stream handler is registered again because stopInternalAutoDetection clears it.
        eventChannel.setStreamHandler(this)

        // A service is started only when its flag is set and PluginUtils reports it is not already
        // running, so repeated calls do not start a second copy.
        if (isEnabledProfile && !PluginUtils.isNativeAutoProfileServiceRunning()) {
            // Profile events then flow from the service to this handler, then to
            // processAutoProfileDetection, then to the sink and the notifications.
            val autoDetectStateHandler =
                AutoDetectStateHandler { autoProfileState, autoProfileStatus ->
                    processAutoProfileDetection(autoProfileState, autoProfileStatus)
                }

            AutoProfileDetectionModuleManager.startAutoConnectService(
                context,
                autoDetectStateHandler,
                context.packageName,
                AutoProfileDetectionReceiver::class.java.name
            )
        }

        // End-of-call events go to NativeConnectorHandler.processEOCN, not straight to Flutter; a
        // new manager is built on each start.
        if (isEnabledCall && !PluginUtils.isNativeCallDetectionServiceRunning()) {
            val callDetectionModuleManager = CallDetectionModuleManager(context)
            val callStateHandler = AutoDetectCallStateHandler { msisdn, callType ->
                NativeConnectorHandler.processEOCN(context, msisdn, callType)
            }

            callDetectionModuleManager.startCallDetectionService(
                callStateHandler,
                context.packageName,
                CallDetectionReceiver::class.java.name
            )
        }
        result.success(true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun stopInternalAutoDetection(call: MethodCall, result: MethodChannel.Result) {
        // Same argument rules as start. The stream handler is cleared whatever the flags are, so
        // Flutter stops getting sink events even if neither service is stopped.
        val params = call.arguments as Map<String, Boolean>
        val isEnabledProfile = params["profile_detection"] as Boolean
        val isEnabledCall = params["call_detection"] as Boolean

        //Stop Handler
        eventChannel.setStreamHandler(null)

        //Profile Auto Detection
        if (isEnabledProfile) {
            // Stop is requested without first checking whether the service is running, unlike the
            // start path.
            AutoProfileDetectionModuleManager.stopAutoConnectService(context)
        }

        //EOCN Digital Star Copy Detection
        if (isEnabledCall) {
            CallDetectionModuleManager.stopCallDetectionService(context)
        }
        result.success(true)
    }


    @Suppress("UNUSED_PARAMETER")
    private fun resetAllData(call: MethodCall, result: MethodChannel.Result) {
        // The Flutter result is exactly the boolean that NativeConnectorHandler.resetAllData
        // returns.
        val isSuccess = NativeConnectorHandler.resetAllData(context)
        result.success(isSuccess)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun updateAppConfigProfileListIds(
        call: MethodCall,
        result: MethodChannel.Result,
        data: Any?
    ) {
        val isSuccess = NativeConnectorHandler.updateAppConfigProfileListIds(context, data)
        result.success(isSuccess)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun updateAppConfigProfileListIdsWithMap(
        call: MethodCall,
        result: MethodChannel.Result,
        data: Any?
    ) {
        // Arguments that are not a map get false instead of an exception; the cast to
        // MutableMap<String, Any> is unchecked, so the key and value types are not checked here.
        if (data is Map<*, *>) {
            val isSuccess =
                NativeConnectorHandler.updateAppConfigProfileListIdsWithMap(context, data as MutableMap<String, Any>)
            result.success(isSuccess)
        } else {
            result.success(false)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun updateAutoProfileTuneSetStatus(
        call: MethodCall,
        result: MethodChannel.Result,
        data: Any?
    ) {
        // The nullable cast lets null arguments through to the connector, but any non-map value
        // throws ClassCastException.
        val isSuccess =
            NativeConnectorHandler.updateAutoProfileTuneSetStatus(context, data as MutableMap<String, Any>?)
        result.success(isSuccess)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun updateAutoProfileTuneEnableStatus(
        call: MethodCall,
        result: MethodChannel.Result,
        data: Any?
    ) {
        val isSuccess =
            NativeConnectorHandler.updateAutoProfileTuneEnableStatus(context, data as MutableMap<String, Any>?)
        result.success(isSuccess)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun isAutoDetectionRunning(call: MethodCall, result: MethodChannel.Result) {
        // Answers true if either service is running; for example, call detection running alone
        // gives true.
        val isEnabledProfile = PluginUtils.isNativeAutoProfileServiceRunning()
        val isEnabledCall = PluginUtils.isNativeCallDetectionServiceRunning()

        result.success(isEnabledProfile || isEnabledCall)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun isAutoProfileEnabled(call: MethodCall, result: MethodChannel.Result, data: Any?) {
        // The argument must be a String; a null or a value of another type makes the cast throw.
        val isEnabled = NativeConnectorHandler.isAutoProfileEnabled(context, data as String)
        result.success(isEnabled)
    }


    @Suppress("UNUSED_PARAMETER")
    private fun setAppConfigCallDigitalStarCopy(
        call: MethodCall,
        result: MethodChannel.Result,
        data: Any?
    ) {
        val isSuccess = NativeConnectorHandler.updateAppConfigCallDigitalStarCopy(context, data)
        result.success(isSuccess)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun setDigitalStarMinimumGap(call: MethodCall, result: MethodChannel.Result) {
        // If durationInMinutes is missing or null, the stored gap is left unchanged, but the call
        // still answers true.
        val durationInMinutes: Int? = call.argument("durationInMinutes")

        if (durationInMinutes != null) {
            SharedPrefProvider.getInstance(context).writeSharedIntValue(
                "digital_star_minimum_gap",
                durationInMinutes
            )
        }
        result.success(true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun processAutoProfileDetection(
        autoProfileState: AppConstants.AutoProfileState,
        autoProfileStatus: AppConstants.AutoProfileStatus,
    ) {
        // The app config decides whether this state and status pair may be shown; when it returns
        // false, nothing is sent and no notification is handled.
        val isPermittedOnAppConfig =
            NativeConnectorHandler.isResponseAllowed(
                context,
                autoProfileState,
                autoProfileStatus
            )

        if (isPermittedOnAppConfig) {
            // isNewIntent is null here because this data comes from a detection, not from an
            // intent.
            val autoProfileData =
                PluginUtils.generateAutoProfileData(autoProfileState, autoProfileStatus, null)

            // return events to Interface if it is listening
            sinkEvent?.success(autoProfileData)


            //Handle notification display
            val isAppNotificationDisplayed = NotificationHelper.handleAutoProfileDetection(
                context,
                autoProfileState,
                autoProfileStatus
            )

            //Notify Flutter that the app notification was shown
            if (isAppNotificationDisplayed && autoProfileStatus == AppConstants.AutoProfileStatus.ON) {
                // Only ON transitions whose notification was shown reach the method channel. In
                // that case the sink gets the data twice: once raw just above, and once wrapped by
                // buildDataResponse inside invokeMethodOnUiThread.
                invokeMethodOnUiThread(
                    "onAppNotificationShow",
                    autoProfileData,
                    false
                )
            }
        }
    }


    /**
     * Handler for profile auto detection service
     */

    class AutoDetectStateHandler(
        val execOnReceive: (
            autoProfileState: AppConstants.AutoProfileState,
            autoProfileStatus: AppConstants.AutoProfileStatus
        ) -> Unit
    ) : IAutoDetectStateHandler() {

        /**
         * The six callbacks map to three states, each with ON or OFF; for example, a low-battery
         * event gives LOW_BATTERY with ON.
         */
        @Suppress("UNUSED_PARAMETER")
        override fun onLowBatteryEventReceived() {
            println("onLowBatteryEventReceived")
            execOnReceive(AppConstants.AutoProfileState.LOW_BATTERY, AppConstants.AutoProfileStatus.ON)
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onLowBatteryOkayEventReceived() {
            println("onLowBatteryOkayEventReceived")
            execOnReceive(AppConstants.AutoProfileState.LOW_BATTERY, AppConstants.AutoProfileStatus.OFF)
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onSilentEventReceived() {
            println("onSilentEventReceived")
            execOnReceive(AppConstants.AutoProfileState.SILENT, AppConstants.AutoProfileStatus.ON)
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onGeneralEventReceived() {
            println("onGeneralEventReceived")
            // A general-profile event counts as leaving silent mode, so it reports SILENT with OFF
            // rather than a state of its own.
            execOnReceive(AppConstants.AutoProfileState.SILENT, AppConstants.AutoProfileStatus.OFF)
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onRoamingEventReceived() {
            println("onRoamingEventReceived")
            execOnReceive(AppConstants.AutoProfileState.ROAMING, AppConstants.AutoProfileStatus.ON)
        }


        @Suppress("UNUSED_PARAMETER")
        override fun onOutOfRoamingEventReceived() {
            println("onOutOfRoamingEventReceived")
            // Leaving roaming reports ROAMING with OFF, which processAutoProfileDetection passes
            // to the sink but never to onAppNotificationShow.
            execOnReceive(AppConstants.AutoProfileState.ROAMING, AppConstants.AutoProfileStatus.OFF)
        }

    }


    // ********************************************************************************************//


    /**
     * Handler for eocn auto detection service
     */

    class AutoDetectCallStateHandler(
        val execOnEnd: (String, String) -> Unit,
    ) : ICallStateHandler() {

        /**
         * Call starts are ignored; only ends of calls with a known number reach execOnEnd.
         */
        override fun onIncomingCallStarted(number: String?) {

        }

        override fun onOutgoingCallStarted(number: String?) {

        }


        /**
         * A null number is dropped silently; otherwise the number is passed on with the incoming
         * call type constant.
         */
        override fun onIncomingCallEnded(number: String?) {
            if(number != null) {
                execOnEnd(number, DigitalStarCopyConstants.CALL_TYPE_INCOMING)
            }
        }

        override fun onOutgoingCallEnded(number: String?) {
            if(number != null) {
                execOnEnd(number, DigitalStarCopyConstants.CALL_TYPE_OUTGOING)
            }
        }

        /**
         * Missed calls are not forwarded, so they never reach processEOCN.
         */
        override fun onMissedCall(number: String?) {

        }

    }
}
