/*
 * Checks the ad behaviour of three screens under Robolectric against the SettingPref values
 * active_ads and play_times. Each test writes the settings first, then opens screens with one
 * intent carrying every extra any of the three needs. Ads load asynchronously. Right after create,
 * the banner container is visible and holds an AdView. bottom_sheet and the chapter list's bottom
 * margin change only after the main looper is idled. playTimes reads the interstitial counter kept
 * by PreferencesHelper.
 */
package com.pelbera.mangax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.pelbera.mangax.common.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final Class<?>[] SCREENS = {CategoryActivity.class, SearchComicActivity.class, ComicChapterActivity.class};

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private static void settings(String activeAds, int playTimes) {
        // commit, unlike apply, writes synchronously, so the screen created next reads the new
        // values.
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingPref", Context.MODE_PRIVATE).edit()
                .putString("active_ads", activeAds).putInt("play_times", playTimes).commit();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "2")
                .putExtra("query", "th").putExtra("category_id", "1").putExtra("category_name", "Hành động");
        // Only create runs, not start or resume, so assertions see the state right after onCreate.
        return Robolectric.buildActivity((Class<Activity>) screen, intent).create().get();
    }

    private static int playTimes() {
        return PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication()).getPlayTimes();
    }

    @Test
    public void withAdsOnTheBannerShowsOnceLoaded() {
        settings("on", 5);
        for (Class<?> screen : SCREENS) {
            Activity activity = open(screen);
            LinearLayout adView = activity.findViewById(R.id.ln_adview);
            assertEquals(ViewGroup.VISIBLE, adView.getVisibility());
            assertEquals(AdView.class, adView.getChildAt(0).getClass());
            assertEquals(ViewGroup.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ViewGroup.VISIBLE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) open(ComicChapterActivity.class)
                .findViewById(R.id.recycler_view).getLayoutParams();
        assertEquals(0, margins.bottomMargin);
        // Idling runs the posted ad load, and afterwards the list's bottom margin changes from 0
        // to 100.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, margins.bottomMargin);
    }

    @Test
    public void theInterstitialCounterWrapsAtPlayTimes() {
        settings("on", 3);
        assertEquals(1, playTimes());
        // play_times 3 with a starting count of 1: each opened screen adds one and the count wraps
        // after 3, giving 1 → 2 → 3 → 1 → 2.
        int[] expected = {2, 3, 1, 2};
        for (int i = 0; i < expected.length; i++) {
            // i % SCREENS.length cycles through the three screens, so the fourth opening reuses
            // the first and shows the counter is shared across screens.
            open(SCREENS[i % SCREENS.length]);
            assertEquals(expected[i], playTimes());
        }
    }

    @Test
    public void aCounterPastALoweredPlayTimesStillShowsTheAd() {
        settings("on", 2);
        for (Class<?> screen : SCREENS) {
            // Setting the counter to 5, above play_times 2, before each screen shows that a count
            // at or past the limit is reset to 1 when a screen opens.
            PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication()).setPlayTimes(5);
            open(screen);
            assertEquals(1, playTimes());
        }
    }

    @Test
    public void withAdsOffNothingLoadsAndNothingCounts() {
        settings("off", 1);
        for (Class<?> screen : SCREENS) {
            Activity activity = open(screen);
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout adView = activity.findViewById(R.id.ln_adview);
            assertEquals(ViewGroup.GONE, adView.getVisibility());
            assertEquals(0, adView.getChildCount());
            assertEquals(ViewGroup.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        }
        // With ads off the counter never moves from its starting 1, even after all three screens.
        assertEquals(1, playTimes());
    }
}
