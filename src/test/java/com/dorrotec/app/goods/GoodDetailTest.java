/*
 * Robolectric tests of the goods detail screen. They also hold view helpers that CommentTest
 * reuses. openFromHome waits for a goods name on the home tab, taps the nearest clickable ancestor
 * of that text, and returns the next started screen once its top part shows the name. find walks
 * the view tree depth first for an exact visible text, and tap adds the climb to a listener. The
 * tests check the price, promotion and cart texts, and the share flow ending in WeChat's callback
 * screen.
 */
package com.dorrotec.app.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Goods detail, opened by tapping a goods row on the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodDetailTest {


    /** Taps the home tab's row of the named goods; returns the detail screen once it shows the goods. */
    static GoodDetailActivity openFromHome(Activity main, String name) {
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, name);
        View row = find(home, name);
        // The matched TextView is often a child inside the row. The click listener sits on an
        // ancestor, so the loop climbs parents until one has a listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        GoodDetailActivity detail = (GoodDetailActivity) AppRunner.next(main);
        // The detail screen counts as loaded only when the goods name shows in its top part.
        AppRunner.runUntilShown(detail.findViewById(R.id.detail_root_top), name);
        return detail;
    }

    /** The shown TextView under root with exactly this text. */
    static TextView find(View root, String text) {
        // A view that is not VISIBLE (GONE or INVISIBLE) is skipped together with its whole
        // subtree, so hidden copies of a text never match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the full text, so "Report" does not match a longer label that contains
        // it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in order, and the first match found depth first is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this text, or its nearest ancestor that takes taps. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // The failure lists every text under root, so a missing label can be seen in the test
            // output.
            throw new AssertionError("no '" + text + "' in:\n" + AppRunner.texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void detailShowsImagesSpecsAndPromotionsAndAddsToTheCart() throws Exception {
        Activity main = AppRunner.launchToMain();
        GoodDetailActivity detail = openFromHome(main, "红富士苹果");
        View top = detail.findViewById(R.id.detail_root_top);
        String shown = AppRunner.texts(top);
        // The sale price is split across views, so the joined texts read "6", ".80", then the
        // original "¥8.80".
        assertTrue(shown, shown.contains("脆甜多汁\n6\n.80\n¥8.80\n"));
        assertTrue(shown, shown.contains("产地直采"));
        // The saving is the original minus the sale price: 8.80 − 6.80 = 2.00.
        assertTrue(shown, shown.contains("原价¥8.80，立省¥2.00"));
        ViewGroup banner = (ViewGroup) top.findViewById(R.id.good_detail_banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        // three promotions: the arrow opens the full list
        ViewGroup promotions = (ViewGroup) top.findViewById(R.id.rl_shangpincu_tag);
        // The last child of the promotion row is the arrow that opens the full list.
        promotions.getChildAt(promotions.getChildCount() - 1).performClick();
        Activity list = AppRunner.next(detail);
        assertEquals(DialogEffectActivity.class, list.getClass());
        AppRunner.runUntilShown(list.getWindow().getDecorView(), "满59.00元加9.90元换购草莓");
        String all = AppRunner.texts(list.findViewById(R.id.effect_list));
        assertTrue(all, all.contains("特价\n原价¥8.80，立省¥2.00\n包邮\n满49.00元免配送费\n换购\n"));

        // a guest's plus goes to the local cart: the bar shows the count and the total
        View bottom = detail.findViewById(R.id.detail_root_bottom);
        bottom.findViewById(R.id.plusgoodsitem).performClick();
        // One second of run time lets the cart update reach the bottom bar.
        AppRunner.run(Duration.ofSeconds(1));
        assertEquals("1", ((TextView) bottom.findViewById(R.id.quantity)).getText().toString());
        // One item at 6.80 gives a total of 6.80.
        assertTrue(AppRunner.texts(bottom), AppRunner.texts(bottom).contains("总价:￥ 6.80"));
    }

    @Test
    public void shareGoesToWeChatWhichAnswersNotShared() throws Exception {
        Activity main = AppRunner.launchToMain();
        GoodDetailActivity detail = openFromHome(main, "红富士苹果");
        View share = detail.findViewById(R.id.goods_share);
        detail.findViewById(R.id.iv_good_detail_share).performClick();
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.masking1).getVisibility());

        share.findViewById(R.id.tv_share_wechat_friend).performClick();
        AppRunner.run(Duration.ofSeconds(1));
        assertEquals(View.GONE, share.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.masking1).getVisibility());
        // WeChat answers through the app's callback screen
        final Activity[] callback = new Activity[1];
        // AppRunner.next fails with an AssertionError until a screen has been started. Returning
        // false keeps polling, and the slot is cleared before each try.
        AppRunner.runUntil("WeChat's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                callback[0] = null;
                try {
                    callback[0] = AppRunner.next(detail);
                } catch (AssertionError e) {
                    return false;
                }
                return true;
            }
        });
        assertEquals(WXEntryActivity.class, callback[0].getClass());
        // The cast picks assertEquals(Object, Object), so -1 is compared as a boxed Integer with
        // the stored share result.
        assertEquals((Object) (-1), DataManager.getInstance().get("extra_share_result"));
        // The callback screen finishes itself once it has stored the result.
        assertTrue(callback[0].isFinishing());
    }
}
