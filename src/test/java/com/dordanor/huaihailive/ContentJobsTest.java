/*
 * Robolectric tests that drive the logged-in main screen and the content screens it opens, while
 * the Backend server that TestBackend runs in this JVM answers the app's HTTP requests. Each test
 * clicks views, then checks which activity the app asked to start and with what extras. It reads
 * those started intents through main's shadow. Screens reached that way are then built with
 * TestBackend.open, so their own lists and buttons can be used too. Data loads off the main
 * thread, so counts are awaited with TestBackend.waitFor, which idles the main looper between
 * polls for up to about 6 s.
 */
package com.dordanor.huaihailive;

import static com.dordanor.huaihailive.TestBackend.type;
import static com.dordanor.huaihailive.TestBackend.open;
import static com.dordanor.huaihailive.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordanor.huaihailive.activity.MainActivity;
import com.dordanor.huaihailive.activity.NewsImagRightActivty;
import com.dordanor.huaihailive.activity.SearchNewsImagRightActivty;
import com.dordanor.huaihailive.activity.SearchNewsImgLeftActivity;
import com.dordanor.huaihailive.activity.WebViewActivity;
import com.dordanor.huaihailive.bean.NewsBean;
import com.dordanor.huaihailive.fragemt.HealthAbstractFragment;
import com.dordanor.huaihailive.fragemt.HealthFragment;
import com.dordanor.huaihailive.fragemt.HealthVideoFragment;
import com.dordanor.huaihailive.fragemt.HomeFragment;
import com.dordanor.huaihailive.fragemt.MineFragment;
import com.dordanor.huaihailive.lunbo.ShufBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The tabs, home, the category and news lists, health videos and articles, the web page. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Counts the accounts made so far across tests. The backend lives as long as the JVM and
     * refuses to register a mobile twice, so every test needs a new number.
     */
    private static int readers;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The first test run logs in as 13600001000, the next as 13600001001, and so on.
        // TestBackend.login registers the account, submits the login form and returns the
        // MainActivity that the form started.
        main = TestBackend.login("1360000" + (1000 + readers++), "读者", "reader1");
    }

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceLeaves() throws Exception {
        // Home is the fragment shown on a plain start. Each check goes through shownFragment,
        // which idles the looper first, so the fragment commit from the tab click above it has
        // run.
        assertShown(main, HomeFragment.class);
        main.findViewById(R.id.rb_main_2).performClick();
        assertShown(main, HealthFragment.class);
        main.findViewById(R.id.rb_main_3).performClick();
        assertShown(main, MineFragment.class);

        // A fresh MainActivity started with tabState "2" shows the health fragment without any
        // click.
        Intent health = new Intent(main, MainActivity.class).putExtra("tabState", "2");
        assertShown(open(MainActivity.class, health), HealthFragment.class);

        // onKeyDown is called directly with a back key-down. The first press only shows the toast
        // and leaves the activity open; the second one finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsBannersAndGridWhoseTypesOpenTheirScreensAndRefreshFillsTheNews() throws Exception {
        ShufBanner banner = main.findViewById(R.id.shuf);
        AdapterView<?> grid = main.findViewById(R.id.gv);
        waitFor(() -> banner.getAdapter().getCount() == 3 && grid.getCount() == 6);
        banner.setCurrentItem(0, false); // its timer may have turned pages while the activity started
        // Clicks only the child whose left edge sits at the banner's scroll offset, the page on
        // screen after the reset to item 0. Its click must start the web page of the first banner.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        assertEquals("http://health.example/ad/1.html", started(WebViewActivity.class).getStringExtra("info"));

        // Grid positions 0, 3, 4 and 5 each open a different screen: 0 a category list with name
        // and categoryId "1", 3 and 5 a search list with type "1" and "3", and 4 the web page of
        // the mall link.
        Intent news = click(grid, 0, NewsImagRightActivty.class);
        assertEquals("健康资讯", news.getStringExtra("name"));
        assertEquals("1", news.getStringExtra("categoryId"));
        assertEquals("1", click(grid, 3, SearchNewsImagRightActivty.class).getStringExtra("type"));
        assertEquals("http://health.example/mall.html", click(grid, 4, WebViewActivity.class).getStringExtra("info"));
        assertEquals("3", click(grid, 5, SearchNewsImagRightActivty.class).getStringExtra("type"));

        // The server's news answer is the 10 newest rows by time, so the list holds 10 both before
        // and after HomeFragment.onRefresh, and its first row is the newest news.
        ListView list = main.findViewById(R.id.lv);
        waitFor(() -> list.getCount() == 10);
        ((HomeFragment) shownFragment(main)).onRefresh();
        waitFor(() -> list.getCount() == 10);
        assertEquals("http://health.example/news/12-2.html", click(list, 0, WebViewActivity.class).getStringExtra("info"));
    }

    @Test
    public void categoryListsOpenTheNewsOfTheClickedItemAndTheirHeaderAndMapButtons() throws Exception {
        AdapterView<?> grid = main.findViewById(R.id.gv);
        waitFor(() -> grid.getCount() == 6);
        // The grid's first item opens a category list, which must show 6 rows. The server answers
        // it with the sub rows whose parent is categoryId "1". A row click opens that sub
        // category's news with its own name and id.
        NewsImagRightActivty zixun = open(NewsImagRightActivty.class, click(grid, 0, NewsImagRightActivty.class));
        ListView subs = zixun.findViewById(R.id.lv);
        waitFor(() -> subs.getCount() == 6);
        Intent first = click(subs, 2, SearchNewsImgLeftActivity.class);
        assertEquals("健康饮食", first.getStringExtra("name"));
        assertEquals("11", first.getStringExtra("categoryId"));
        // The ll_chaxun view inside row 1 starts MainActivity on the health tab ("2") and finishes
        // the category list.
        subs.getChildAt(1).findViewById(R.id.ll_chaxun).performClick();
        assertEquals("2", started(MainActivity.class).getStringExtra("tabState"));
        assertTrue(zixun.isFinishing());

        // The grid's second item lists 4 rows whose iv_right button opens a map web page. The
        // sixth item does the same through the search-list screen, with 3 rows.
        NewsImagRightActivty hospitals = open(NewsImagRightActivty.class, click(grid, 1, NewsImagRightActivty.class));
        ListView list = hospitals.findViewById(R.id.lv);
        waitFor(() -> list.getCount() == 4);
        assertEquals("21", click(list, 1, SearchNewsImgLeftActivity.class).getStringExtra("categoryId"));
        hospitals.findViewById(R.id.iv_right).performClick();
        assertEquals("http://health.example/map/hospital.html", started(WebViewActivity.class).getStringExtra("info"));

        SearchNewsImagRightActivty tcm = open(SearchNewsImagRightActivty.class, click(grid, 5, SearchNewsImagRightActivty.class));
        ListView tcmList = tcm.findViewById(R.id.lv);
        waitFor(() -> tcmList.getCount() == 3);
        assertEquals("51", click(tcmList, 1, SearchNewsImgLeftActivity.class).getStringExtra("categoryId"));
        tcm.findViewById(R.id.iv_right).performClick();
        assertEquals("http://health.example/map/tcm.html", started(WebViewActivity.class).getStringExtra("info"));

        // The fourth item opens the search screen with type "1", where iv_right is hidden. Its
        // search button passes the typed keyword with categoryId "4". The server then answers with
        // the news of category 4 and of its sub categories whose title contains the keyword, here
        // 3 rows.
        SearchNewsImagRightActivty disease = open(SearchNewsImagRightActivty.class, click(grid, 3, SearchNewsImagRightActivty.class));
        assertEquals(View.GONE, disease.findViewById(R.id.iv_right).getVisibility());
        type(disease, R.id.ed_key_word, "流感");
        disease.findViewById(R.id.tv_search).performClick();
        Intent search = started(SearchNewsImgLeftActivity.class);
        assertEquals("流感", search.getStringExtra("keyword"));
        assertEquals("4", search.getStringExtra("categoryId"));
        ListView found = open(SearchNewsImgLeftActivity.class, search).findViewById(R.id.lv);
        waitFor(() -> found.getCount() == 3);
        assertEquals("感冒和流感的区别", ((NewsBean) found.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void newsListSearchesLoadsMoreAndOpensTheArticle() throws Exception {
        // Opened straight with a category's name and id, as a row of a category list opens it.
        Intent intent = new Intent(main, SearchNewsImgLeftActivity.class).putExtra("name", "健康饮食").putExtra("categoryId", "11");
        SearchNewsImgLeftActivity news = open(SearchNewsImgLeftActivity.class, intent);
        ListView list = news.findViewById(R.id.lv);
        waitFor(() -> list.getCount() == 12);
        // The view for the last position is built from the adapter and clicked. The list must then
        // grow from 12 to 14 entries.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitFor(() -> list.getCount() == 14);
        assertEquals("节日饮食不过量", ((NewsBean) list.getItemAtPosition(12)).getTitle());

        // Searching replaces the list instead of appending to it: it must shrink from 14 to 5
        // entries.
        type(news, R.id.ed_key_word, "早餐");
        news.findViewById(R.id.tv_search).performClick();
        waitFor(() -> list.getCount() == 5);
        assertEquals("http://health.example/news/11-4.html", click(list, 2, WebViewActivity.class).getStringExtra("info"));
    }

    @Test
    public void healthVideosLoadTheirPagesAndOpen() throws Exception {
        // The tab click commits the health fragment on the looper. Idling runs that commit, so the
        // video fragment's view exists before its grid and banner are looked up.
        main.findViewById(R.id.rb_main_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HealthVideoFragment videos = (HealthVideoFragment) childShown(HealthVideoFragment.class);
        AdapterView<?> grid = videos.getView().findViewById(R.id.gv);
        ShufBanner banner = videos.getView().findViewById(R.id.shuf);
        // The server sends videos 6 to a page, so the first page fills the grid with 6.
        waitFor(() -> grid.getCount() == 6 && banner.getAdapter().getCount() == 3);
        assertEquals("http://health.example/video/2.html", click(grid, 1, WebViewActivity.class).getStringExtra("info"));

        ScrollView scroll = videos.getView().findViewById(R.id.sc);
        // Scrolling to half of Integer.MAX_VALUE puts the view at its bottom, because ScrollView
        // clamps the offset. The finger then goes down at y 300 and drags up in steps to 250, 200
        // and 150.
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int y = 250; y >= 150; y -= 50) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // With the finger still down, half a second and an idle must not load a page. The
        // ACTION_UP release then loads the second page, 2 more videos, and onRefresh goes back to
        // the first 6.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no page while the finger still drags", 6, grid.getCount());
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 150, 0));
        waitFor(() -> grid.getCount() == 8);
        videos.onRefresh();
        waitFor(() -> grid.getCount() == 6);
    }

    @Test
    public void healthArticlesShowTheTypesWhoseArticlesAndHeadersOpen() throws Exception {
        main.findViewById(R.id.rb_main_2).performClick();
        // Idling commits the health fragment. Then the rb_main_2 beside health_frame, not the tab
        // of that id clicked above, is looked up from the frame's parent and clicked, which must
        // show the article fragment.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.health_frame).getParent()).findViewById(R.id.rb_main_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView types = childShown(HealthAbstractFragment.class).getView().findViewById(R.id.lv);
        // Waiting for 2 child views as well as 2 items makes sure the rows are laid out, since
        // getChildAt reads only views already created.
        waitFor(() -> types.getCount() == 2 && types.getChildCount() == 2);
        View firstType = types.getChildAt(0);
        assertEquals("养生知识", ((TextView) firstType.findViewById(R.id.tv_type_name)).getText().toString());
        ListView articles = firstType.findViewById(R.id.lv);
        // The server gives each type at most 3 articles, shown in a list nested in the type's row.
        // An article click opens its page, the ll_type header opens the type's news list, and a
        // click on the outer row, here the second, opens a web page too.
        assertEquals(3, articles.getCount());
        assertEquals("http://health.example/news/61-2.html", click(articles, 1, WebViewActivity.class).getStringExtra("info"));
        firstType.findViewById(R.id.ll_type).performClick();
        assertEquals("61", started(SearchNewsImgLeftActivity.class).getStringExtra("categoryId"));
        assertEquals("http://health.example/news/62-1.html", click(types, 1, WebViewActivity.class).getStringExtra("info"));
    }

    @Test
    public void webPageShowsItsNameLoadsItsUrlAndGoesBack() {
        // The web screen takes its title from "name" and loads "info". The shadow WebView records
        // the last URL it loaded.
        Intent intent = new Intent(main, WebViewActivity.class).putExtra("name", "文章").putExtra("info", "http://health.example/news/11-1.html");
        WebViewActivity web = open(WebViewActivity.class, intent);
        assertEquals("文章", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://health.example/news/11-1.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.ll_back).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Item clicks go through performItemClick with no view and id 0, so the listener gets only the
     * position. The intent it started is then checked against the expected activity.
     */
    private Intent click(AdapterView<?> view, int position, Class<? extends Activity> opens) {
        view.performItemClick(null, position, 0);
        return started(opens);
    }

    /**
     * Takes the next started intent and fails unless it targets the given activity. The tests rely
     * on main's shadow also handing out intents started by the other activities they opened, such
     * as the category lists.
     */
    private Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idles first so pending fragment transactions are committed. It then returns the visible
     * fragment in the fl_content container, or null when there is none.
     */
    private static Fragment shownFragment(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible() && fragment.getId() == R.id.fl_content) {
                return fragment;
            }
        }
        return null;
    }

    private static void assertShown(MainActivity activity, Class<? extends Fragment> type) {
        assertEquals(type, shownFragment(activity).getClass());
    }

    /**
     * Looks among the activity's own fragments for a visible one of exactly this class; subclasses
     * don't match. If none is found, the test fails.
     */
    private Fragment childShown(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible() && fragment.getClass() == type) {
                return fragment;
            }
        }
        throw new AssertionError(type + " is not shown");
    }
}
