/*
 * Tests the chapter screen against StubServer under Robolectric. It covers the header row with its
 * description cut and read-more toggle, the chapter rows with their read ticks, error handling,
 * and what is stored in ComicDatabaseHelper and the ComicFirstPref preferences. open builds the
 * activity for a comic id and blocks until the list holds exactly the header plus that comic's
 * chapters. row scrolls to a position and idles the looper so a view holder exists before it is
 * read. started takes the next started intent and checks its target screen.
 */
package com.pelbera.mangax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbera.mangax.database.Comic;
import com.pelbera.mangax.database.ComicDatabaseHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComicChapterActivityTest {
    private static final String DESCRIPTION = "Một kiếm sĩ trẻ rời làng quê để tìm người thầy đã mất tích. ";
    private ComicChapterActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private void open(String id, int rows) throws Exception {
        activity = Robolectric.buildActivity(ComicChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComicChapterActivity.class).putExtra("id", id)).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // The wait also needs laid-out children, not just the item count, so that
        // findViewHolderForAdapterPosition has something to return.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheHeaderAndChaptersAndStoresTheComic() throws Exception {
        open("1", 4);
        assertEquals("Kiếm Sĩ Huyền Thoại Của Vùng Đất Phương Bắc Xa Xôi", text(0, R.id.name));
        // The header shows the latest chapter, which is also the last row, because the chapter
        // rows run oldest first, with row 1 being chapter 1.
        assertEquals("Chương 3", text(0, R.id.chapter));
        assertEquals("Trạng thái: Hoàn thành", text(0, R.id.completed));
        // The full description is DESCRIPTION five times. The header shows its first 190
        // characters plus "...", and repeat(4) merely supplies a string long enough to cut at 190.
        assertEquals(DESCRIPTION.repeat(4).substring(0, 190) + "...", text(0, R.id.description));
        assertEquals("Chương 1: Khởi đầu của một hàn...", text(1, R.id.chapter));
        assertEquals("View: 841", text(1, R.id.view));
        assertEquals("Chương 3", text(3, R.id.chapter));
        // Nothing has been read yet, so no chapter carries the tick.
        assertEquals(View.GONE, row(1).findViewById(R.id.tick_chapter).getVisibility());

        // Opening the comic stores it in history with its chapter count as text, and
        // ComicFirstPref keeps a chapter id under the comic's id.
        Comic stored = new ComicDatabaseHelper(activity).getComic("1");
        assertEquals("Kiếm Sĩ Huyền Thoại Của Vùng Đất Phương Bắc Xa Xôi", stored.getComic_name());
        assertEquals("3", stored.getComic_chapter());
        assertEquals("1001", activity.getSharedPreferences("ComicFirstPref", Context.MODE_PRIVATE).getString("1", null));
    }

    @Test
    public void readMoreShowsTheWholeDescriptionAndHideCutsItAgain() throws Exception {
        open("1", 4);
        View readmore = row(0).findViewById(R.id.readmore);
        View hidden = row(0).findViewById(R.id.hidden);
        assertEquals(View.VISIBLE, readmore.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());
        readmore.performClick();
        // Read more shows the whole text without its trailing space and swaps which of readmore
        // and hidden is visible, and hide restores the cut version.
        assertEquals((DESCRIPTION.repeat(5)).trim(), text(0, R.id.description));
        assertEquals(View.GONE, readmore.getVisibility());
        assertEquals(View.VISIBLE, hidden.getVisibility());
        hidden.performClick();
        assertEquals(DESCRIPTION.repeat(4).substring(0, 190) + "...", text(0, R.id.description));
        assertEquals(View.VISIBLE, readmore.getVisibility());
    }

    @Test
    public void aShortDescriptionHasNoReadMoreAndFalseMeansStillTranslating() throws Exception {
        // Comic 4's description is below the cut length, so it shows whole with no read-more link,
        // and its completed value gives the other status text.
        open("4", 4);
        assertEquals("Trạng thái: Đang dịch", text(0, R.id.completed));
        assertEquals("Cô Gái Bão Tố là câu chuyện của một vương quốc.", text(0, R.id.description));
        assertEquals(View.GONE, row(0).findViewById(R.id.readmore).getVisibility());
    }

    @Test
    public void anUnknownComicOrAFailedRequestShowsTheErrorToastAndStopsTheSpinner() throws Exception {
        // null injects no failure, so the unknown id 999 exercises the unknown-comic case. The
        // drop value makes the request for the known id 1 fail instead.
        for (String fail : new String[]{null, "\"drop\""}) {
            StubServer.fail(fail);
            ShadowToast.reset();
            activity = Robolectric.buildActivity(ComicChapterActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ComicChapterActivity.class).putExtra("id", fail == null ? "999" : "1")).setup().get();
            StubServer.waitFor(() -> "Đã có lỗi xảy ra".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
        // Neither failure leaves anything in the history table.
        assertTrue(new ComicDatabaseHelper(activity).getAllNotes(0, 20).isEmpty());
    }

    @Test
    public void aTappedChapterIsTickedAndOpensTheReaderOnItsPages() throws Exception {
        // Comic 3 has four chapters. Tapping row 2, its second chapter, sends that chapter's id
        // with order 2, and the reader opened with that intent fills its pages container with four
        // views.
        open("3", 5);
        row(2).performClick();
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.tick_chapter).getVisibility());
        Intent intent = started(activity, ComicReadActivity.class);
        assertEquals("1008", intent.getStringExtra("chapter_id"));
        assertEquals("3", intent.getStringExtra("comic_id"));
        assertEquals(2, intent.getIntExtra("order", 0));

        ComicReadActivity reader = Robolectric.buildActivity(ComicReadActivity.class, intent).setup().get();
        LinearLayout pages = reader.findViewById(R.id.pages);
        StubServer.waitFor(() -> pages.getChildCount() == 4);
        assertEquals("Chương 2", reader.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void readResumesFromTheLastChapterReadAndReadChaptersKeepTheirTick() throws Exception {
        open("2", 4);
        // Before anything has been read, the header's read button opens the first chapter.
        row(0).findViewById(R.id.read).performClick();
        Intent first = started(activity, ComicReadActivity.class);
        assertEquals("1004", first.getStringExtra("chapter_id"));

        // After the reader has been set up on row 2's chapter, reopening the comic shows only that
        // row ticked, and the read button resumes from that chapter.
        row(2).performClick();
        Robolectric.buildActivity(ComicReadActivity.class, started(activity, ComicReadActivity.class)).setup();

        open("2", 4);
        assertEquals(View.GONE, row(1).findViewById(R.id.tick_chapter).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.tick_chapter).getVisibility());
        row(0).findViewById(R.id.read).performClick();
        assertEquals("1005", started(activity, ComicReadActivity.class).getStringExtra("chapter_id"));
    }

    @Test
    public void historyPagesNewestFirst() {
        ComicDatabaseHelper db = new ComicDatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 3; i++) {
            // Comics are added with ids 1 to 3 in order. getAllNotes returns them newest first, so
            // (0, 2) gives 3 and 2, and (2, 2) gives the remaining 1.
            db.addComic(new Comic(String.valueOf(i), "Truyện " + i, "", "1", "true"));
        }
        List<Comic> firstPage = db.getAllNotes(0, 2);
        assertEquals(2, firstPage.size());
        assertEquals("3", firstPage.get(0).getComic_id());
        assertEquals("2", firstPage.get(1).getComic_id());
        List<Comic> secondPage = db.getAllNotes(2, 2);
        assertEquals(1, secondPage.size());
        assertEquals("1", secondPage.get(0).getComic_id());
        // A missing id yields a Comic with an empty id rather than null.
        assertEquals("", db.getComic("4").getComic_id());
    }
}
