/*
 * Shows a bottom-anchored dialog of cascading wheels for picking one entry per level of a tree of
 * maps, where each node holds a "name" and an optional "nextData" child list. The constructor
 * flattens the tree into dataMap by index path, builds one wheel per tree level and applies any
 * preselected names. onChanged then refills every wheel below a scrolled one from dataMap. On
 * confirm, onClick walks the same paths to hand the chosen node maps to ClickSureListener, and any
 * click closes the dialog.
 */
package com.dorrotec.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorrotec.app.R;
import com.dorrotec.app.ui.wheelview.OnWheelChangedListener;
import com.dorrotec.app.ui.wheelview.WheelView;
import com.dorrotec.app.ui.wheelview.adapter.ArrayWheelAdapter;
import com.dorrotec.app.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelViewDialogNew extends Dialog implements View.OnClickListener,OnWheelChangedListener{
    private LinearLayout ll_wheel;
    private List<Map<String, Object>> dataListMap = new ArrayList<>();//原始数据
    private Handler handler=new Handler();


    /**
     * Filled on confirm with one node map per wheel, or null where a level has no item; this same
     * list instance is cleared and handed to the listener on every confirm.
     */
    private List<Map<String, Object>> selectedDataList = new ArrayList<>();//返回值
    /**
     * Lists keyed by index path: "-1" holds the root list, "-1,i" the nextData of root item i,
     * "-1,i,j" the nextData of that node's item j, and so on; leaves also get a key, mapped to
     * null.
     */
    private Map<String/*path:,*/, List<Map<String, Object>>> dataMap = new HashMap<>();
    private String[] chooseDatas;
    private ClickSureListener clickSureListener;

    public WheelViewDialogNew(Context context, String[] chooseDatas,List<Map<String, Object>> dataListMap) {
        super(context, 2131296441);
        this.dataListMap = dataListMap;
        this.chooseDatas = chooseDatas;
        initView(context);
    }

    private void initNextLevelData(List<Map<String, Object>> dataListMap) {
        initNextLevelData(dataListMap,"-1");
    }

    /**
     * Stores the list under its path, then recurses into each item's nextData with the item's
     * index appended; a null list is stored and ends that branch. For a root [A{nextData:[A1]}, B]
     * the keys are "-1", "-1,0", "-1,0,0" (null) and "-1,1" (null).
     */
    @SuppressWarnings("unchecked")
    private void initNextLevelData(List<Map<String, Object>> dataListMap, String levelPath) {
        dataMap.put(levelPath, dataListMap);
        String result = "";
        if (dataListMap != null) {
            for (int i = 0; i < dataListMap.size(); i++) {
                result += dataListMap.get(i).get("name");
            }
        }
        if(dataListMap != null) {
            for (int i = 0; i < dataListMap.size(); i++) {
                List<Map<String, Object>> nextListMap = (List<Map<String, Object>>) dataListMap.get(i).get("nextData");
                initNextLevelData(nextListMap, levelPath + "," + i);
            }
        }
    }

    private void initView(Context context) {
        setContentView(2130968657);//dialog布局
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;//设置弹出框宽度
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(2131296610);//设置动画，底部弹出
        mWindow.setAttributes(lp);
        ll_wheel = (LinearLayout) findViewById(R.id.ll_wheel_view);
        ll_wheel.removeAllViews();
        initNextLevelData(dataListMap);
        // Because leaves add a null-valued key one level down, the longest key has one segment
        // more than the tree depth, so after the decrement maxLength is the wheel count. In the
        // example above, "-1,0,0" has 3 segments, giving 2 wheels; an empty or null root leaves
        // only "-1" and builds no wheels.
        int maxLength = 0;
        for (String key : dataMap.keySet()) {
            int length = key.split(",", -1).length;
            if (length > maxLength) {
                maxLength = length;
            }
        }
        maxLength--;


        String key = "-1";
        // Each wheel starts on the first branch: wheel i reads the list at "-1" followed by i
        // copies of ",0", and a missing list gives an empty adapter.
        for (int i = 0; i < maxLength; i++) {
            WheelView wheelView = new WheelView(getContext());
            ll_wheel.addView(wheelView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            List<Map<String, Object>> data = dataMap.get(key);
            String[] items = new String[data == null ?  0 : data.size()];
            for (int j = 0; j < items.length; j++) {
                items[j] = (String) data.get(j).get("name");
            }
            ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(getContext(), items);
            wheelView.setViewAdapter(adapter);
            wheelView.addChangingListener(this);
            key += ",0";
        }

        // Levels are set top-down because when setCurrentItem reports a change, onChanged refills
        // the lower wheels and resets them to item 0; each later name is then matched among the
        // children of the parent just chosen. An unmatched name keeps item 0 and the path
        // continues down branch 0.
        if (chooseDatas != null) {
            key = "-1";
            for(int i = 0; i < chooseDatas.length; i++) {
                if(i < ll_wheel.getChildCount() && !Strings.isNullOrEmpty(chooseDatas[i])) {
                    List<Map<String, Object>> data = dataMap.get(key);
                    WheelView wheel = (WheelView) ll_wheel.getChildAt(i);
                    int nextLevel = 0;
                    if (data != null) {
                        for (int j = 0; j < data.size(); j++) {
                            Map<String, Object> map = data.get(j);
                            if (chooseDatas[i].equals(map.get("name"))) {
                                wheel.setCurrentItem(j);
                                nextLevel = j;
                                break;
                            }
                        }
                    }
                    key += "," + nextLevel;
                }
            }
        }


        findViewById(R.id.btn_select_true).setOnClickListener(this);
        findViewById(R.id.wheel_cicyle).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_select_true://选择选中后
                if(clickSureListener != null) {//点击确认
                    selectedDataList.clear();
                    String key = "-1";
                    // Each wheel's index is looked up in the list belonging to the node selected
                    // above it; an index past the end of that list, or a level with no list,
                    // yields null.
                    for (int i = 0; i < ll_wheel.getChildCount(); i++) {
                        WheelView eachWheelView = (WheelView) ll_wheel.getChildAt(i);
                        List<Map<String, Object>> levelData = dataMap.get(key);
                        if (levelData != null && levelData.size() > eachWheelView.getCurrentItem()) {
                            selectedDataList.add(levelData.get(eachWheelView.getCurrentItem()));
                        } else {
                            selectedDataList.add(null);
                        }
                        key += "," + eachWheelView.getCurrentItem();
                    }
                    clickSureListener.onSelected(selectedDataList);
                }
                break;
        }
       // Runs for every click, including a confirm with no listener set, so both registered
       // buttons close the dialog.
       dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Builds the path down to the changed wheel, then rebuilds each wheel below it from the
        // children of the new selection, resetting it to item 0 and extending the path with ",0".
        // If the top wheel moves to item 2, the second wheel gets "-1,2" and the third "-1,2,0"; a
        // change in the last wheel refills nothing.
        String key = "-1";
        for (int i = 0; i < ll_wheel.getChildCount(); i++) {
            WheelView eachWheelView = (WheelView) ll_wheel.getChildAt(i);
            key += "," + eachWheelView.getCurrentItem();
            if (eachWheelView == wheel && i != ll_wheel.getChildCount() - 1) {
                for (int j = i + 1; j < ll_wheel.getChildCount(); j++) {
                    WheelView nextWheel = (WheelView) ll_wheel.getChildAt(j);
                    List<Map<String, Object>> nextListMap = dataMap.get(key);
                    String[] items = new String[nextListMap == null ? 0 : nextListMap.size()];
                    // An empty level shows one blank item rather than none; on confirm that level
                    // then yields null.
                    if (items.length == 0) {
                        items = new String[]{" "};
                    } else {
                        for (int k = 0; k < items.length; k++) {
                            items[k] = (String) nextListMap.get(k).get("name");
                        }
                    }
                    ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(getContext(), items);

                    nextWheel.setViewAdapter(adapter);
                    nextWheel.setCurrentItem(0);
                    key += ",0";
                }
                break;
            }
        }
    }
    public void setClickSureListener(ClickSureListener clickSureListener) {
        this.clickSureListener = clickSureListener;
    }

    public interface ClickSureListener {
        void  onSelected(List<Map<String, Object>> selectedData);
    }
}
