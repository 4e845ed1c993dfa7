/*
 * Bridges a Flutter app and native Android code for a connect feature. Dart calls arrive on a
 * method channel and are dispatched by onMethodCall: they turn the feature on or off, read and
 * write preferences through PrefsManager, and open ConnectOverlayPermissionActivity when overlay
 * permission is needed. Native code calls back into Dart through the static methodChannel to send
 * analytics events and to request banners. Before any channel exists, analytics are cached as JSON
 * in preferences and replayed on "initialize", and banner requests are deferred to
 * CallDetectionReceiver. Banner replies are written to the banner database on a worker thread
 * before ConnectDownloadService is started, so setupChannels must run before any handler or static
 * sender relies on the shared context and channel.
 */
package app.connect.feature

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import app.image.AppUtils
import app.image.DebugLog
import connect.banner.repo.BannerRepository
import connect.banner.store.Banner as BannerEntity
import app.connect.model.BannerHelper
import app.connect.model.BannerResponse
import app.connect.model.ResultCallback
import connect.state.BannerListHolder
import app.connect.util.ConfigManager
import app.connect.util.ConnectToggle
import app.connect.util.PermissionList
import app.connect.util.PrefsManager
import androidx.core.content.ContextCompat
import com.dordatix.connect.activity.ConnectOverlayPermissionActivity
import com.dordatix.connect.call.CallDetectionReceiver
import com.dordatix.connect.tasks.ConnectDownloadService
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.NewIntentListener
import io.flutter.plugin.common.PluginRegistry.Registrar

/** ConnectFeaturePlugin */
class ConnectFeaturePlugin: FlutterPlugin, MethodCallHandler, NewIntentListener, ActivityAware, StreamHandler {

  /**
   * Method channel created by setupChannels. It is copied into the static methodChannel, and its
   * handler is removed in onDetachedFromEngine.
   */
  private lateinit var channel : MethodChannel
  /**
   * Set only by setupChannels. Every preference access and activity launch in the handlers uses
   * it, so a handler running before setup fails on the uninitialized lateinit.
   */
  private lateinit var context: Context

  /**
   * Set by onListen and cleared by onCancel, so sendEvent pushes to the event stream only while a
   * Dart listener is subscribed.
   */
  private var eventSink: EventChannel.EventSink? = null

  private lateinit var eventChannel: EventChannel

  /**
   * Holds the flag value last read by updateBannerRequestFlag. It is read only right after being
   * set.
   */
  private var requestBannerApi = false

  /**
   * Static state lets native code with no plugin reference reach Dart. Each setupChannels call
   * overwrites it, so the instance set up last owns it.
   */
  companion object{
    /**
     * Its isInitialized check decides whether analytics go straight to Dart or into the preference
     * cache, and whether a banner request is sent now or deferred.
     */
    lateinit var methodChannel: MethodChannel
    /**
     * Set by the v1 registrar path or by the activity attach callbacks. The detach callbacks do
     * not clear it.
     */
    lateinit var activity: Activity
    private val TAG="ConnectFeaturePlugin"
    /**
     * Used by the banner sync thread and by the reply in invokeMethodAsync, which run outside any
     * plugin instance.
     */
    private lateinit var applicationContext: Context

    /**
     * Lets sendEvent reach the engine's Dart executor. It stays null on the v1 registrar path.
     */
    private var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding?=null

    /**
     * The object returned by getPluginInstance, used by registerWith and by fireBannerRequest.
     */
    private val instance = ConnectFeaturePlugin()

    @Suppress("unused")
    fun registerWith(registrar: Registrar) {
      getPluginInstance().setupChannels(registrar.context(), registrar.messenger(), registrar)
    }

    fun getPluginInstance(): ConnectFeaturePlugin {
      return instance
    }

    /** False while no activity is attached, as with a background engine. */
    private fun hasActivity(): Boolean = ::activity.isInitialized

    @JvmStatic
    fun sendAnalyticsEvent(context: Context, eventName: Int, cleverTapData: HashMap<String, Any>) {
      val hashMap = LinkedHashMap<String, Any>()
      hashMap["eventName"] = eventName
      hashMap["eventData"] = cleverTapData

      if (::methodChannel.isInitialized) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
          // The reply is only logged, and a failed send is neither retried nor cached.
          methodChannel.invokeMethod("sendAnalyticsEvents", hashMap, object : MethodChannel.Result {
            override fun success(result: Any?) {
              Log.d("ConnectLiveAnalyticSent", "" + result)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
              Log.d("error", "" + errorDetails)
            }

            override fun notImplemented() {

            }
          })

        }
      }
      else {
        // Read cached Analytics data
        val gson = Gson()
        val cleverTapEventData = PrefsManager.getInstance(context).getString("connectEventData", null)
        if (cleverTapEventData != null) {
          // The TypeToken keeps the generic element type, so Gson builds a list of maps rather
          // than raw objects.
          val type = object : TypeToken<java.util.ArrayList<LinkedHashMap<String, Any>>>() {}.type
          val eventLogList = gson.fromJson<java.util.ArrayList<LinkedHashMap<String, Any>>>(cleverTapEventData, type)
          // Read, append, write back: the whole list is rewritten on every cached event.
          eventLogList.add(hashMap)
          val gsonPayload = gson.toJson(eventLogList)
          PrefsManager.getInstance(context).putString("connectEventData", gsonPayload)
        } else {
          // The first cached event starts a new one-element list.
          val eventLogList = ArrayList<LinkedHashMap<String, Any>>()
          eventLogList.add(hashMap)
          val gsonPayload = gson.toJson(eventLogList)
          PrefsManager.getInstance(context).putString("connectEventData", gsonPayload)
        }
      }
    }

    @JvmStatic
    fun fireBannerRequest() {
      if (::methodChannel.isInitialized) {
        getPluginInstance().invokeMethodAsync("executeBannerRequest", object : ResultCallback<String> {

          // Returns true once a non-empty banner list is found and the worker thread is started. A
          // null reply reaches here as the text "null", parses to null, and returns false.
          override fun success(s: String?): Boolean {

            val bannerList = Gson().fromJson<BannerResponse>(s, BannerResponse::class.java)?.getBanners()
            if (bannerList != null && bannerList.size > 0) {
              try {
                // sync banner
                val thread = Thread {
                  val gson = Gson()
                  try {
                    val context :Context= applicationContext
                    val bannerRepository = BannerRepository.getInstance(context)
                    val db = bannerRepository.database
                    val bannerDao = db?.bannerDao()
                    // The whole list is passed to syncBanners first, then each banner is inserted
                    // on its own below.
                    BannerHelper.syncBanners(bannerList, db)

                    for (banner in bannerList) {
                      val bannerEntity = BannerEntity()
                      bannerEntity.bannerId = banner.bannerId
                      // The type is chosen in order: video if videoUrl is set, else image if
                      // imageUrl is set, else gif. A banner with both URLs is stored as video.
                      bannerEntity.type = if (banner.videoUrl != null) "video" else if (banner.imageUrl != null) "image" else "gif"
                      bannerEntity.bannerJson = gson.toJson(banner)
                      // Each insert starts with a play count of 0.
                      bannerEntity.playCount = 0
                      bannerDao?.insert(bannerEntity)


                    }

                    if (bannerList.size > 0) {
                      val downloadServiceIntent = Intent(context, ConnectDownloadService::class.java)
                      // The list is placed in BannerListHolder before the service start is
                      // requested.
                      BannerListHolder.setBanners(bannerList)
                      context.startService(downloadServiceIntent)
                    }
                  } catch (e: java.lang.Exception) {
                    // Failures inside the thread are only printed; the callback has already
                    // returned true by then.
                    e.printStackTrace()
                  }
                }
                thread.start()
                return true
              }
              catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                return false
              }
            }
            DebugLog.debug(TAG, "No content $bannerList")
            return false;
          }
          override fun onError(message:String):Boolean{

            // Errors report false and leave nothing stored.
            return false
          }
        } )
      }
      else {
        // No channel yet, so the request is deferred.
        CallDetectionReceiver.requestBannerAfterCall()
      }
    }


  }

  /**
   * v2 embedding path. The binding is kept for sendEvent, and the registrar is null, so the
   * activity comes later from onAttachedToActivity.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    ConnectFeaturePlugin.flutterPluginBinding = flutterPluginBinding
    println("onAttachedToEngine Called")
    setupChannels(flutterPluginBinding.applicationContext, flutterPluginBinding.binaryMessenger, null)
  }

  /**
   * Both branches create the same two channel names. The v1 branch uses the registrar's messenger
   * rather than the messenger parameter.
   */
  private fun setupChannels(context: Context, messenger: BinaryMessenger, registrar: Registrar?) {
    this.context = context.applicationContext

    if (registrar != null) {
      // V1 embedding setup for activity listeners.
      activity = registrar.activeContext() as Activity //Activity from registrar

      channel = MethodChannel(registrar.messenger(), "plugin.baseline/connect_feature/method")
      eventChannel = EventChannel(registrar.messenger(), "plugin.baseline/connect_feature/event")

    } else {
      channel = MethodChannel(messenger, "plugin.baseline/connect_feature/method")
      eventChannel = EventChannel(messenger, "plugin.baseline/connect_feature/event")

    }
    // From here on, sendAnalyticsEvent sends directly and fireBannerRequest no longer defers.
    methodChannel = channel
    // The static context gets the context as passed, while this.context holds its
    // applicationContext.
    applicationContext = context
    channel.setMethodCallHandler(this)
    eventChannel.setStreamHandler(this)
  }

  /**
   * Replays each cached event as its own channel call. Gson reads JSON numbers back as Double, so
   * eventName goes through AppUtils.formatNumber and toInt, for example 5.0 back to 5; nested
   * eventData arrives as a LinkedTreeMap. The first successful reply clears the whole key.
   */
  fun flushStoredEvents () {
    // Check shared preference if we have previously stored Analytics. Flush them to the host app
    val cleverTapData = PrefsManager.getInstance(context).getString("connectEventData", null)
    if (cleverTapData != null) {
      val type = object : TypeToken<ArrayList<HashMap<String, Any>>>() {}.type
      val eventLogList = Gson().fromJson<java.util.ArrayList<HashMap<String, Any>>>(cleverTapData, type)

      eventLogList.forEach { savedhashMap ->
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["eventName"] = AppUtils.formatNumber(savedhashMap["eventName"] as Double).toInt()
        hashMap["eventData"] = savedhashMap["eventData"] as LinkedTreeMap<*, *>

        // The guard checks this instance's channel, but the send below uses the static
        // methodChannel.
        if (::channel.isInitialized) {
          val handler = Handler(Looper.getMainLooper())

          handler.post {
            methodChannel.invokeMethod("sendAnalyticsEvents", hashMap, object : MethodChannel.Result {
              override fun success(result: Any?) {
                Log.d("ConnectAnalyticsSent", "" + result)

                // Delete all previously saved Analytics from Shared preference
                PrefsManager.getInstance(context).putString("connectEventData", null)
              }

              override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                Log.d("error", "" + errorDetails)
              }

              override fun notImplemented() {
              }
            })
          }
        }
      }
    }
  }

  /**
   * Routes each Dart method name to its handler. Unmatched names reply notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "startConnectFeature"-> {
        ConnectToggle.enableConnect(context)
        result.success(true)
        return
      }
      "stopConnectFeature"-> {
        ConnectToggle.disableConnect(context)
        result.success(true)
        return
      }

      "onPhoneStatePermissionDenied"->{
        handleGetSharedBoolean(call, result)
        return
      }
      "askOverLayPermissionFromHomePage"->{
        handleAskOverlayPermission(call, result)
        return
      }
      "callOverLayActivityFromHomePage" -> {
        handleCallOverlayActivity(result)
        return
      }
      "getSharedString" -> {
        handleGetSharedString(call, result)
        return
      }
      "getSharedBoolean" -> {
        handleGetSharedBooleanValue(call, result)
        return
      }
      "getSharedPrefBoolValue" -> {
        handleGetSharedPrefBoolValue(call, result)
        return
      }
      "getUserStatusForBannerRequest" -> {
        handleGetUserStatusForBannerRequest(call, result)
        return
      }
      "onPhoneStatePermissionGranted" -> {
        handleOnPhoneStatePermissionGranted(call, result)
        return
      }
      "onPhoneStatePermissionAlreadyGranted" -> {
        handleOnPhoneStatePermissionGranted(call, result)
        return
      }
      "initialize" -> {
        handleInitialize(call, result)
        return
      }
      "writeSharedStringValue" -> {
        handleWriteSharedString(call, result)
        return
      }
      "writeSharedBooleanValue" -> {
        handleWriteSharedBoolean(call, result)
        return
      }
      "writeSharedIntValue" -> {
        handleWriteSharedInt(call, result)
        return
      }
      "setAppConfigConnectConfiguration" -> {
        handleSetAppConfig(call, result)
        return
      }
      "setUserSelectedConnectConfiguration" -> {
        handleSetUserSelectedConfig(call, result)
        return
      }
      "setUserSubscriptionDTO" -> {
        handleSetUserSubscription(call, result)
        return
      }

      "checkIfSettingcanDrawOverLay"->{
        // Below API 23 this falls through and replies false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (Settings.canDrawOverlays(context)) {
            result.success(true)
            return
          }
        }
        result.success(false)
        return
      }
      else -> result.notImplemented()
    }
  }

  /**
   * Only the connect_banner_action action sends onConnectBannerClick, carrying the intent's data
   * as a string, which is "null" when there is no data. It returns true for any intent, so
   * onNewIntent always keeps the intent.
   */
  private fun handleConnectBannerIntent(intent: Intent?, fromOnNewintent: Boolean):Boolean {
    intent?.action?.let {
      if ("connect_banner_action" == it) {
        sendEvent("onConnectBannerClick", hashMapOf("extra_connect_deep_link" to intent.data.toString()))
      }
    }
    return true
  }

  /**
   * Delivers the same map twice: to the event stream as a one-element list, and on the UI thread
   * to a new channel named connect_feature on the engine's executor.
   */
  private fun sendEvent(methodName: String, map: HashMap<String, *>, enableCache: Boolean = false) {
    val channel = MethodChannel(flutterPluginBinding?.flutterEngine?.dartExecutor, "connect_feature")
    this.eventSink?.success(mapToList(map))
    runOnUiThread {
      channel.invokeMethod(methodName, map)
    }
  }

  /**
   * Wraps the map in a list, for example {a: 1} becomes [{a: 1}].
   */
  fun mapToList(map: HashMap<String, *>):List<Map<String,*>>{
    val list = java.util.ArrayList<Map<String, *>>()
    list.add(map)
    return list
  }

  /**
   * Needs the stored activity. If it was never set, the uninitialized-property exception is caught
   * and logged, and the function is not run.
   */
  private fun runOnUiThread(function: Runnable) {
    try {
      activity.runOnUiThread(function)
    } catch (e: Exception) {
      Log.e("Exception ", "Exception while running on main thread - ")
      e.printStackTrace()
    }
  }

  /**
   * Returning true tells Flutter the intent was handled. Storing it on the activity lets a later
   * initialize read it as activity.intent.
   */
  override fun onNewIntent(intent: Intent): Boolean {
    Log.d("onNewIntent", "onNewIntent")
    val response = handleConnectBannerIntent(intent, true)
    if (response)
      activity.intent = intent
    return response
  }

  /**
   * Only the handlers are removed. The static methodChannel stays initialized, so the static
   * senders still treat it as available.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    println("onDetachedFromEngine Called")
    channel.setMethodCallHandler(null)
    eventChannel.setStreamHandler(null)

  }

  /**
   * Registers for new intents and stores the activity used by runOnUiThread and handleInitialize.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    binding.addOnNewIntentListener(this)
    println("onAttachedToActivityCalled2")
    activity = binding.activity
  }

  /**
   * Repeats the attach steps for the recreated activity.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    binding.addOnNewIntentListener(this)
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // Do nothing.
  }
  override fun onDetachedFromActivity() {
    // Do nothing.
  }

  /**
   * A new subscription replaces any earlier sink.
   */
  override fun onListen(o: Any?, events: EventChannel.EventSink) {
    println("ConnectFeaturePlugin : onListen")
    eventSink = events
  }

  override fun onCancel(o: Any?) {
    println("ConnectFeaturePlugin : onCancel")
    eventSink = null
  }

  /**
   * Replies with [stored flag, permission ready]. The second value is true only when the flag
   * under the argument key is true, is_connect_enabled_by_user is true, the API is 23 or higher,
   * overlays are allowed and READ_PHONE_STATE is granted. For example, with overlays blocked the
   * reply is [true, false].
   */
  private fun handleGetSharedPrefBoolValue(call: MethodCall, result: Result){
    var isConnectPermissionGranted = false
    val isConnectEnabledResult = PrefsManager.getInstance(context).getBoolean(call.arguments<String>(), false)
    if(isConnectEnabledResult){
      val connectEnabled = PrefsManager.getInstance(context).getBoolean("is_connect_enabled_by_user",false)
      if(connectEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        val overlayPermission = Settings.canDrawOverlays(context)
        if(overlayPermission){
          val audioPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
          if(audioPermission ==PERMISSION_GRANTED) isConnectPermissionGranted = true
        }
      }

    }
    val list = ArrayList<Boolean>()
    list.add(isConnectEnabledResult)
    list.add(isConnectPermissionGranted)
    result.success(list)
  }

  private fun handleInitialize(call: MethodCall, result: Result) {

    // Order matters here: the launch intent is handled first, then cached analytics are flushed,
    // then any pending banner request is fired, and only then does the call reply true.
    // An engine with no activity attached, such as a background engine, has no launch intent.
    if (hasActivity() && !AppLaunchHelper.isLaunchedFromHistory(activity.intent)) {
      handleConnectBannerIntent(activity.intent, false)
    }

    flushStoredEvents()
    updateBannerRequestFlag()

    result.success(true)

  }

  /**
   * The flag is cleared only in invokeMethodAsync when a reply succeeds, so an error reply leaves
   * it set for the next initialize.
   */
  private fun updateBannerRequestFlag() {
    // Check for any pending Banner request message and execute if there is any
    requestBannerApi = PrefsManager.getInstance(context).getBoolean("request_banner_api_after_call", false)

    if (requestBannerApi) {
      fireBannerRequest()
    }
  }

  /**
   * Expects a map whose sharedPrefKey and sharedPrefValue are Strings. A missing key or another
   * type makes the cast throw before any reply. The reply is whatever putString returns.
   */
  private fun handleSetAppConfig(call: MethodCall, result: Result) {
    call.arguments<Map<String, *>>().let {map ->

      val appConfigKey = map["sharedPrefKey"] as String
      val appConfigValue = map["sharedPrefValue"] as String
      result.success(PrefsManager.getInstance(context).putString(appConfigKey, appConfigValue))
    }
  }

  /**
   * Same map shape and behaviour as handleSetAppConfig.
   */
  private fun handleSetUserSelectedConfig(call: MethodCall, result: Result) {
    call.arguments<Map<String, *>>().let {map ->

      val appConfigKey = map["sharedPrefKey"] as String
      val appConfigValue = map["sharedPrefValue"] as String
      result.success(PrefsManager.getInstance(context).putString(appConfigKey, appConfigValue))
    }
  }

  /**
   * Same map shape and behaviour as handleSetAppConfig.
   */
  private fun handleSetUserSubscription(call: MethodCall, result: Result) {
    call.arguments<Map<String, *>>().let {map ->

      val appConfigKey = map["sharedPrefKey"] as String
      val appConfigValue = map["sharedPrefValue"] as String
      result.success(PrefsManager.getInstance(context).putString(appConfigKey, appConfigValue))
    }
  }

  /**
   * Same map shape and behaviour as handleSetAppConfig.
   */
  private fun handleWriteSharedString(call: MethodCall, result: Result) {
    call.arguments<Map<String, *>>().let {map ->

      val appConfigKey = map["sharedPrefKey"] as String
      val appConfigValue = map["sharedPrefValue"] as String
      result.success(PrefsManager.getInstance(context).putString(appConfigKey, appConfigValue))
    }
  }

  /**
   * sharedPrefValue must arrive as a Boolean, or the cast throws before any reply.
   */
  private fun handleWriteSharedBoolean(call: MethodCall, result: Result) {
    call.arguments<Map<String, *>>().let {map ->

      val appConfigKey = map["sharedPrefKey"] as String
      val appConfigValue = map["sharedPrefValue"] as Boolean
      result.success(PrefsManager.getInstance(context).putBoolean(appConfigKey, appConfigValue))
    }
  }
  /**
   * sharedPrefValue must arrive as an Int. The standard codec sends Dart ints that fit in 32 bits
   * as Integer, but 3000000000 arrives as Long and the cast fails.
   */
  private fun handleWriteSharedInt(call: MethodCall, result: Result) {
    call.arguments<Map<String, *>>().let {map ->

      val appConfigKey = map["sharedPrefKey"] as String
      val appConfigValue = map["sharedPrefValue"] as Int

      result.success(PrefsManager.getInstance(context).putInt(appConfigKey, appConfigValue))
    }
  }

  /**
   * Replies null when no string is stored under the key.
   */
  private fun handleGetSharedString(call: MethodCall, result: Result) {
    call.arguments<String>().let {arg ->

      result.success(PrefsManager.getInstance(context).getString(arg, null))
    }
  }

  /**
   * Defaults to false when the key is absent.
   */
  private fun handleGetSharedBoolean(call: MethodCall, result: Result) {
    call.arguments<String>().let {arg ->

      result.success(PrefsManager.getInstance(context).getBoolean(arg, false))
    }
  }

  /**
   * Same lookup as handleGetSharedBoolean, reached under another method name.
   */
  private fun handleGetSharedBooleanValue(call: MethodCall, result: Result) {
    call.arguments<String>().let {arg ->

      result.success(PrefsManager.getInstance(context).getBoolean(arg, false))
    }
  }

  /**
   * Passes the map from Dart unchanged to BannerHelper.getSubscriptionStatus and replies with its
   * result.
   */
  private fun handleGetUserStatusForBannerRequest(call: MethodCall, result: Result) {
    call.arguments<Map<String, String>>().let {arg ->
      result.success(BannerHelper.getSubscriptionStatus(arg))
    }
  }
  /**
   * If overlays are already allowed, replies true and does nothing else. Otherwise the
   * already-granted route first stores the current time under the key given as the argument. Both
   * routes then open the permission activity with action profile_page and reply true.
   * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
   * context, not an activity.
   */
  private fun handleOnPhoneStatePermissionGranted(call: MethodCall, result: Result) {
    val overlayPermission:Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Settings.canDrawOverlays(context)
    }else{
      false
    }
    if(overlayPermission){
      result.success(true)
      return
    }
    if(call.method == "onPhoneStatePermissionAlreadyGranted"){
      PrefsManager.getInstance(context).putLong(call.arguments<String>(), ConnectToggle.currentTimeMillis())
    }
    val mIntent = Intent(context, ConnectOverlayPermissionActivity::class.java)
    mIntent.action = "profile_page"
    mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(mIntent)
    result.success(true)
  }
  /**
   * Replies with the raw permission status, PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), and
   * opens the permission activity only when the permission is not granted.
   */
  private fun handleAskOverlayPermission(call: MethodCall, result: Result) {
    var permissionStatus = ContextCompat.checkSelfPermission(context, PermissionList.getRequiredPermissions()[1])
    if(permissionStatus!= PERMISSION_GRANTED){
      val mIntent = Intent(context, ConnectOverlayPermissionActivity::class.java)
      mIntent.action = "action_home"
      mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      context.startActivity(mIntent)
    }
    result.success(permissionStatus)
  }

  /**
   * Enables connect every time. connect_enabled is set and the prompt considered only when the
   * config is enabled. The reply is true either way.
   */
  private fun handleCallOverlayActivity(result: Result) {
    val prefsManager = PrefsManager.getInstance(context)
    ConnectToggle.enableConnect(context)

    val config = ConfigManager.getInstance().getConfig(context)
    if(config.isEnabled){

      prefsManager.putBoolean("connect_enabled", true)

      val permissionAskedTime = PrefsManager.getInstance(context).getLong("overlay_in_app_permission_asked_time", -1)

      // The prompt shows again once the current day reaches the asked day plus the configured
      // gap. For example, asked on day 100 with a gap of 3 means it shows again from day 103
      // (across a year's end too). The -1 default means it was never asked, so the prompt always
      // shows then.
      if( ConnectToggle.daysPassed(permissionAskedTime, config.getInAppPermissionOnceInDaysNumber()) || permissionAskedTime==-1L) {
        // The asked time is stored before the launch, so a repeat call inside the gap does not
        // prompt again.
        PrefsManager.getInstance(context).putLong("overlay_in_app_permission_asked_time", ConnectToggle.currentTimeMillis())

        val mIntent = Intent(context, ConnectOverlayPermissionActivity::class.java)
        mIntent.action = "action_home"
        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(mIntent)
      }
    }
    result.success(true)
  }

  /**
   * Posts the call to the main looper with no arguments. On success the reply is turned into text
   * with toString, so a null reply becomes "null". On error the callback gets errorMessage. On
   * notImplemented the callback is not invoked.
   */
  private fun invokeMethodAsync(functionName: String, callback: ResultCallback<String>) {

    val handler = Handler(Looper.getMainLooper())

    handler.post {
      methodChannel.invokeMethod(functionName, null, object : MethodChannel.Result {
        override fun success(result: Any?) {
          Log.d("Results", "" + result)

          // The deferred-request flag is cleared before the callback runs, so the request is not
          // repeated even when the reply holds no banners.
          PrefsManager.getInstance(applicationContext).putBoolean("request_banner_api_after_call", false)

          callback.success(result.toString())
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
          Log.d("error", "" + errorDetails)
          callback.onError(errorMessage);
        }

        override fun notImplemented() {

          Log.d("notImplemented", "notImplemented");
        }
      })
    }
  }
}
