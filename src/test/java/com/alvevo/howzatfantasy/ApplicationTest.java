/*
 * Starting the app through DartSide runs the application setup. The tests check that setup through
 * WebEngage's config and through the FlutterFcmService log.
 */
package com.alvevo.howzatfantasy;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.FirebaseMessaging;
import com.webengage.sdk.android.WebEngage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startHandsWebEngageTheKeyTheIconAndThePushToken() {
        new DartSide().start();
        WebEngage webEngage = WebEngage.get();
        // The key, small icon and registration ID are all set by start alone, before any channel
        // call.
        assertEquals("placeholder-webengage-key", webEngage.getWebEngageConfig().getWebEngageKey());
        assertEquals(R.drawable.notification_icon_small, webEngage.getWebEngageConfig().getPushSmallIcon());
        // WebEngage's registration ID is the same token FirebaseMessaging gives.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), webEngage.getRegistrationID());
    }

    @Test
    public void pushesRegisterTheMessagingPluginOnceThenReachTheBackgroundHandler() throws Exception {
        DartSide dart = new DartSide().start();
        dart.send("{'push':{'match':'m7'}}");
        dart.send("{'push':{'score':'120/3'}}");
        List<String> logged = new ArrayList<>();
        // Collects every line on this tag, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlutterFcmService")) {
            logged.add(item.msg);
        }
        // The registrar line appears once, though two pushes came, and each push's data map
        // follows in arrival order.
        assertEquals(Arrays.asList("Registrar for io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin",
                "io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin registered for background messages",
                "Message handed to the background handler: {match=m7}",
                "Message handed to the background handler: {score=120/3}"), logged);
    }
}
