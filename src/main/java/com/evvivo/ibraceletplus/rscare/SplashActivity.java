/*
 * Shows a splash image and, after a one-second delay, opens the login screen on first run or the
 * main screen otherwise. A first-run flag in shared preferences chooses the route: init posts a
 * delayed message to mHandler, whose callback runs goHome or goLogin. Both routes first require
 * Android 4.3 or newer, and on older versions they show a dialog that closes the activity.
 */
package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.evvivo.ibraceletplus.rscare.theme.premier.PremierMainActivity;

public class SplashActivity extends Activity {

    private static final long SPLASH_DELAY_MILLIS = 1000L;

    private static final int GO_HOME = 1000;
    private static final int GO_LOGIN = 1001;

    /**首次使用程序*/
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private static final String PREFERENCES_NAME="debuginfo";

    /**
     * 判断是否是第一次开启应用
     */
    boolean isFirstIn = false;


    /**
     * The Handler is created on the main thread, so its callback runs there after
     * SPLASH_DELAY_MILLIS.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME: {
                    goHome();
                    break;
                }
                case GO_LOGIN: {
                    goLogin();
                    break;
                }
            }

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher brings an existing task forward with this flag, the splash closes at
        // once instead of starting a second routing pass.
        if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        // The raw image is fully decoded into a Bitmap, so the stream can be closed straight away;
        // a failure to close is only logged.
        InputStream splash = getResources().openRawResource(R.raw.splash);
        Bitmap bm = BitmapFactory.decodeStream(splash);
        try {
            splash.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageView imgHiddenSwitch = (ImageView)this.findViewById(R.id.ivHiddenSwitch);
        imgHiddenSwitch.setImageBitmap(bm);

        init();
    }

    /**
     * 判断Android系统版本
     */
    private boolean checkOsVersion() {
        // API 18 is the lowest level accepted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        return true;
    }

    /**
     * init 引导页初始化
     */
    private void init() {

        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // A missing key counts as a first run.
        isFirstIn = preferences.getBoolean("isFirstIn", true);

        // 如果是第一次运行则跳转到登录界面，否则跳转到主界面
        if (!isFirstIn) {
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving during the splash delay opens nothing.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean checkSysAbility() {
        if(!checkOsVersion()) {
            // Returning false keeps the caller from navigating; the dialog's OK button closes the
            // splash.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_version_unsurpported))
                    .setMessage(String.format(getString(R.string.app_version_alarm_message), Build.VERSION.RELEASE))
                    .setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
            return false;
        }

        return true;
    }

    private void goHome() {
        if (!checkSysAbility()) {
            return;
        }

        // finish removes the splash, so Back does not return to it.
        startActivity(new Intent(SplashActivity.this, PremierMainActivity.class));
        finish();
    }

    private void goLogin() {

        if (!checkSysAbility()) {
            return;
        }

        // 将首次运行标志位设置为false
        SharedPreferences.Editor editor = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit();
        // Cleared once the login screen opens, so leaving during the splash still counts as a
        // first run. commit writes synchronously.
        editor.putBoolean("isFirstIn", false);
        editor.commit();

        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }
}
