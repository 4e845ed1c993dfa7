// Stand-in for the Flutter engine, which can't be had here: only the members this project calls.
// The real class starts loading the Flutter runtime; here there is none to load.
package io.flutter.app;

import android.app.Application;

/** The application class of a Flutter app. */
public class FlutterApplication extends Application {
}
