/*
 * Serves a Flutter method channel named plugin.baseline/quaravia/method, turning each Dart call
 * into a read or write on the SharedPrefProvider singleton. The stored values are the msisdn, the
 * selected language codes, the user token, the avatar path and type, and a badge flag. The engine
 * calls onAttachedToEngine, which runs initChannel to keep the application context and register
 * this object as the handler; onMethodCall then picks a handler by method name. Each handler looks
 * up SharedPrefProvider.getInstance(appContext) and answers through result once, and every setter
 * answers true. initChannel must run first, since appContext and channel stay null until it does.
 */
package app.quaravia;

import android.content.Context;

import com.dordatix.autoprofile.preference.SharedPrefProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;

public class QuaraViaPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public Context appContext;
    public MethodChannel channel;

    /**
     * A non-null registrar wins, and its messenger is used in place of the messenger argument;
     * onAttachedToEngine passes null, so the binding's messenger is used. Only the application
     * context is kept, not the context passed in.
     */
    public final void initChannel(Context context, BinaryMessenger messenger, PluginRegistry.Registrar registrar) {
        appContext = context.getApplicationContext();
        if (registrar != null) {
            channel = new MethodChannel(registrar.messenger(), "plugin.baseline/quaravia/method");
        } else {
            channel = new MethodChannel(messenger, "plugin.baseline/quaravia/method");
        }
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        initChannel(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger(), null);
    }

    // FlutterPlugin
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // This only clears the handler; channel and appContext stay set. It requires initChannel
        // to have run, since channel is null before that.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Names are compared exactly, including case, so any other name, such as getmsisdn, gets
        // notImplemented.
        if (call.method.equals("getMsisdn")) {
            getMsisdn(call, result);
        } else if (call.method.equals("setMsisdn")) {
            setMsisdn(call, result);
        } else if (call.method.equals("getSelectedLanguageCodes")) {
            getSelectedLanguageCodes(call, result);
        } else if (call.method.equals("setToken")) {
            setToken(call, result);
        } else if (call.method.equals("getAvatarImagePath")) {
            getAvatarImagePath(call, result);
        } else if (call.method.equals("setAvatarImagePath")) {
            setAvatarImagePath(call, result);
        } else if (call.method.equals("getAvatarImageType")) {
            getAvatarImageType(call, result);
        } else if (call.method.equals("setAvatarImageType")) {
            setAvatarImageType(call, result);
        } else if (call.method.equals("isBadgeSeenForUserProfileSupported")) {
            isBadgeSeenForUserProfileSupported(call, result);
        } else if (call.method.equals("setBadgeSeenForUserProfileSupported")) {
            setBadgeSeenForUserProfileSupported(call, result);
        } else {
            result.notImplemented();
        }
    }

    public final void getMsisdn(MethodCall call, MethodChannel.Result result) {
        SharedPrefProvider prefs =  SharedPrefProvider.getInstance(appContext);
        
        // The stored flag decides the reply: with hasMsisdn false the reply is null, even if a
        // number was saved before.
        if (prefs.hasMsisdn()) {
            result.success(prefs.getMsisdn());
        } else {
            result.success(null);
        }
    }
    
    public final void setMsisdn(MethodCall call, MethodChannel.Result result) {
        SharedPrefProvider prefs =  SharedPrefProvider.getInstance(appContext);
        String msisdn = (String) call.arguments;
        prefs.setMsisdn(msisdn);
        // Passing null stores null and clears the flag, so a later getMsisdn replies null; an
        // argument that is not a String fails the cast above.
        prefs.setHasMsisdn(msisdn != null);
        result.success(true);
    }

    public final void getSelectedLanguageCodes(MethodCall call, MethodChannel.Result result) {
        if (SharedPrefProvider.getInstance(appContext).hasSelectedLanguageCodes()) {
            result.success(SharedPrefProvider.getInstance(appContext).getSelectedLanguageCodes());
        } else {
            // Replies with an empty list rather than null, so Dart gets [] when nothing was
            // selected.
            result.success(new ArrayList<String>());
        }
    }

    public final void setToken(MethodCall call, MethodChannel.Result result) {
        SharedPrefProvider.getInstance(appContext).setUserToken((String) call.arguments);
        result.success(true);
    }

    public final void getAvatarImagePath(MethodCall call, MethodChannel.Result result) {
        // Unlike getMsisdn, there is no has-flag check here; whatever the provider returns is sent
        // back.
        result.success(SharedPrefProvider.getInstance(appContext).getAvatarImagePath());
    }

    public final void setAvatarImagePath(MethodCall call, MethodChannel.Result result) {
        SharedPrefProvider.getInstance(appContext).setAvatarImagePath((String) call.arguments);
        result.success(true);
    }

    public final void getAvatarImageType(MethodCall call, MethodChannel.Result result) {
        result.success(SharedPrefProvider.getInstance(appContext).getAvatarImageType());
    }

    public final void setAvatarImageType(MethodCall call, MethodChannel.Result result) {
        SharedPrefProvider.getInstance(appContext).setAvatarImageType((String) call.arguments);
        result.success(true);
    }

    public final void isBadgeSeenForUserProfileSupported(MethodCall call, MethodChannel.Result result) {
        result.success(SharedPrefProvider.getInstance(appContext).isBadgeSeenForUserProfileSupported());
    }

    public final void setBadgeSeenForUserProfileSupported(MethodCall call, MethodChannel.Result result) {
        // The argument must arrive as a Dart bool; any other type fails the cast.
        SharedPrefProvider.getInstance(appContext).setBadgeSeenForUserProfileSupported((Boolean) call.arguments);
        result.success(true);
    }

}
