package com.ralnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class LaunchScreenTest extends AppTestBase {
    @Test
    public void countsDownAndOpensMain() throws Exception {
        launcher_Activity activity = Robolectric.buildActivity(launcher_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // This waits for the countdown to run out by itself. The intent it starts carries no
        // jump_url.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra("jump_url"));
        assertEquals("进入", activity.countdownText.getText().toString());
        // The start ends with the main screen open.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void tapOnCountOpensMainAtOnce() throws Exception {
        launcher_Activity activity = Robolectric.buildActivity(launcher_Activity.class).setup().get();
        // A tap on the count skips the rest of the countdown. The start is posted, so the looper
        // is idled before checking.
        activity.countdownText.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private launcher_Activity launchWithConfig(String type) throws Exception {
        // The picture is put in the served folder so that the pic URL in the config resolves.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(served, "launch.png"))) {
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        }
        server.launcherConfig = "{\"code\":1,\"data\":{\"show\":1,\"url\":\"" + server.url() + "/promo\",\"pic\":\""
                + server.url() + "/launch.png\",\"wait\":8,\"type\":\"" + type + "\"}}";
        launcher_Activity activity = Robolectric.buildActivity(launcher_Activity.class).setup().get();
        // The config has been applied once the picture is in enterButton. jumpUrl comes from its
        // url field.
        waitFor(() -> activity.enterButton.getDrawable() != null);
        assertEquals(server.url() + "/promo", activity.jumpUrl);
        activity.enterButton.performClick();
        return activity;
    }

    @Test
    public void launchPictureOpensItsUrlInsideOrOutside() throws Exception {
        // "inner" opens the url in MainActivity as jump_url. "outer" hands it to a VIEW intent.
        Intent inner = shadowOf(launchWithConfig("inner")).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), inner.getComponent().getClassName());
        assertEquals(server.url() + "/promo", inner.getStringExtra("jump_url"));

        Intent outer = shadowOf(launchWithConfig("outer")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outer.getAction());
        assertEquals(server.url() + "/promo", outer.getDataString());
    }

    @Test
    public void configWithoutShowLeavesTheCountdown() throws Exception {
        // With show 0 the url "x" is ignored and jumpUrl stays "", but the countdown still opens
        // main.
        server.launcherConfig = "{\"code\":1,\"data\":{\"show\":0,\"url\":\"x\",\"wait\":30}}";
        launcher_Activity activity = Robolectric.buildActivity(launcher_Activity.class).setup().get();
        // The log under this tag shows the response was handled before jumpUrl is read.
        waitFor(() -> !ShadowLog.getLogsForTag("get_launcher_config").isEmpty());
        assertEquals("", activity.jumpUrl);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }
}
