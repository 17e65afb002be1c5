// Stand-in for the Flutter host (the Flutter engine is not served by any registry here).
package io.flutter.app;

import android.app.Application;

/** The application class that a Flutter app extends. */
public class FlutterApplication extends Application {
}
