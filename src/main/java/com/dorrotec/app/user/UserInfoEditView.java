/*
 * A vertical LinearLayout that stacks the profile rows passed to setDate, giving each row full
 * width and a fixed height taken from a dimension resource. All three constructors only set the
 * vertical orientation, so the view behaves the same whether built in code or from XML.
 */
package com.dorrotec.app.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class UserInfoEditView extends LinearLayout {
    public UserInfoEditView(Context context) {
        super(context);
        initView();
    }

    public UserInfoEditView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public UserInfoEditView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setDate(List<UserInfoEditViewItem> list) {
        for (int i = 0; i < list.size(); i++) {
            // Row 0 takes its own height dimension, and every other row shares a second one.
            LayoutParams params_find = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(i == 0 ? 2131230966 : 2131230943));
            // Rows 0 and 5 get the same top margin; with the fragment's row order, this puts a gap
            // above the avatar row and above the phone row.
            if (i == 0||i==5){
                params_find.setMargins(0, getResources().getDimensionPixelSize(2131230969), 0, 0);
            }
            UserInfoEditViewItem viewChild = list.get(i);
            viewChild.setLayoutParams(params_find);
            addView(viewChild);
        }
    }
}
