/*
 * Starts the app signed out against ShopServer's store and checks the home tab as a user meets it.
 * It covers the header parts, goods rows, delivery-mode tabs, flash-sale label, pull to refresh,
 * first-run guide, ad window and pull message. It also covers the region and splash-ad data saved
 * at start-up. The helpers find views by class among visible views only, and read row texts by
 * building every adapter row, so goods below the fold count. AppRunner's waits move app time on
 * until a condition holds; ShopServer is set up before start where a test needs a timed sale, and
 * the regions test replaces the AsyncTask executor and resets it.
 */
package com.dorrotec.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.SplashActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.BannersView;
import com.dorrotec.app.ui.MetroWrapView;
import com.dorrotec.app.ui.PullMessageView;
import com.dorrotec.app.ui.SingleBannerLinearLayout;
import com.dorrotec.app.ui.dialog.HomeAdDialog;
import com.dorrotec.app.ui.pull.PullRefreshLayout;
import com.dorrotec.app.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import de.greenrobot.event.EventBus;
import server.ShopServer;

/**
 * The home tab from the start: start-up data (regions, the splash ad of the next start), the
 * store's header (banners, metro, single banner, headline, notice), the goods sections, the
 * delivery-mode tabs, pull to refresh, and the ad window and pull message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabTest {

    private static final int FLASH_GOOD = 105; // 阳光玫瑰葡萄, in 今日特价

    @Test
    public void homeShowsTheStoresHeaderSectionsAndDeliveryTabs() throws Exception {
        // The sale starts 30 s after now, long enough for start-up to finish and show the pre-sale
        // label before it flips.
        ShopServer.setSaleStart(FLASH_GOOD, System.currentTimeMillis() + 30000); // time for a slow start
        Activity main = start();
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "红富士苹果");
        String shown = AppRunner.texts(home);
        assertTrue(shown, shown.contains("新用户注册即送优惠券"));     // headline ticker
        assertTrue(shown, shown.contains("东城店全场满49元免配送费"));  // store notice marquee
        assertTrue(shown, shown.contains("今日特价"));
        assertTrue(shown, shown.contains("普通配送") && shown.contains("微微送"));
        // The store's header is expected with four metro tiles and one single banner.
        assertEquals(4, find(home, MetroWrapView.class).getChildCount());
        assertEquals(1, find(home, SingleBannerLinearLayout.class).getChildCount());
        String rows = rowTexts(home);
        assertTrue(rows, rows.contains("进口专区") && rows.contains("新西兰奇异果") && rows.contains("蔬菜早市"));

        // a flash sale's row reads "即将开抢" until the sale starts, then the list is redrawn
        final ListView list = find(home, ListView.class);
        // Scrolls to the last row naming 阳光玫瑰葡萄, since the loop does not stop at a match. This
        // lets the waits below, which read the list's shown rows, see that row's label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppRunner.texts(list.getAdapter().getView(i, null, list)).contains("阳光玫瑰葡萄")) {
                list.setSelection(i);
            }
        }
        AppRunner.runUntilShown(list, "即将开抢");
        // The label clears only when the sale time passes and the list is redrawn; the good must
        // still be listed afterwards.
        AppRunner.runUntil("the flash sale to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppRunner.texts(list).contains("即将开抢");
            }
        });
        assertTrue(AppRunner.texts(list).contains("阳光玫瑰葡萄"));
    }

    @Test
    public void startUpCachesTheRegionsAndTheSplashAdShownOnTheNextStart() {
        start();
        awaitRegions();
        AppRunner.runUntil("the splash ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = DataManager.getInstance().getAdInfo().url;
                return url != null && url.contains("ads/splash_default");
            }
        });
        // the next start: the splash shows the fetched ad before it goes on
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A second splash built from a launcher intent, with setup running create, start and
        // resume, must show the ad fetched by the first start.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        final ImageView ad = (ImageView) splash.findViewById(R.id.ad_img);
        AppRunner.runUntil("the ad on the splash", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ad.getVisibility() == View.VISIBLE && ad.getDrawable() != null;
            }
        });
    }

    @Test
    public void tappingABannerAMetroOrTheSingleBannerOpensItsPage() {
        Activity main = start();
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "红富士苹果");

        ViewPager slides = find(home, BannersView.class).getBannersView();
        slides.getChildAt(0).performClick();
        // pageOpened takes the intent each tap started, so each assertion sees only its own tap's
        // page.
        assertEquals("https://api.shop.example/pages/slide1", pageOpened(main));

        find(home, MetroWrapView.class).getChildAt(1).performClick();
        assertEquals("https://api.shop.example/pages/category2", pageOpened(main));

        find(home, SingleBannerLinearLayout.class).getChildAt(0).performClick();
        assertEquals("https://api.shop.example/pages/newcomer", pageOpened(main));
    }

    @Test
    public void theOtherDeliveryTabListsOnlyItsOwnGoods() {
        Activity main = start();
        final View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "红富士苹果");
        Callable<Boolean> laterGoods = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 微微送 (mode 2) has the cherries but not the kiwis (modes 1 and 3)
                String rows = rowTexts(home);
                return rows.contains("智利车厘子") && !rows.contains("新西兰奇异果");
            }
        };
        // Switches to the second delivery tab; laterGoods waits until its goods show and the first
        // tab's kiwis are gone from the list.
        home.findViewById(R.id.cart_delivery_tab_later).performClick();
        AppRunner.runUntil("the 微微送 goods", laterGoods);
        String rows = rowTexts(home);
        assertTrue(rows, rows.contains("上海青"));
        assertFalse(rows, rows.contains("小黄瓜"));

        // a changed address reports the tabs again and the first tab shows; 微微送's page is then
        // built anew, in place of the old one
        EventBus.getDefault().post(new ShowAdSelectChange());
        AppRunner.runUntil("the first tab's goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(home).contains("新西兰奇异果");
            }
        });
        home.findViewById(R.id.cart_delivery_tab_later).performClick();
        AppRunner.runUntil("the 微微送 goods again", laterGoods);
        // Counts HomeFragment pages under the home tab. Two means the first tab's page and one 微微送
        // page, so the rebuilt page took the old one's place instead of being added beside it.
        int pages = 0;
        for (Fragment page : ((YMXMainActivity) main).getFragment(R.id.footer_tab_home).getChildFragmentManager().getFragments()) {
            pages += page instanceof HomeFragment ? 1 : 0;
        }
        assertEquals(2, pages);
    }

    @Test
    public void regionsNotDownloadedAtOneStartAreFetchedAtTheNext() {
        // the first start's downloads don't come back before the app is closed
        final List<Runnable> requests = new ArrayList<Runnable>();
        // Every AsyncTask handed to this executor is kept and never run, so the first start's
        // downloads stay pending. reset puts the normal executor back before the second start,
        // which must then fetch and save the regions.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable request) {
                requests.add(request);
            }
        });
        start();
        // Waiting until one task is queued makes sure the first start got as far as sending its
        // requests.
        AppRunner.runUntil("the regions request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !requests.isEmpty();
            }
        });
        ShadowPausedAsyncTask.reset();
        start();
        awaitRegions();
    }

    @Test
    public void pullToRefreshReloadsTheHomeAndEndsRefreshing() {
        Activity main = start();
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "红富士苹果");
        final PullRefreshLayout pull = find(home, PullRefreshLayout.class);
        final ListView list = find(home, ListView.class);
        long t = SystemClock.uptimeMillis();
        // Pulls three times the layout's final offset. With an offset of 100, the finger goes down
        // at y 300, moves to 450 and then 600, and lifts at 600, with events 50 ms apart after one
        // down time.
        float distance = pull.getFinalOffset() * 3;
        dispatch(pull, t, t, MotionEvent.ACTION_DOWN, 300);
        dispatch(pull, t, t + 50, MotionEvent.ACTION_MOVE, 300 + distance / 2);
        dispatch(pull, t, t + 100, MotionEvent.ACTION_MOVE, 300 + distance);
        dispatch(pull, t, t + 150, MotionEvent.ACTION_UP, 300 + distance);
        AppRunner.run(Duration.ofMillis(300));
        // 300 ms after release the list must still be held below its rest position while the
        // refresh runs. It must then return to 0 once refreshing ends, with the goods still shown.
        assertTrue("pulled down", list.getTop() > 0);
        AppRunner.runUntil("the list back at rest", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getTop() == 0;
            }
        });
        AppRunner.runUntilShown(home, "红富士苹果");
    }

    @Test
    public void theAdWindowShowsOnceTheGuideIsDoneAndItsCancelShowsThePullMessage() {
        Activity main = start();
        final View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "红富士苹果");
        // the first-run guide over the main screen holds the ad back; its last tap lets it show
        View guide = main.findViewById(R.id.main_guide_layout);
        // At most three taps, stopping once the guide is hidden; after them it must be GONE, not
        // just invisible.
        for (int i = 0; i < 3 && guide.getVisibility() == View.VISIBLE; i++) {
            guide.performClick();
        }
        assertEquals(View.GONE, guide.getVisibility());
        // The ad window must be the latest dialog, a showing HomeAdDialog.
        AppRunner.runUntil("the ad window", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof HomeAdDialog && d.isShowing();
            }
        });
        HomeAdDialog ad = (HomeAdDialog) ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.img_cancel).performClick();
        assertFalse(ad.isShowing());
        // After the cancel, 300 ms lets the pull message come in, and it must carry the headline
        // text.
        AppRunner.run(Duration.ofMillis(300));
        PullMessageView message = find(home, PullMessageView.class);
        assertNotNull("pull message shown", message);
        assertTrue(AppRunner.texts(message), AppRunner.texts(message).contains("新用户注册即送优惠券"));
    }

    // ------------------------------------------------------------------ helpers

    /** The page the activity (or one of its fragments) opened last: a WebViewActivity's URL. */
    static String pageOpened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("extra_url");
    }

    /** The first view of the class under root (depth first), or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> cls) {
        // A view of the class counts only when visible, and a hidden group's whole subtree is
        // skipped, so views in hidden parts are never returned.
        if (cls.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return (T) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row of the shown list under root, as the user sees them scrolling down. */
    static String rowTexts(View root) {
        // Reads the first visible ListView, and returns empty when there is none. Each row is
        // built fresh by the adapter with no view to reuse, so rows off screen are read as well.
        ListView list = find(root, ListView.class);
        if (list == null) {
            return "";
        }
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(AppRunner.texts(adapter.getView(i, null, list)));
        }
        return out.toString();
    }

    private static void dispatch(View target, long downTime, long eventTime, int action, float y) {
        // A one-pointer event at x 100 with no meta state; it is recycled once dispatched because
        // obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 100, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits for the regions file the home tab downloads at start-up. */
    private static void awaitRegions() {
        AppRunner.runUntil("the regions file", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the saved region_data text contains 海淀区; before the first save it is
                // null.
                String regions = SharedPreferencesHelper.getString("region_data");
                return regions != null && regions.contains("海淀区");
            }
        });
    }

    /** A fresh start, signed out, whatever an earlier test left in the process. */
    static Activity start() {
        return AppRunner.launchSignedOut();
    }
}
