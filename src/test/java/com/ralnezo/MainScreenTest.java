package com.ralnezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import app.core.Permissions;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class MainScreenTest extends AppTestBase {
    @Test
    public void holdsBothPagesAndSwitchesThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup asks for every permission in Permissions.permissions in one request.
        assertArrayEquals(Permissions.permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Both pages stay added under tags "0" and "1". Switching hides one and shows the other
        // rather than replacing it.
        assertFalse(fm.findFragmentByTag("0").isHidden());
        assertTrue(fm.findFragmentByTag("1").isHidden());
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_downloads);
        // The switch is not done when setSelectedItemId returns, so this polls.
        waitFor(() -> fm.findFragmentByTag("0").isHidden());
        assertFalse(fm.findFragmentByTag("1").isHidden());
        nav.setSelectedItemId(R.id.navigation_home);
        waitFor(() -> fm.findFragmentByTag("1").isHidden());
        assertFalse(fm.findFragmentByTag("0").isHidden());
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // Any posted ver older than "2.0" makes the server answer with the update.
        server.latestVersion = "2.0";
        server.notice = "修复";
        server.goUrl = server.url() + "/app.apk";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新如下：\n修复", shadowOf(dialog).getMessage().toString());
        // Drained so the peek below sees only the intent from the update button.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.url() + "/app.apk", intent.getDataString());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // After the check_update log, the 200 ms sleep leaves time for a dialog that would be
        // posted later.
        waitFor(() -> !ShadowLog.getLogsForTag("check_update").isEmpty());
        Thread.sleep(200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
