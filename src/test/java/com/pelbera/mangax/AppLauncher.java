/*
 * Writes text dumps to standard output instead of asserting. launch takes the launcher activity
 * from the package manager's launch intent and polls until the splash screen starts its next
 * activity. It then visits every pager tab of that screen and waits for each tab's list to finish
 * loading. For each tab it prints the title, the tab label, the toolbar menu and the visible rows.
 * currentPage, list and describe locate the shown page, its list and the text of its views.
 */
package com.pelbera.mangax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app (README: the start command): the comic API stand-in on loopback, then the
 * manifest's launcher activity in Robolectric, on to the home screen, printing what each screen
 * shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName());
        System.out.println(describe(splash.getWindow().getDecorView()));

        Intent next = null;
        // Polls up to 100 times, each advancing the main looper 100 ms and sleeping 20 ms for
        // background threads, so the splash gets about 10 s of looper time to start its next
        // activity.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        AppCompatActivity main = (AppCompatActivity) Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            // Passing false moves the pager at once, so its scroll offset already matches the new
            // page's left edge, which currentPage looks for.
            pager.setCurrentItem(tab, false);
            // Waits until the shown page's list has an adapter and its swipe refresh spinner has
            // stopped, meaning the page's load has finished.
            StubServer.waitFor(() -> {
                View page = currentPage(pager);
                return page != null && list(page).getAdapter() != null
                        && !((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
            });
            // The short sleep and the looper idle let the new rows be laid out before they are
            // read.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + main.getClass().getSimpleName() + ": " + main.getSupportActionBar().getTitle()
                    + ", tab " + ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).getText());
            Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
            StringBuilder items = new StringBuilder("menu:");
            for (int i = 0; i < menu.size(); i++) {
                items.append(" [").append(menu.getItem(i).getTitle()).append(']');
            }
            System.out.println(items);
            RecyclerView list = list(currentPage(pager));
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + describe(list.getChildAt(i)));
            }
        }
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays its pages side by side, and the shown page is the child whose left
            // edge equals the pager's scroll offset. The method returns null while no child lines
            // up, for example before layout.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView list(View page) {
        View list = page.findViewById(R.id.recycler_view);
        // Pages use either recycler_view or recyclerView as their list id, and recycler_view is
        // tried first.
        return (RecyclerView) (list != null ? list : page.findViewById(R.id.recyclerView));
    }

    /**
     * The texts of the visible views under view, rows of nested lists in brackets.
     */
    private static String describe(View view) {
        // A hidden view contributes nothing, nor does anything under it. The caller's loop skips
        // empty results, so no stray separators appear.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = describe(group.getChildAt(i));
                if (!child.isEmpty()) {
                    // Children are joined with " | ", and each row of a RecyclerView is bracketed,
                    // so a section prints like "title | [row one] | [row two]".
                    text.append(text.length() > 0 ? " | " : "").append(view instanceof RecyclerView ? "[" + child + "]" : child);
                }
            }
        } else {
            // A visible leaf that is neither text nor a group is shown by its class name, for
            // example ImageView.
            text.append(view.getClass().getSimpleName());
        }
        return text.toString();
    }
}
