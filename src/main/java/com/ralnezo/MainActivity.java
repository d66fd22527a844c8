package com.ralnezo;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import app.core.Permissions;
import app.ui.handlers.VersionCheckCallback;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralnezo.ui.downloads.downloadsFragment;
import com.ralnezo.ui.home.HomeFragment;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The main screen: the home page (tag "0") and the downloads page (tag "1"), switched by the bottom
 * navigation with show and hide.
 */
public class MainActivity extends AppCompatActivity {
    /** The site's address, without a trailing slash; a run can point it at another server. */
    public static String serverUrl = "https://android.client.example";
    /**
     * Sent as "ver" in the update check.
     */
    public static String appVersion = "1.9";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A magnet link can open this screen without the launch screen, so xUtils starts here too.
        x.Ext.init(getApplication());

        // Fragments are added only on a fresh start. After recreation the fragment manager brings
        // both back under their tags, and adding them again would stack two of each.
        if (savedInstanceState == null) {
            downloadsFragment downloads = new downloadsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment(), "0")
                    .add(R.id.container, downloads, "1")
                    .hide(downloads)
                    .commit();
        }
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than home shows the downloads page.
                boolean home = item.getItemId() == R.id.navigation_home;
                FragmentManager fm = getSupportFragmentManager();
                // Show and hide keep both fragments alive, so switching does not reload either
                // page.
                fm.beginTransaction()
                        .show(fm.findFragmentByTag(home ? "0" : "1"))
                        .hide(fm.findFragmentByTag(home ? "1" : "0"))
                        .commit();
                return true;
            }
        });

        ActivityCompat.requestPermissions(this, Permissions.permissions, 1);

        // serverUrl has no trailing slash, so the path brings its own. type and ver go as form
        // body parameters.
        RequestParams params = new RequestParams(serverUrl + "/client/check_update");
        params.addBodyParameter("type", "android");
        params.addBodyParameter("ver", appVersion);
        x.http().post(params, new VersionCheckCallback(this));
    }
}
