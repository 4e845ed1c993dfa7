/*
 * Boots the app through DartSide and checks that MyApplication is the running application and that
 * the connect, ringtones, quaravia and autoprofile channels each answer a plain call. A second
 * test builds a bare FlutterEngine and shows that MyApplication.registerWith alone attaches the
 * Connect plugin to it. The attached plugin must answer on the channel and share the DartSide
 * activity.
 */
package com.vallevel.baseline3_flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.connect.feature.ConnectFeaturePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsAndEachChannelAnswers() {
        DartSide dart = DartSide.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        // With nothing granting overlay permission, the connect channel answers false.
        DartSide.Reply connect = dart.call("plugin.baseline/connect_feature/method", "checkIfSettingcanDrawOverLay", null);
        assertEquals("success", connect.kind);
        assertEquals(false, connect.value);
        // Only the reply kind is checked for ringtones; the language codes come back as an empty
        // list.
        DartSide.Reply ringtone = dart.call("plugin.baseline/ringtones/method", "getActiveRingTone", null);
        assertEquals("success", ringtone.kind);
        DartSide.Reply languages = dart.call("plugin.baseline/quaravia/method", "getSelectedLanguageCodes", null);
        assertEquals("success", languages.kind);
        assertEquals(new ArrayList<>(), languages.value);
        DartSide.Reply running = dart.call("plugin.baseline/autoprofile/method", "isAutoDetectionRunning", null);
        assertEquals("success", running.kind);
        // Either Boolean value passes; only the type is checked.
        assertTrue(running.value instanceof Boolean);

        // An unknown method gets the null envelope, which Reply.take turns into "notImplemented".
        assertEquals("notImplemented", dart.call("plugin.baseline/quaravia/method", "noSuchMethod", null).kind);
    }

    @Test
    public void registerWithAttachesConnectThroughTheRegistrar() {
        DartSide dart = DartSide.start();
        // A second engine with no plugins: only registerWith can put a handler on its channel.
        FlutterEngine engine = new FlutterEngine(dart.activity());
        engine.getActivityControlSurface().attachToActivity(dart.activity());

        ((MyApplication) RuntimeEnvironment.getApplication()).registerWith(new ShimPluginRegistry(engine));

        // A one-slot array holds the reply, since the lambda cannot assign a local variable; it is
        // read right after sending with no idle in between.
        Object[] reply = new Object[1];
        engine.getDartExecutor().sendFromDart("plugin.baseline/connect_feature/method",
                new MethodCall("checkIfSettingcanDrawOverLay", null), r -> reply[0] = r);
        // A one-element envelope is a success; here it carries false.
        assertArrayEquals(new Object[] {false}, (Object[]) reply[0]);
        assertSame(dart.activity(), ConnectFeaturePlugin.activity);
    }
}
