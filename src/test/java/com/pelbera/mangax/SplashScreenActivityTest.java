/*
 * Checks the splash screen under Robolectric against the stub comic API. It covers saving the
 * fetched settings into the SettingPref preferences and opening the home screen after a delay, the
 * update dialog, and the error view when the fetch fails or there is no network. Main-looper time
 * moves only in idleFor, while waitFor runs due tasks without moving the clock, so the delays are
 * measured on that clock alone.
 */
package com.pelbera.mangax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tr.xip.errorview.ErrorView;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void savesTheConfigAndOpensTheHomeScreenAfterThreeSeconds() throws Exception {
        final SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLogo).getVisibility());
        final SharedPreferences setting = activity.getSharedPreferences("SettingPref", Context.MODE_PRIVATE);
        // is_fa is the key waited for; the other keys are read at once after it, so the test
        // expects them to be stored no later than is_fa.
        StubServer.waitFor(() -> setting.contains("is_fa"));
        assertEquals("banner-placeholder", setting.getString("banner", null));
        assertEquals("interstitial-placeholder", setting.getString("interstitial", null));
        assertEquals(3, setting.getInt("play_times", 0));
        assertEquals("on", setting.getString("active_ads", null));
        assertEquals("off", setting.getString("is_fa", null));

        // At 2000 ms nothing has started, and by 3100 ms in all MainActivity has. This brackets a
        // three-second delay after which the splash screen also finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerBuildWithANotificationAsksToDownloadIt() throws Exception {
        // These settings carry build 2 and a notification, which makes the splash screen show a
        // dialog with the notification's message.
        StubServer.useSettings("{\"banner\": \"b\", \"interstitial\": \"i\", \"play_times\": 2, \"active_ads\": \"off\","
                + " \"is_fa\": \"on\", \"build\": 2, \"notification\": {\"id\": 5, \"message\": \"Có bản mới\","
                + " \"download\": \"http://download.example/mangax.apk\"}}");
        SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Có bản mới", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button opens the download link in an ACTION_VIEW intent. Five more seconds
        // of clock then start nothing else, so the home screen is not opened after that choice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://download.example/mangax.apk", next.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDroppedRequestOrAConfigWithoutItsKeysShowsTheErrorView() throws Exception {
        // Runs once with dropped requests and once with 200 as the fail value. Each pass builds a
        // fresh activity, and both end in the same generic error with the logo hidden.
        for (String fail : new String[]{"\"drop\"", "200"}) {
            StubServer.fail(fail);
            SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
            ErrorView errorView = activity.findViewById(R.id.error_view);
            StubServer.waitFor(() -> errorView.getVisibility() == View.VISIBLE);
            assertEquals("Đã có lỗi xảy ra", errorView.getSubtitle());
            assertEquals(View.GONE, activity.findViewById(R.id.imgLogo).getVisibility());
        }
    }

    @Test
    public void offlineShowsTheErrorViewAndFetchesNothing() throws Exception {
        // With no network the error shows during setup, with no wait. Five seconds of clock later
        // nothing is stored and nothing has started.
        StubServer.setOnline(false);
        SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
        ErrorView errorView = activity.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals("Không có kết nỗi mạng!", errorView.getSubtitle());
        assertEquals(View.GONE, activity.findViewById(R.id.imgLogo).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SettingPref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
