/*
 * Keeps flash-sale goods items in memory per page type, counts their remaining_time down once a
 * second on a Timer thread, and tells pages by broadcast when items run out. Bound clients get the
 * instance through MsgBinder and feed it with setGoodsItem or prune it with clearMapData.
 * setGoodsItem starts the single timer task on its first call. Each tick removes expired items and
 * sends that page's action, at most once per page per tick. When no pages are left, the task sends
 * "unbind_service" and stops the service.
 */
package com.dorrotec.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.model.GoodsItem;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class AppService extends Service {
    private String TAG = "AppService";
    /**
     * Minimum gap in milliseconds between two broadcasts for the same page; checked against the
     * time taken at the start of each tick.
     */
    private long delayUpdateTime = 100;
    /**
     * Outer key is the page type, inner key is GoodsItem.id. Both levels are concurrent maps
     * because the timer thread iterates and removes entries while callers of setGoodsItem and
     * clearMapData change them.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, GoodsItem>> mConMap;
    private TimerTask mTimerTask;
    /**
     * Created in init; replaced after cancel because a cancelled java.util.Timer cannot schedule
     * any more tasks.
     */
    private Timer timer = null;
    /**
     * One Intent is reused for every broadcast; only its action changes.
     */
    private Intent timeIntent = null;
    private Bundle bundle = null;

    /**
     * Time of the last broadcast for each page, used by the throttle in the timer task.
     */
    private long oldHomeFragmentTime = 0;
    private long oldSessionFragmentTime = 0;
    private long oldSearchFragmentTime = 0;
    private long oldCategoryFragmentTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // The binder only hands back this service object, so callers invoke its public methods
        // directly.
        return new MsgBinder();

    }


    @Override
    public ComponentName startService(Intent service) {

        return super.startService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {

        return super.bindService(service, conn, flags);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    /**
     * 用于Activity给Service传递限时抢购的goodsItem对象
     *
     * @param goodsItems
     * @param pageType   页面类型
     */
    public void setGoodsItem(List<GoodsItem> goodsItems, String pageType) {

        // Null or empty input returns before the map or the timer is touched.
        if (goodsItems == null || goodsItems.size() <= 0 || StringUtils.isEmpty(pageType)) {
            return;
        }
        if (mConMap == null) {
            mConMap = new ConcurrentHashMap<>();
        }
        // Merges into the existing page: an item with the same id replaces the stored one, others
        // stay, and items with remaining_time <= 0 are skipped. Example: stored {7}, new [7 with
        // 30, 9 with 0] gives {7 (the new object)}.
        if (mConMap.containsKey(pageType)) {
            ConcurrentHashMap<Integer, GoodsItem> mMap = mConMap.get(pageType);
            if (mMap == null) {
                mMap = new ConcurrentHashMap<>();
            }
            for (GoodsItem mGoodsItem : goodsItems) {
                if (mGoodsItem != null && mGoodsItem.remaining_time > 0) {
                    mMap.put(mGoodsItem.id, mGoodsItem);
                }
            }
            // Putting the map back also covers an entry that was present but null.
            mConMap.put(pageType, mMap);
        } else {
            ConcurrentHashMap<Integer, GoodsItem> mMap = new ConcurrentHashMap<>();
            for (GoodsItem mGoodsItem : goodsItems) {
                if (mGoodsItem != null && mGoodsItem.remaining_time > 0) {
                    mMap.put(mGoodsItem.id, mGoodsItem);
                }
            }
            mConMap.put(pageType, mMap);
        }
        // Always true here, since a page was just added, possibly with an empty inner map; the
        // next tick removes such an empty page.
        if (mConMap.size() > 0) {
            startTimerTask();
        }

    }

    /**
     * An empty pageType clears all pages. The session page removes every key containing its name.
     * Any other value removes only its exact key. The timer keeps running, and a tick that finds
     * no pages stops the service.
     */
    public void clearMapData(String pageType) {
        if (mConMap != null && mConMap.size() > 0) {
            if (StringUtils.isEmpty(pageType)) {
                mConMap.clear();
            } else if (pageType.equals("service_sessionfragment")) {
                Iterator<String> outsideId = mConMap.keySet().iterator();
                while (outsideId.hasNext()) {
                    String key = outsideId.next();
                    if (key.contains(pageType)) {
                        outsideId.remove();
                    }
                }
            } else {
                mConMap.remove(pageType);
            }
        }
    }

    void startTimerTask() {
        // The null check keeps repeated setGoodsItem calls from scheduling a second task; timer
        // must already exist from onCreate.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // With nothing left to count, listeners get "unbind_service", the service
                    // stops, and the cancelled timer is replaced by an idle one so that a later
                    // setGoodsItem schedules again.
                    if (mConMap == null || mConMap.size() <= 0) {
                        sendCountDownStatusBroadcast("unbind_service");
                        AppService.this.stopSelf();
                        timer.cancel();
                        timer = new Timer();
                        mTimerTask = null;
                        return;
                    }

                    Iterator<String> outsideIt = mConMap.keySet().iterator();
                    // Taken once per tick, so every throttle comparison in this pass uses the same
                    // instant.
                    long lastTime = System.currentTimeMillis();
                    while (outsideIt.hasNext()) {
                        String key = outsideIt.next();
                        ConcurrentHashMap<Integer, GoodsItem> mMap = mConMap.get(key);
                        if (mMap == null || mMap.size() <= 0) {
                            outsideIt.remove();
                            // Skips only this empty page; later pages are still counted down
                            // in this tick.
                            continue;
                        }
                        // The items are the objects passed to setGoodsItem, so holders of those
                        // references see the decrement. An item is removed one tick after reaching
                        // zero. Example: 2 becomes 1, then 0, and on the third tick it is removed
                        // and reported.
                        for (Iterator<Integer> insideIt = mMap.keySet().iterator(); insideIt.hasNext(); ) {
                            int id = insideIt.next();
                            GoodsItem goodsItem = mMap.get(id);
                            if (goodsItem != null) {
                                if (goodsItem.remaining_time > 0) {
                                    goodsItem.remaining_time--;
                                } else {
                                    // An expired item gets shouldBuyCount 1 and an empty
                                    // saleStatus before it leaves the map.
                                    goodsItem.shouldBuyCount = 1;
                                    goodsItem.saleStatus = "";
                                    insideIt.remove();
                                    //这里是为了防止大量更新界面引起的卡顿，做了延时处理
                                    if ("service_homefragment".equals(key) && lastTime - oldHomeFragmentTime > delayUpdateTime) {
                                        oldHomeFragmentTime = System.currentTimeMillis();
                                        sendCountDownStatusBroadcast("service_homefragment");
                                    }
                                    // A substring match, so every key containing the session name
                                    // shares one timestamp and one broadcast action.
                                    if (key.contains("service_sessionfragment") && lastTime - oldSessionFragmentTime > delayUpdateTime) {
                                        oldSessionFragmentTime = System.currentTimeMillis();
                                        sendCountDownStatusBroadcast("service_sessionfragment");
                                    }
                                    if ("service_searchfragment".equals(key) && lastTime - oldSearchFragmentTime > delayUpdateTime) {
                                        oldSearchFragmentTime = System.currentTimeMillis();
                                        sendCountDownStatusBroadcast("service_searchfragment");
                                    }
                                    if ("service_categoryfragment".equals(key) && lastTime - oldCategoryFragmentTime > delayUpdateTime) {
                                        oldCategoryFragmentTime = System.currentTimeMillis();
                                        sendCountDownStatusBroadcast("service_categoryfragment");
                                    }

                                }
                            }
                        }
                    }

                }
            };
            // First run is immediate, then every 1000 ms, so remaining_time is counted in ticks of
            // about a second.
            timer.schedule(mTimerTask, 0, 1000);
        }
    }

    private void init() {
        // Must run before startTimerTask, which schedules on this timer.
        timer = new Timer();
        timeIntent = new Intent();
    }

    /**
     * The action is a page type or "unbind_service"; receivers tell them apart by action alone.
     */
    private void sendCountDownStatusBroadcast(String action) {
        timeIntent.setAction(action);
        sendBroadcast(timeIntent);
    }

    @Override
    public void onDestroy() {

        timer.cancel();
        super.onDestroy();
    }

    public class MsgBinder extends Binder {
        /**
         * Works only for a client in the same process, where the binder is this local object.
         */
        public AppService getService() {
            return AppService.this;
        }
    }


}
