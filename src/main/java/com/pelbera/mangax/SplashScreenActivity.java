/*
 * Startup screen that fetches remote configuration, stores the ad settings in the "SettingPref"
 * preferences that the search screen reads, and then moves on to MainActivity. With no connection
 * it shows the error view and sends no request. After storing, it compares the "r_l" build number
 * with this app's version code: when the remote build is newer and the "notification" id is
 * nonzero, a dialog offers a download link; otherwise MainActivity opens after a three-second
 * delay. A read or parse error on any field it reads ends on the error view.
 */
package com.pelbera.mangax;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbera.mangax.common.Util;
import com.pelbera.mangax.network.CancelableCallback;
import com.pelbera.mangax.network.NetworkOperator;
import com.pelbera.mangax.network.NetworkUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import tr.xip.errorview.ErrorView;

public class SplashScreenActivity extends AppCompatActivity {
    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Same preference file name as the search screen, so the values stored here drive its ads.
     */
    private static final String PREF_NAME = "SettingPref";

    @BindView(R.id.error_view)
    ErrorView errorView;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    private NetworkOperator networkOperator;

    private Context context;

    /**
     * Delay before opening MainActivity, in milliseconds: 3000 ms.
     */
    private static int SPLASH_TIME_OUT = 3000;

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        context = this;
        networkOperator = NetworkOperator.getInstance().init(context);
        // shared pref
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            showErrorView(R.string.oops, "Không có kết nỗi mạng!");
        }else{
            getConfig();
            // The logo blinks while the config request is in flight.
            imgLogo.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
            imgLogo.startAnimation(animation);
        }
    }

    private void getConfig() {
        networkOperator.getConfig(new CancelableCallback<ResponseBody>(TAG) {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A missing response or body goes through onFailure and ends on the error view.
                if (response == null || response.body() == null) {
                    onFailure(null);
                    return;
                }
                try {
                    if (response.code() == 200) {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        // "ads_key" holds JSON encoded as a string, so it is parsed a second time.
                        // A missing key throws before commit, so nothing from this response is
                        // saved and the error view is shown instead of moving on.
                        String ads_keyString = jsonObject.getString("ads_key");
                        JSONObject ads_keyObject = new JSONObject(ads_keyString);
                        editor.putString("banner", ads_keyObject.getString("banner"));
                        editor.putString("interstitial", ads_keyObject.getString("interstitial"));
                        // Stored as the interstitial threshold that the search screen compares
                        // with its visit counter.
                        editor.putInt("play_times", ads_keyObject.getInt("play_times"));
                        editor.putString("active_ads", jsonObject.getString("active_ads"));
                        editor.putString("is_fa", jsonObject.getString("is_fa"));
                        // commit writes synchronously, so the settings are saved before any later
                        // step of this response can fail.
                        editor.commit(); // commit changes

                        // "r_l" is also JSON inside a string; for example, a remote build of 12
                        // against an installed version code of 10 takes the notification branch.
                        String r_lData = jsonObject.getString("r_l");
                        JSONObject r_lObject = new JSONObject(r_lData);
                        int latestBuild = r_lObject.getInt("build");
                        final int build = Util.getAppVersionCode(context);
                        if(latestBuild > build) {
                            String notificationConfig = jsonObject.getString("notification");
                            JSONObject notificationConfigObject = new JSONObject(notificationConfig);
                            // With an id of 0 the delayed start runs just as if no newer build
                            // existed.
                            if(notificationConfigObject.getInt("id") == 0) {
                                new Handler().postDelayed(new Runnable() {

                                    /*
                                    * Showing splash screen with a timer. This will be useful when you
                                    * want to show case your app logo / company
                                    */

                                    @Override
                                    public void run() {
                                        // This method will be executed once the timer is over
                                        // Start your app main activity
                                        Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                                        startActivity(i);
                                        // close this activity
                                        finish();
                                    }
                                }, SPLASH_TIME_OUT);
                            } else {
                                // Both fields are read before the dialog is built, so a missing
                                // one fails into the error view instead of failing on a click.
                                final String notificationMessage = notificationConfigObject.getString("message");
                                final String notificationDownload = notificationConfigObject.getString("download");

                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(notificationDownload));
                                                // Yes opens the download link and finishes the
                                                // splash screen without starting MainActivity.
                                                startActivity(intent);
                                                finish();
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                                                startActivity(i);
                                                finish();
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // Not cancelable, so back or an outside tap cannot dismiss the
                                // dialog; the only button offered is Yes.
                                builder.setCancelable(false);
                                builder.setMessage(notificationMessage).setPositiveButton("Yes", dialogClickListener)
                                        .show();
                            }

                        } else {
                            // Installed build is current or newer: MainActivity opens after the
                            // same delay.
                            new Handler().postDelayed(new Runnable() {

                                /*
                                * Showing splash screen with a timer. This will be useful when you
                                * want to show case your app logo / company
                                */

                                @Override
                                public void run() {
                                    // This method will be executed once the timer is over
                                    // Start your app main activity
                                    Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                                    startActivity(i);
                                    // close this activity
                                    finish();
                                }
                            }, SPLASH_TIME_OUT);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Parse and read errors share the error view with network failures.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showErrorView(R.string.oops, "Đã có lỗi xảy ra");
            }
        });
    }

    private void showErrorView(int title, String subtitle) {
        errorView.setTitle(title);
        errorView.setSubtitle(subtitle);
        errorView.setVisibility(View.VISIBLE);
        // The logo is hidden so the error view is the only thing left on screen.
        imgLogo.setVisibility(View.GONE);
        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
            }
        });
    }
}
