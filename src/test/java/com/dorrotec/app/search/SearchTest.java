/*
 * Drives the search screen as a user would. It opens from the home tab's search icon, and a search
 * starts either by typing a keyword and pressing the search button or by tapping a hot word or
 * history entry. Each check waits with AppRunner until the expected text shows, then reads texts
 * out of the search fragment's view. openSearch, screen, search and tap are the shared steps, and
 * each test starts by launching the main screen.
 */
package com.dorrotec.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Search from the home tab's search icon: hot words, results by keyword, the keyword history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {


    /** Opens the search screen from the home tab and waits for the server's hot words. */
    static SearchActivity openSearch() {
        Activity main = AppRunner.launchToMain();
        View home = main.findViewById(R.id.main_activity_container);
        // Waiting for a home item first means the main screen has loaded before the icon is
        // tapped.
        AppRunner.runUntilShown(home, "红富士苹果");
        main.findViewById(R.id.ymx_search_icon).performClick();
        // The search screen is the activity the icon started.
        SearchActivity search = (SearchActivity) AppRunner.next(main);
        // Hot words in the flow container mean the server has answered.
        AppRunner.runUntilShown(screen(search).findViewById(R.id.flow_layout_container), "车厘子");
        return search;
    }

    /** The search fragment's view (its layout repeats the screen's, so look-ups start here). */
    static View screen(SearchActivity search) {
        return search.getSearchFragment().getView();
    }

    static void search(SearchActivity search, String keyword) throws InterruptedException {
        Thread.sleep(350); // the search button drops a tap that comes too soon after the last
        ((EditText) search.findViewById(R.id.top_search_et)).setText(keyword);
        search.findViewById(R.id.top_search_button).performClick();
    }

    @Test
    public void keywordFindsGoodsAndIsKeptInTheHistory() throws Exception {
        SearchActivity search = openSearch();
        View screen = screen(search);

        search(search, "苹果");
        AppRunner.runUntilShown(screen.findViewById(R.id.auto_listview), "红富士苹果");
        // Only goods matching the keyword are listed; the cherry item is not.
        assertFalse(AppRunner.texts(screen.findViewById(R.id.auto_listview)).contains("智利车厘子"));

        // emptying the box goes back to the hot words, with the keyword in the history
        ((EditText) search.findViewById(R.id.top_search_et)).setText("");
        // The tips-and-history container shows again once the box is empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_tips_history_container).getVisibility());
        assertTrue(AppRunner.texts(screen.findViewById(R.id.search_history_container)).contains("苹果"));
        assertTrue(AppRunner.texts(screen).contains("车厘子"));
    }

    @Test
    public void blankKeywordDoesNotSearchAndEmptiesTheBox() throws Exception {
        SearchActivity search = openSearch();
        View screen = screen(search);
        search(search, "   ");
        // Runs the app a full second so any search request would have been answered before the
        // checks.
        AppRunner.run(Duration.ofSeconds(1));
        assertEquals("", ((EditText) search.findViewById(R.id.top_search_et)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_tips_history_container).getVisibility());
        // No results are shown, and there is no history row, since a blank keyword is not stored.
        assertEquals(View.GONE, screen.findViewById(R.id.search_content_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.search_history_container).getVisibility());
    }

    @Test
    public void keywordWithoutGoodsShowsPopularGoodsUnderANotice() throws Exception {
        SearchActivity search = openSearch();
        ListView list = (ListView) screen(search).findViewById(R.id.auto_listview);
        search(search, "咖啡");
        AppRunner.runUntilShown(list, "No goods found. Popular goods:");
        // The notice is the list's one header view.
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(list.getAdapter().getCount() > 2); // the notice, popular goods, the footer

        // a search that finds goods drops the notice
        search(search, "牛奶");
        AppRunner.runUntilShown(list, "鲜牛奶");
        // Once goods are found, the header is removed.
        assertEquals(0, list.getHeaderViewsCount());
    }

    @Test
    public void hotWordsAndHistoryEntriesSearchAndTheLatestComesFirst() throws Exception {
        SearchActivity search = openSearch();
        View screen = screen(search);
        View list = screen.findViewById(R.id.auto_listview);
        tap(screen.findViewById(R.id.flow_layout_container), "车厘子");
        AppRunner.runUntilShown(list, "智利车厘子");
        // Tapping a hot word also puts it in the search box.
        assertEquals("车厘子", ((EditText) search.findViewById(R.id.top_search_et)).getText().toString());
        search(search, "西瓜");
        AppRunner.runUntilShown(list, "麒麟西瓜");
        ((EditText) search.findViewById(R.id.top_search_et)).setText("");
        View history = screen.findViewById(R.id.search_history_container);
        // Each text ends with a newline, and the latest search is listed first.
        assertEquals("西瓜\n车厘子\n", AppRunner.texts(history));

        tap(history, "车厘子");
        AppRunner.runUntilShown(list, "智利车厘子");
        ((EditText) search.findViewById(R.id.top_search_et)).setText("");
        // Searching an entry again moves it to the front without adding a copy.
        assertEquals("车厘子\n西瓜\n", AppRunner.texts(history));
    }

    /** Taps the shown text under root. */
    static void tap(View root, String text) {
        // A TextView whose whole text equals the target is clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        // Otherwise it descends into the first visible child whose texts contain the target. That
        // is a substring match, so a child holding a longer text may be chosen and then fail
        // inside.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && AppRunner.texts(child).contains(text)) {
                tap(child, text);
                return;
            }
        }
        // Reached when nothing matches; the message lists the texts under root.
        throw new AssertionError("no '" + text + "' in:\n" + AppRunner.texts(root));
    }
}
