/*
 * Checks the category tab against the store that ShopServer serves. After the home screen loads,
 * the tab lists the store's categories and the first category's goods, and picking another
 * category replaces the goods list.
 */
package com.dorrotec.app.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The category tab: the store's categories on the left, the selected category's goods on the right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryTabTest {

    @Test
    public void categoriesListTheSelectedCategorysGoods() throws Exception {
        Activity main = start();
        View container = main.findViewById(R.id.main_activity_container);
        // The home goods appear first, so the category tab is opened only after start-up data is
        // in.
        AppRunner.runUntilShown(container, "红富士苹果");
        AppRunner.showTab(main, R.id.footer_tab_kind);
        AppRunner.runUntilShown(container, "时令水果");
        String shown = AppRunner.texts(container);
        assertTrue(shown, shown.contains("进口水果") && shown.contains("新鲜蔬菜") && shown.contains("乳品烘焙"));
        // 砀山酥梨 is among the first category's goods and must be gone after the switch.
        AppRunner.runUntilShown(container, "砀山酥梨");

        ListView sections = (ListView) container.findViewById(R.id.section_list);
        View imported = sections.getChildAt(1);
        // Clicks row 1, the second category, passing its position and id as the list would.
        sections.performItemClick(imported, 1, 1);
        AppRunner.runUntilShown(container, "智利车厘子");
        shown = AppRunner.texts(container.findViewById(R.id.goods_list));
        assertFalse(shown, shown.contains("砀山酥梨"));
    }

    /** A fresh start, signed out, whatever an earlier test left in the process. */
    static Activity start() {
        return AppRunner.launchSignedOut();
    }
}
