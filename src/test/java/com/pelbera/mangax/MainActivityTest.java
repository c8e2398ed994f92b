/*
 * Tests the home screen, a fragment in R.id.container whose child fragments are the pager tabs,
 * with StubServer supplying the data. open writes is_fa before building MainActivity; on makes the
 * first tab ComicNewFragment, and off makes it SnapFragment. tab waits for a child fragment of the
 * wanted type that already has a view. list waits for a recycler view to reach an exact row count
 * with rows laid out. assertError and retry drive the ErrorView that each server tab shows on
 * failure.
 */
package com.pelbera.mangax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelbera.mangax.database.Comic;
import com.pelbera.mangax.database.ComicDatabaseHelper;
import com.pelbera.mangax.fragment.ComicDownloadFragment;
import com.pelbera.mangax.fragment.ComicNewFragment;
import com.pelbera.mangax.fragment.ComicViewingFragment;
import com.pelbera.mangax.fragment.SnapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tr.xip.errorview.ErrorView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private void open(String isFa) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingPref", Context.MODE_PRIVATE)
                .edit().putString("is_fa", isFa).commit();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private Fragment tab(Class<? extends Fragment> type) throws Exception {
        // A one-element array lets the lambda hand back its result, since a lambda can only
        // capture effectively final locals.
        Fragment[] found = new Fragment[1];
        StubServer.waitFor(() -> {
            Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
                // A fragment without a view has no layout to search yet, so it is skipped.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static RecyclerView list(Fragment fragment, int id, int rows) throws Exception {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        // The exact count separates a finished load from a partial one and from a list that
        // already has the next page appended.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() > 0);
        return list;
    }

    private static TextView text(RecyclerView list, int position, int id) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsTheDiscoverSectionsAndReloadsThemOnPull() throws Exception {
        open("off");
        SnapFragment snap = (SnapFragment) tab(SnapFragment.class);
        RecyclerView sections = list(snap, R.id.recyclerView, 3);
        assertEquals("Mới cập nhật", text(sections, 0, R.id.snapTextView).getText().toString());
        RecyclerView comics = (RecyclerView) sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        // The first section holds 20 comics, and tapping the first opens the chapter screen with
        // that comic's id.
        assertEquals(20, comics.getAdapter().getItemCount());
        assertEquals("Thiếu Nữ Thành Phố", text(comics, 0, R.id.name).getText().toString());

        tap(comics, 0);
        assertEquals("31", started(ComicChapterActivity.class).getStringExtra("id"));

        // The first adapter is kept so the wait can detect the reload, which installs a new
        // adapter rather than changing the old one.
        RecyclerView.Adapter first = sections.getAdapter();
        snap.onRefresh();
        StubServer.waitFor(() -> sections.getAdapter() != first);
        assertEquals(3, sections.getAdapter().getItemCount());
    }

    @Test
    public void withIsFaOnHomeListsTheNewestAndATapOnlyWarns() throws Exception {
        open("on");
        RecyclerView newest = list(tab(ComicNewFragment.class), R.id.recycler_view, 20);
        assertEquals("Thiếu Nữ Thành Phố", text(newest, 0, R.id.name).getText().toString());
        tap(newest, 0);
        assertEquals("Đã có lỗi xảy ra, vui lòng thử lại!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mostDownloadedPagesInAtTheEndOfTheList() throws Exception {
        open("off");
        RecyclerView downloads = list(tab(ComicDownloadFragment.class), R.id.recycler_view, 20);
        // Scrolling to the last row loads another page: 20 rows grow to 40, then the third page
        // adds only 5, for 45 in all.
        downloads.scrollToPosition(19);
        StubServer.waitFor(() -> downloads.getAdapter().getItemCount() == 40);
        downloads.scrollToPosition(39);
        StubServer.waitFor(() -> downloads.getAdapter().getItemCount() == 45);
        downloads.scrollToPosition(0);
        // Back at the top, the first row must be bound again before it can be tapped.
        StubServer.waitFor(() -> downloads.findViewHolderForAdapterPosition(0) != null);
        tap(downloads, 0);
        assertEquals("17", started(ComicChapterActivity.class).getStringExtra("id"));
    }

    @Test
    public void viewingListsTheOpenedComicsNewestFirst() throws Exception {
        ComicDatabaseHelper db = new ComicDatabaseHelper(RuntimeEnvironment.getApplication());
        // Comic 7 is stored before comic 9, yet the viewing tab lists 9 first, and 9's fifth value
        // false gives the in-progress status text.
        db.addComic(new Comic("7", "Cũ", "", "2", "true"));
        db.addComic(new Comic("9", "Mới", "", "3", "false"));
        open("off");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        RecyclerView viewing = list(tab(ComicViewingFragment.class), R.id.recycler_view, 2);
        assertEquals("Mới", text(viewing, 0, R.id.name).getText().toString());
        assertEquals("Trạng thái: Đang dịch", text(viewing, 0, R.id.completed).getText().toString());
        assertEquals("Cũ", text(viewing, 1, R.id.name).getText().toString());
        tap(viewing, 1);
        assertEquals("7", started(ComicChapterActivity.class).getStringExtra("id"));
    }

    @Test
    public void searchFromTheToolbarOpensTheSearchScreen() throws Exception {
        open("off");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        StubServer.waitFor(() -> menu.findItem(R.id.search) != null);
        menu.findItem(R.id.search).expandActionView();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("kiếm", true);
        assertEquals("kiếm", started(SearchComicActivity.class).getStringExtra("query"));
    }

    @Test
    public void aCategoryFromTheToolbarOpensTheCategoryScreen() throws Exception {
        open("off");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItem[] category = new MenuItem[1];
        // Category items appear in the menu later than the menu itself, so the wait keeps
        // searching by title until that item shows up.
        StubServer.waitFor(() -> {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().toString().equals("Phiêu lưu")) {
                    category[0] = menu.getItem(i);
                }
            }
            return category[0] != null;
        });
        // performIdentifierAction runs the item's selection handling, as a tap would.
        menu.performIdentifierAction(category[0].getItemId(), 0);
        Intent intent = started(CategoryActivity.class);
        assertEquals("3", intent.getStringExtra("category_id"));
        assertEquals("Phiêu lưu", intent.getStringExtra("category_name"));
    }

    @Test
    public void offlineTheServerTabsShowTheirErrorAndRetryOnceOnlineWhileHistoryStillShows() throws Exception {
        // Going offline before open makes both server tabs fail from their first load.
        StubServer.setOnline(false);
        open("off");
        Fragment snap = tab(SnapFragment.class);
        Fragment downloads = tab(ComicDownloadFragment.class);
        for (Fragment fragment : new Fragment[]{snap, downloads}) {
            assertError(fragment);
        }
        StubServer.setOnline(true);
        retry(snap);
        list(snap, R.id.recyclerView, 3);
        retry(downloads);
        list(downloads, R.id.recycler_view, 20);

        // Offline again, the history tab still fills, because it reads the local database rather
        // than the server.
        StubServer.setOnline(false);
        new ComicDatabaseHelper(activity).addComic(new Comic("7", "Cũ", "", "2", "true"));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        list(tab(ComicViewingFragment.class), R.id.recycler_view, 1);
    }

    @Test
    public void aDroppedRequestShowsEachTabsErrorAndRetryLoadsIt() throws Exception {
        // The same drop-and-retry runs for both home variants: on uses recycler_view with 20 rows,
        // and off uses recyclerView with 3 sections.
        for (String isFa : new String[]{"off", "on"}) {
            StubServer.fail("\"drop\"");
            open(isFa);
            Fragment home = tab(isFa.equals("on") ? ComicNewFragment.class : SnapFragment.class);
            Fragment downloads = tab(ComicDownloadFragment.class);
            for (Fragment fragment : new Fragment[]{home, downloads}) {
                assertError(fragment);
            }
            StubServer.fail(null);
            retry(home);
            list(home, isFa.equals("on") ? R.id.recycler_view : R.id.recyclerView, isFa.equals("on") ? 20 : 3);
            retry(downloads);
            list(downloads, R.id.recycler_view, 20);
        }
    }

    @Test
    public void theTabsShowTheirListsOnceAgainWhenTheHomeViewIsRebuilt() throws Exception {
        open("off");
        list(tab(ComicDownloadFragment.class), R.id.recycler_view, 20);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and reattaching the home fragment destroys and recreates its view, so the
        // pager and its tab views are built anew and must load their lists again.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager);
        // After the rebuild only the current page and its neighbour exist, so two pager children
        // mean the tabs are back.
        StubServer.waitFor(() -> pager.getChildCount() == 2);
        list(tab(ComicDownloadFragment.class), R.id.recycler_view, 20);
    }

    private static void assertError(Fragment fragment) throws Exception {
        ErrorView errorView = (ErrorView) fragment.getView().findViewById(R.id.error_view);
        StubServer.waitFor(() -> errorView.getVisibility() == View.VISIBLE);
        // Offline and dropped requests both show this same subtitle, and the refresh spinner must
        // also have stopped.
        assertEquals("Lỗi kết nối mạng!", errorView.getSubtitle());
        assertFalse(((SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    private static void retry(Fragment fragment) {
        ErrorView errorView = (ErrorView) fragment.getView().findViewById(R.id.error_view);
        errorView.findViewById(tr.xip.errorview.R.id.error_retry).performClick();
        // The ErrorView hides as soon as retry is clicked, before the reload has finished.
        assertTrue(errorView.getVisibility() == View.GONE);
    }
}
