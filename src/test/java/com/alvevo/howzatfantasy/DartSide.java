/*
 * Runs MainActivity under Robolectric and replays a script of JSON lines. Each line is either a
 * method call on a Flutter channel or a device event: an activity result, a permission answer, a
 * location fix or switch, a package install, a deep link or a push message. send() carries out one
 * line and then settle() drives the main looper for a while, serving the activities the app
 * started. Permission requests are held until an "answer" line, activity classes found on the
 * classpath are built and run, and every other start gets the result queued by a "result" line.
 * Every event, reply and start is printed and also returned by send(), and start() must run before
 * any send().
 */
package com.alvevo.howzatfantasy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import app.data.JsonConverter;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebasemessaging.FlutterFirebaseMessagingService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric as Android would, then plays the Dart side's and the
 * device's part from a calls file (-Dcalls=FILE), one JSON object a line. Tests use it too.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    /**
     * Set by start(); "link" lines deliver their intent through it.
     */
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /**
     * The engine's Dart executor, through which start() listens to events and send() invokes
     * methods.
     */
    public BinaryMessenger messenger;
    /** Activities the app started that run here, until they finish. */
    public final List<Activity> opened = new ArrayList<>();
    /**
     * Holds what was printed since the current send() began; cleared on each send, so the returned
     * text covers one line plus anything printed while it settled, including events from other
     * threads.
     */
    private final StringBuilder printed = new StringBuilder();
    /**
     * The pending ACTION_REQUEST_PERMISSIONS intent, or null; only one is held, so a second
     * request replaces the first until an "answer" line clears it.
     */
    private Intent permissionDialog;
    /**
     * The result for the next start-for-result that has no activity class here; it is reset to
     * RESULT_CANCELED with no data after each use, so a "result" line answers one start only.
     */
    private int nextResult = Activity.RESULT_CANCELED;
    private Intent nextData;

    /**
     * The file comes from the system property "calls"; Paths.get throws NullPointerException when
     * the property is unset.
     */
    @Test
    public void run() throws Exception {
        // Setting ShadowLog.stream affects only later logs, so logs already captured during setup
        // are printed first.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + " " + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.trim().isEmpty()) {
                send(line);
            }
        }
    }

    /** Starts MainActivity and listens on every event channel. */
    public DartSide start() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // engine exists before the next line reads it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        messenger = activity.getFlutterEngine().getDartExecutor();
        for (final String channel : messenger.eventChannelNames()) {
            messenger.listen(channel, null, new EventChannel.EventSink() {
                public void success(Object event) {
                    print(channel + " event " + event);
                }

                public void error(String code, String message, Object details) {
                    print(channel + " error " + code + " " + message);
                }
            });
        }
        // settle(0) still makes one full pass, because its loop is a do-while.
        settle(0);
        return this;
    }

    /** Does one line of a calls file and gives what it printed. */
    public String send(String line) throws Exception {
        printed.setLength(0);
        JSONObject json = new JSONObject(line);
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The first key found in this order decides the kind of line, so a line with both
        // "channel" and "result" is only a method call.
        if (json.has("channel")) {
            final String name = json.getString("channel") + " " + json.getString("method");
            // A missing "arguments" key gives null here; strings, numbers and booleans pass
            // through unchanged.
            Object arguments = json.opt("arguments");
            if (arguments instanceof JSONObject) {
                arguments = new JsonConverter().toMap((JSONObject) arguments);
            } else if (arguments instanceof JSONArray) {
                // The converter takes only objects, so an array is wrapped under key "a" and
                // unwrapped after converting; for example [1,2] becomes {"a":[1,2]}, and get("a")
                // returns the converted array.
                arguments = new JsonConverter().toMap(new JSONObject().put("a", arguments)).get("a");
            } else if (arguments == JSONObject.NULL) {
                arguments = null;
            }
            // Replies print as "channel method -> success result"; tests search the returned text
            // for these.
            messenger.invokeMethod(json.getString("channel"), new MethodCall(json.getString("method"), arguments), new MethodChannel.Result() {
                public void success(Object result) {
                    print(name + " -> success " + result);
                }

                public void error(String code, String message, Object details) {
                    print(name + " -> error " + code + " " + message);
                }

                public void notImplemented() {
                    print(name + " -> notImplemented");
                }
            });
        } else if (json.has("result")) {
            // Extras are put into the data intent as strings.
            nextResult = json.getInt("result");
            nextData = new Intent();
            JSONObject extras = json.optJSONObject("extras");
            for (int i = 0; extras != null && i < extras.names().length(); i++) {
                nextData.putExtra(extras.names().getString(i), extras.getString(extras.names().getString(i)));
            }
        } else if (json.has("answer")) {
            answerPermissions(json.getString("answer"));
        } else if (json.has("location")) {
            // The array is [latitude, longitude, accuracy], and the fix is stamped with the
            // current time.
            JSONArray fix = json.getJSONArray("location");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix.getDouble(0));
            location.setLongitude(fix.getDouble(1));
            location.setAccuracy((float) fix.getDouble(2));
            location.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(location);
        } else if (json.has("locationOn")) {
            shadowOf(locationManager).setLocationEnabled(json.getBoolean("locationOn"));
        } else if (json.has("install")) {
            // The app's label is its package name.
            PackageInfo info = new PackageInfo();
            info.packageName = json.getString("install");
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = info.packageName;
            shadowOf(packageManager).installPackage(info);
            if (json.optBoolean("upi")) {
                ComponentName component = new ComponentName(info.packageName, info.packageName + ".Pay");
                shadowOf(packageManager).addActivityIfNotPresent(component);
                IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                filter.addDataScheme("upi");
                shadowOf(packageManager).addIntentFilterForActivity(component, filter);
            }
        } else if (json.has("link")) {
            // newIntent delivers the VIEW intent to the running MainActivity as a new intent, not
            // a new activity.
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("link"))));
        } else if (json.has("push")) {
            JSONObject message = json.getJSONObject("push");
            Map<String, String> data = new HashMap<>();
            // names() is null for an empty object, so {} sends an empty map.
            for (int i = 0; message.names() != null && i < message.names().length(); i++) {
                data.put(message.names().getString(i), message.getString(message.names().getString(i)));
            }
            new FlutterFirebaseMessagingService().onMessageReceived(data);
        }
        // The wait defaults to 300 ms.
        settle(json.optInt("wait", 300));
        return printed.toString();
    }

    /** Answers the permission dialog as the user would, through the activity's own result path. */
    private void answerPermissions(String answer) {
        // An answer with no pending request does nothing.
        if (permissionDialog == null) {
            return;
        }
        if (answer.equals("dismiss")) { // the dialog is interrupted: no permissions, no results
            shadowOf(activity).receiveResult(permissionDialog, Activity.RESULT_CANCELED, null);
            permissionDialog = null;
            return;
        }
        // The int array starts at 0, which is PERMISSION_GRANTED, so only denials need writing.
        String[] permissions = permissionDialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            // Every answer other than "allow" and "dismiss" denies. "deny" also sets the rationale
            // flag, so the app may explain and ask again; any other word denies with the flag off,
            // as a denial the user asked not to see again.
            if (answer.equals("allow")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions[i]);
                results[i] = PackageManager.PERMISSION_DENIED;
            }
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], answer.equals("deny"));
        }
        // The data carries names and results in the extras Android's permission screen returns.
        shadowOf(activity).receiveResult(permissionDialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Cleared so a second answer line is ignored.
        permissionDialog = null;
    }

    /** Runs the main looper, waits for other threads, and serves the activities the app started. */
    private void settle(int waitMillis) throws RuntimeException {
        long end = System.currentTimeMillis() + waitMillis;
        do {
            // idle() runs every task queued on the main looper, including work other threads
            // posted during the previous sleep.
            shadowOf(getMainLooper()).idle();
            // Starts for result are drained first and keyed by the intent object, so the
            // application's queue below can tell which of its intents expect a result. A request
            // code below zero means no result is wanted, as in Android.
            Map<Intent, Integer> forResult = new IdentityHashMap<>();
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (started.requestCode >= 0) {
                    forResult.put(started.intent, started.requestCode);
                }
            }
            // The application's queue holds every start, for result or not, in order.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                serve(intent, forResult.get(intent));
            }
            // Iterates over a copy because finished activities are removed inside the loop.
            for (Activity child : new ArrayList<>(opened)) {
                if (child.isFinishing()) {
                    opened.remove(child);
                    // The result goes to the activity that is now on top: the last remaining
                    // child, or MainActivity when none is left. For example, with MainActivity, A
                    // and B open, B finishing answers A.
                    Activity starter = opened.isEmpty() ? activity : opened.get(opened.size() - 1);
                    // receiveResult matches by the child's own intent, which is the very intent it
                    // was started with (see serve).
                    shadowOf(starter).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                }
            }
            try {
                // The pause gives other threads time to post to the main looper before the next
                // pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // Runs tasks posted during the last sleep, so nothing queued is left for the next line.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Prints the start with all extras as "started <intent> key=value ...", adding "for result N"
     * when a result is wanted, then decides who answers it.
     */
    private void serve(Intent intent, Integer requestCode) {
        StringBuilder line = new StringBuilder("started " + intent);
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
            line.append(" ").append(key).append("=").append(extras.get(key));
        }
        print(line + (requestCode == null ? "" : " for result " + requestCode));
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionDialog = intent; // an "answer" line answers it
        }
        // Plain starts get no answer, and a permission dialog waits for its "answer" line.
        if (requestCode == null || permissionDialog == intent) {
            return;
        }
        Activity starter = opened.isEmpty() ? activity : opened.get(opened.size() - 1);
        Class<?> own = null;
        try {
            // Implicit intents and classes not on this classpath leave own null and take the
            // queued result.
            own = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException notHere) {
            // another app or a system screen
        }
        // An activity class found here really runs, so its own code sets the result; settle()
        // delivers it once the activity is finishing.
        if (own != null && Activity.class.isAssignableFrom(own)) {
            opened.add((Activity) Robolectric.buildActivity(own.asSubclass(Activity.class), intent).setup().get());
        } else {
            // Answers at once with the queued result, then resets it to canceled for the next
            // start.
            shadowOf(starter).receiveResult(intent, nextResult, nextData);
            nextResult = Activity.RESULT_CANCELED;
            nextData = null;
        }
    }

    /**
     * Writes each line both to stdout and to the text send() returns.
     */
    private void print(String line) {
        System.out.println(line);
        printed.append(line).append('\n');
    }
}
