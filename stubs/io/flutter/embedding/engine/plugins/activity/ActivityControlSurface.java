// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

/** How the activity tells the engine's plugins about itself. */
public interface ActivityControlSurface {

    void attachToActivity(Activity activity);

    void detachFromActivity();

    void onNewIntent(Intent intent);
}
