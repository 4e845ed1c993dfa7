/*
 * Flutter plugin that answers three method-channel calls about ringtones: saving a downloadable
 * ringtone as the device ringtone, building a preview URL for a clip, and returning the id of the
 * current default ringtone. setupChannel must run before any call, because it fills the lateinit
 * context and channel. onAttachedToEngine runs it with the engine's messenger. The outcome of a
 * save never goes through the call's Result. It comes back later as a separate success or error
 * call that this plugin invokes on the same channel.
 */
package app.ringtone

import android.content.Context
import app.ringtone.callback.SaveCallback
import app.ringtone.info.RingtoneInfo
import app.ringtone.storage.download.PreviewUrlBuilder
import app.ringtone.system.RingtoneSaver
import app.ringtone.system.RingtoneUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.PluginRegistry

class RingtonePlugin: FlutterPlugin, MethodCallHandler {

  private lateinit var methodChannel : MethodChannel

  private lateinit var context: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    println("onAttachedToEngine Called")
    setupChannel(applicationContext = flutterPluginBinding.applicationContext, messenger = flutterPluginBinding.binaryMessenger, null)
  }
  companion object {}

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel.setMethodCallHandler (null)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // Method names are matched exactly, and any other name gets notImplemented.
    if(call.method.equals("setRingtone"))
      setRingtone(call, result)
    else if (call.method.equals("getPreviewURL"))
      generatePreviewUrl(call, result)
    else if (call.method.equals("getActiveRingTone"))
      getActiveRingtone(call, result)
    else
      result.notImplemented()
  }

  /**
   * When a registrar is passed, its messenger replaces the given one. Both paths bind the same
   * channel name, which the Dart side must use verbatim.
   */
  fun setupChannel(applicationContext: Context, messenger: BinaryMessenger, registrar: PluginRegistry.Registrar?) {
    // Stores the application context of whatever context is passed in.
    context = applicationContext.applicationContext
    if(registrar != null)
      methodChannel = MethodChannel(registrar.messenger(), "plugin.baseline/ringtones/method")
    else
      methodChannel = MethodChannel(messenger, "plugin.baseline/ringtones/method")
    methodChannel.setMethodCallHandler(this)
  }

  /**
   * The content id, name and download URL come from the nested ringback_content map. A missing key
   * leaves that field null, and a missing map makes the cast throw.
   */
  fun setRingtone(call: MethodCall, result: MethodChannel.Result) {
    val arguments: Map<String, Any> = call.arguments()
    val ringbackContent = arguments["ringback_content"] as Map<String, String>
    val ringtoneInfo = RingtoneInfo()
    ringtoneInfo.id = ringbackContent["content_id"]
    ringtoneInfo.name = ringbackContent["content_name"]
    ringtoneInfo.downloadUrl = ringbackContent["download_url"]
    val ringtoneSaver = RingtoneSaver(context)
    ringtoneSaver.checkPermissionAndSave(ringtoneInfo, null, object : SaveCallback {
      override fun onError(error: String?) {
        // A null error message is sent as an empty string under the error key.
        val err = error ?: ""
        val args: MutableMap<String, Any> = LinkedHashMap()
        args["error"] = err
        methodChannel.invokeMethod("setRingtoneErrorCallback", args)
      }

      override fun onSuccess(data: Any?) {
        methodChannel.invokeMethod("setRingtoneSuccessCallback", null)
      }
    })
  }

  fun getActiveRingtone(call: MethodCall, result: MethodChannel.Result) {
    // Sends the default ringtone's id, or null when there is no default ringtone or it has no id.
    val ringtoneInfo: RingtoneInfo? = RingtoneUtils.getDefaultRingtone(context)
    if (ringtoneInfo?.id != null) {
      result.success(ringtoneInfo.id)
    } else {
      result.success(null)
    }
  }

  fun generatePreviewUrl(call: MethodCall, result: MethodChannel.Result) {
    val arguments: Map<String, Any> = call.arguments()
    val songData = arguments["ringback_content"] as Map<String, String>
    val madeUrl = arguments["made_url"] as String
    // The extension falls back to .aac when the argument is absent.
    val audioExtension = if (arguments["audio_extension"] != null) arguments["audio_extension"] as String else ".aac"
    val ringtoneInfo = RingtoneInfo()
    // time_stamps arrives as a string and is parsed with toLong, so a non-numeric value throws
    // NumberFormatException.
    val timeStamps = arguments["time_stamps"] as String
    ringtoneInfo.apply {
      id = songData["content_id"]
      folder = songData["made_context"]
      clipId = songData["made_reference_id"]
      name = songData["content_name"]
      category = songData["album_Name"]
      artist = songData["artist_name"]
    }
    val previewUrlBuilder = PreviewUrlBuilder()
    val url: String? = previewUrlBuilder.buildPreviewUrl(context, ringtoneInfo, madeUrl, timeStamps.toLong(), audioExtension)
    result.success(url)
  }
}
