package com.alvevo.howzatfantasy;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.FirebaseMessaging;
import com.webengage.sdk.android.WebEngage;

import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startHandsWebEngageTheKeyTheIconAndThePushToken() {
        new DartSide().start();
        WebEngage webEngage = WebEngage.get();
        assertEquals("placeholder-webengage-key", webEngage.getWebEngageConfig().getWebEngageKey());
        assertEquals(R.drawable.notification_icon_small, webEngage.getWebEngageConfig().getPushSmallIcon());
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), webEngage.getRegistrationID());
    }

    @Test
    public void registerWithRegistersTheMessagingPluginUnderItsClassName() {
        final List<String> keys = new ArrayList<>();
        ((Application) RuntimeEnvironment.getApplication()).registerWith(key -> {
            keys.add(key);
            return new PluginRegistry.Registrar() { };
        });
        assertEquals(Collections.singletonList("io.flutter.plugins.firebasemessaging.FirebaseMessagingPlugin"), keys);
    }
}
