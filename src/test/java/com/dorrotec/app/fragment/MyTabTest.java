/*
 * Robolectric tests of the "Mine" tab. Each test launches the main screen signed out through
 * AppRunner and switches to the tab. It checks the figures the tab shows, then taps each row and
 * grid cell. assertOpens reads the intent each tap started. The expected URLs come from the
 * AppConfig held in DataManager, so no page address is written into the tests.
 */
package com.dorrotec.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.address.ShowAddressesActivity;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.Entry;
import com.dorrotec.app.user.SettingsActivity;
import com.dorrotec.app.user.UserInfoEditActivity;
import com.dorrotec.app.user.UserRegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The "Mine" tab: the signed-in user's figures, and every row and grid cell opening its page. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    private static View mine(Activity main) {
        return AppRunner.showTab(main, R.id.footer_tab_mine);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and checks what the app started: the class (or action) and the page's URL. */
    private static void assertOpens(Activity main, View view, String what, String url) {
        // The click must come before reading the started intent: Robolectric's
        // getNextStartedActivity removes the intent from its queue, so each call sees only the
        // intent of its own tap.
        view.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(what + " opened nothing", intent);
        // An explicit intent is compared by target class name, and an implicit one by its action.
        // For example, the contact-service row gives Intent.ACTION_DIAL.
        assertEquals(what, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        if (url != null) {
            // Web pages carry their URL in the "extra_url" extra. A dial intent has no component,
            // so its number is compared through the data string, e.g. "tel:" followed by the
            // configured service number.
            assertEquals(url, intent.getComponent() != null ? intent.getStringExtra("extra_url") : intent.getDataString());
        }
    }

    @Test
    public void signedOutEntryAsksForSignInThenOpensItsPage() {
        Activity main = AppRunner.launchSignedOut();
        View mine = mine(main);
        // Signed out, the tab shows the go_login prompt and a balance of "0".
        assertTrue(AppRunner.texts(mine).contains(main.getString(R.string.go_login)));
        assertEquals("0", text(mine, R.id.accountBalanceTV));

        // A signed-out tap on the balance first opens registration. After signing in there, the
        // next screen is the recharge page, so the tapped row's target survives the sign-in.
        mine.findViewById(R.id.userBalanceLayout).performClick();
        Activity login = AppRunner.next(main);
        assertEquals(UserRegistrationActivity.class, login.getClass());
        AppRunner.signInOn(login, "13800600003");
        Activity page = AppRunner.next(login);
        assertEquals(WebViewActivity.class, page.getClass());
        AppConfig config = DataManager.getInstance().get("ymx_app_config");
        assertEquals(config.rechargeUrl, page.getIntent().getStringExtra("extra_url"));
    }

    @Test
    public void showsTheUserAndEachEntryOpensItsPage() {
        Activity main = AppRunner.launchSignedOut();
        AppRunner.signIn(main, "13800600004");
        View mine = mine(main);
        // The figures below are read only after the user's name has appeared.
        AppRunner.runUntilShown(mine, "用户0004");
        assertEquals("13800600004", text(mine, R.id.userphoneNumberTV));
        assertEquals("100.00", text(mine, R.id.accountBalanceTV));
        assertEquals("3", text(mine, R.id.bonusAmount7));
        assertEquals("0", text(mine, R.id.mempointTV7));
        // The expected level text starts with a space, and the comparison is exact.
        assertEquals(" 普通会员", text(mine, R.id.member_level));
        assertEquals("再获得500积分升级为银卡会员", text(mine, R.id.mitntegralLeftTV));

        AppConfig config = DataManager.getInstance().get("ymx_app_config");
        String web = WebViewActivity.class.getName();
        assertOpens(main, mine.findViewById(R.id.userConterLayout), UserInfoEditActivity.class.getName(), null);
        assertOpens(main, mine.findViewById(R.id.userBalanceLayout), web, config.rechargeUrl);
        assertOpens(main, mine.findViewById(R.id.bonusLayout7), web, config.bonusUrl);
        assertOpens(main, mine.findViewById(R.id.mempointLayout7), web, config.creditMallUrl);
        assertOpens(main, mine.findViewById(R.id.rl_intergrate), web, config.memberIntroUrl);
        assertOpens(main, mine.findViewById(R.id.item_invite_friends), web, config.invitationUrl);
        assertOpens(main, mine.findViewById(R.id.item_enterprise_buying_group), web, config.enterpriseBuyingGroup);
        assertOpens(main, mine.findViewById(R.id.item_customer_service), web, config.serviceTermsUrl);
        assertOpens(main, mine.findViewById(R.id.item_manage_address), ShowAddressesActivity.class.getName(), null);
        assertOpens(main, mine.findViewById(R.id.item_setting), SettingsActivity.class.getName(), null);
        assertOpens(main, mine.findViewById(R.id.item_contact_service), Intent.ACTION_DIAL, "tel:" + config.customerServiceTel);

        // the grid the server's config lists: web pages, or the row a ymxian:// name points at
        List<Entry> entries = config.userCenterEntries.get(0).entries;
        // The grid must have one child per configured entry. The tappable view is the first child
        // of each grid child.
        GridView grid = (GridView) mine.findViewById(R.id.setting_gridview);
        assertEquals(entries.size(), grid.getChildCount());
        for (int i = 0; i < entries.size(); i++) {
            View cell = ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            String url = entries.get(i).url;
            // A "http" prefix also covers "https" URLs. Non-web entries are told apart by
            // substring: "settings_page" opens settings, "phone_number" dials the service number,
            // and any other entry opens the address list.
            if (url.startsWith("http")) {
                assertOpens(main, cell, web, url);
            } else if (url.contains("settings_page")) {
                assertOpens(main, cell, SettingsActivity.class.getName(), null);
            } else if (url.contains("phone_number")) {
                assertOpens(main, cell, Intent.ACTION_DIAL, "tel:" + config.customerServiceTel);
            } else {
                assertOpens(main, cell, ShowAddressesActivity.class.getName(), null);
            }
        }
    }
}
