/*
 * Drives the search and category screens under Robolectric against the stub comic API. It checks
 * the first page, the next page loaded on scrolling, a tap that opens a comic, and the error view
 * with its retry. Each test opens a screen with open, then polls through StubServer.waitFor, which
 * idles the main looper while replies arrive on other threads.
 */
package com.pelbera.mangax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.xip.errorview.ErrorView;

@RunWith(RobolectricTestRunner.class)
public class SearchAndCategoryTest {

    /**
     * start resets the stub settings to their defaults, so a fail value set by one test never
     * reaches the next.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Extras come as key, value pairs, so ("query", "th") puts one extra, and an odd count throws
     * ArrayIndexOutOfBoundsException. setup() runs create, start and resume, so the views exist on
     * return.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until the adapter holds exactly rows items and at least one row is laid out; any other
     * count fails with the ten-second waitFor timeout.
     */
    private static RecyclerView list(Activity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /**
     * Scrolls to the end of the list, then back to the top, and taps the first row.
     */
    private static Intent pageThenTap(Activity activity, int rows, int more) throws Exception {
        RecyclerView list = list(activity, rows);
        // Showing the last row, index rows - 1, makes the screen fetch its next page; with 20 rows
        // and 8 more, the count must reach 28.
        list.scrollToPosition(rows - 1);
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == rows + more);
        // After the scroll to the end, row 0 may have no holder, since
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        list.scrollToPosition(0);
        StubServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric launches nothing on a tap; the shadow only records the intent, and this call
        // takes it off that record.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicChapterActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void searchListsTheMatchesPagesInMoreAndOpensAComic() throws Exception {
        SearchComicActivity search = open(SearchComicActivity.class, "query", "th");
        assertEquals("Tìm kiếm: th", ((TextView) search.findViewById(R.id.textView)).getText().toString());
        // Query th gives 20 rows, then 28 after paging, and the first row opens comic 31.
        assertEquals("31", pageThenTap(search, 20, 8).getStringExtra("id"));
    }

    @Test
    public void aSearchWithNoMatchSaysSo() throws Exception {
        SearchComicActivity search = open(SearchComicActivity.class, "query", "zzz");
        TextView header = search.findViewById(R.id.textView);
        StubServer.waitFor(() -> header.getText().toString().equals("Không tìm thấy kết quả phù hợp!"));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aNewQueryReopensTheSearchWithIt() throws Exception {
        SearchComicActivity search = open(SearchComicActivity.class, "query", "th");
        Menu menu = ((Toolbar) search.findViewById(R.id.toolbar)).getMenu();
        // The search item is waited for before it is expanded; setQuery with true submits the
        // query at once.
        StubServer.waitFor(() -> menu.findItem(R.id.search) != null);
        menu.findItem(R.id.search).expandActionView();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("kiếm", true);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchComicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("kiếm", intent.getStringExtra("query"));
        // A submitted query restarts the search screen with the new query and finishes this one.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aCategoryListsItsComicsPagedAndOpensAComic() throws Exception {
        CategoryActivity category = open(CategoryActivity.class, "category_id", "1", "category_name", "Hành động");
        assertEquals("Hành động", category.getSupportActionBar().getTitle().toString());
        assertEquals("31", pageThenTap(category, 20, 6).getStringExtra("id"));
    }

    @Test
    public void offlineBothShowTheirErrorAndRetryLoadsTheFirstPage() throws Exception {
        // Both screens open offline, then connectivity returns before any retry. So the error
        // checked is the one from opening, and each retry reaches the server.
        StubServer.setOnline(false);
        Activity[] screens = {open(SearchComicActivity.class, "query", "th"),
                open(CategoryActivity.class, "category_id", "2", "category_name", "Hài hước")};
        StubServer.setOnline(true);
        for (Activity screen : screens) {
            assertError(screen, "Lỗi kết nối mạng!");
            retry(screen);
        }
        list(screens[0], 20);
        list(screens[1], 17);
    }

    @Test
    public void aDroppedOrRefusedRequestShowsTheErrorAndRetryLoadsTheFirstPage() throws Exception {
        // Dropped requests show the same message as being offline. Only the category screen
        // retries under a 503, which shows the generic error instead; fail(null) restores the
        // defaults for the last retries.
        StubServer.fail("\"drop\"");
        Activity[] screens = {open(SearchComicActivity.class, "query", "th"),
                open(CategoryActivity.class, "category_id", "2", "category_name", "Hài hước")};
        for (Activity screen : screens) {
            assertError(screen, "Lỗi kết nối mạng!");
        }
        StubServer.fail("503");
        retry(screens[1]);
        assertError(screens[1], "Đã có lỗi xảy ra, vui lòng thử lại!");
        StubServer.fail(null);
        for (Activity screen : screens) {
            retry(screen);
        }
        list(screens[0], 20);
        list(screens[1], 17);
    }

    /**
     * Also requires the refresh spinner to have stopped, so a failed load must clear the
     * refreshing state as well as show the error.
     */
    private static void assertError(Activity screen, String subtitle) throws Exception {
        ErrorView errorView = screen.findViewById(R.id.error_view);
        StubServer.waitFor(() -> errorView.getVisibility() == View.VISIBLE && subtitle.equals(errorView.getSubtitle()));
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    private static void retry(Activity screen) {
        // The retry button sits inside ErrorView, so its id comes from that library's R class, not
        // the app's.
        screen.findViewById(tr.xip.errorview.R.id.error_retry).performClick();
    }
}
