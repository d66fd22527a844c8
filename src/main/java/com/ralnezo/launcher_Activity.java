/*
 * Full-screen splash screen that counts down and then opens MainActivity. onCreate builds the
 * views, posts a launcher-config request whose reply goes to LauncherConfigCallback, and starts a
 * one-second Timer running LaunchCountdownTask from a count of 4. Count changes go through
 * setCountdown, which posts CountdownRunnable to the UI thread; when that runnable sees 0 it calls
 * jumpToMain, which cancels the timer before starting MainActivity. The enter button acts only
 * once jumpUrl is non-empty, and jumpMode chooses where the URL opens.
 */
package com.ralnezo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.handlers.LaunchCountdownTask;
import app.ui.handlers.LauncherConfigCallback;

import java.util.Timer;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class launcher_Activity extends AppCompatActivity {


    protected Handler handler = new Handler();
    public int countdown;
    public ImageView enterButton;
    public TextView countdownText;
    public Timer countdownTimer;
    /**
     * Set only from outside this class; while jumpUrl is empty the enter button ignores taps, and
     * a jumpMode other than "inner" or "outer" is ignored as well.
     */
    public String jumpUrl = "";
    public String jumpMode = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window settings must come before setContentView, because window features can't be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_launcher);

        enterButton =  findViewById(R.id.enterButton);
        countdownText =  findViewById(R.id.countdownText);

        // xUtils must be initialised before x.view() and x.http() are used below.
        x.Ext.init(getApplication());
        x.view().inject(this);

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!jumpUrl.equals("")){
                    if(jumpMode.equals("inner")){
                        jumpToMain(jumpUrl);
                    }else if(jumpMode.equals("outer")){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(jumpUrl));
                        startActivity(intent);
                    }
                }
            }
        });

        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the count skips the wait: 0 shows the label and opens the main screen at
                // once.
                setCountdown(0);
            }
        });

        // 获取启动配置
        RequestParams params = new RequestParams(MainActivity.serverUrl + "/client/launcher_config");
        params.addBodyParameter("type", "android");
        params.addBodyParameter("ver", MainActivity.appVersion);
        x.http().post(params, new LauncherConfigCallback(this));
        countdown = 4; // 4秒
        countdownTimer = new Timer();
        LaunchCountdownTask task = new LaunchCountdownTask(this);
        // The Timer runs its task on its own background thread, first at once and then every 1000
        // ms, so any view change must be posted to the UI thread as setCountdown does.
        countdownTimer.schedule(task, 0, 1000);

        //粗略通过intent判断是否是打开磁力
        Intent intentResult = getIntent();
        if (intentResult != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                Log.d("open_magnet", uri.toString());
            }
        }

    }

    /**
     * Callable from any thread. Example: setCountdown(3) shows 3, while setCountdown(0) shows the
     * label and calls jumpToMain.
     */
    public void setCountdown(int newCountdown){
        countdown = newCountdown;
        runOnUiThread(new CountdownRunnable(this));
    }

    /**
     * Cancelling the timer first stops later ticks from opening the main screen again; an empty
     * jump_url adds no extra.
     */
    public void jumpToMain(String jump_url){
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
        Intent intent = new Intent(launcher_Activity.this,MainActivity.class);
        if(!jump_url.equals("")){
            intent.putExtra("jump_url",jump_url);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    // A screen left before the countdown ends must not open the main screen later.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(countdownTimer != null){
            // Timer.cancel may be repeated, so this does no harm when jumpToMain has already
            // cancelled it.
            countdownTimer.cancel();
        }
    }


}
