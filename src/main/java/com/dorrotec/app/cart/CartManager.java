/*
 * Keeps the app-wide cart state in one lazily created instance, for both a logged-in user, whose
 * cart comes from server CartUpdate responses, and a logged-out user, whose cart lives in
 * offLineCartMap and is persisted through SharedPreferencesHelper. Server responses flow through
 * updateCartGoods into the revision-guarded updateDataSource overloads. Offline plus/minus taps go
 * through saveUnLoginCartData, then updateGoodItem, then the PlusMinusIcon overload of
 * updateDataSource. Each change ends by pushing counts and totals to the weakly held cart views,
 * the registered item presenters, a total-price TextView, a local broadcast and EventBus events.
 * isUserLogin, which checks for a stored token, picks which price path the text follows.
 */
package com.dorrotec.app.cart;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.GoodsViewModel;
import com.dorrotec.app.model.CartDeliverGoodsGroup;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.CartUpdateGoodsGroup;
import com.dorrotec.app.model.Category;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.Section;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartManager {
    /**
     * Created by getInstance on its first call; the public constructor can still build separate
     * instances that do not share this one.
     */
    private static CartManager sInstance;
    /**
     * Scratch slot for saveUnLoginCartData: it holds the cart entry or, failing that, the tapped
     * icon's goods item, and its count is then overwritten in place.
     */
    GoodsItem item;
    /**
     * Within this class it is only ever reset to false, by clearCart, setSortSections and
     * setSections.
     */
    public boolean mHasFreebie = false;
    /**
     * Action of the intent sent by sendLimitBroadCast, set through setBroadCastState; it is empty
     * until then.
     */
    public String mCurrentState = "";
    /**
     * Last server response stored by updateCartGoods. Its total feeds the logged-in price text and
     * the new cart view, and updateGoodItem edits goods counts inside it in place.
     */
    public CartUpdate mCartUpdate;
    /**
     * Highest revision accepted so far. The revision-taking updateDataSource overloads drop
     * smaller revisions but let equal ones through: after 7, revision 6 is ignored and 7 applies
     * again.
     */
    public long lastRevision = 0;
    /**
     * Static map from goods id to item for the logged-out cart, with counts held as strings.
     * getInstance and setCartPriceData load it from storage, and saveUnLoginCartDataToDisc writes
     * it back.
     */
    public static HashMap<Integer, GoodsItem> offLineCartMap;
    /**
     * Logged-out cart total. It is recomputed from offLineCartMap by getTotalPrice, but
     * setCartPriceData falls back to the stored cart_total_price when the computed value is zero.
     */
    public double offlineTotalPrice = 0;
    /**
     * Set through setCartQuantityTextView and held strongly, unlike the cart views. Every use
     * checks it for null.
     */
    private TextView mTotalQuantityText;
    /**
     * Held weakly so the manager does not keep the view alive; it stays null until setCartNewView
     * is called.
     */
    private WeakReference<CartNewView> mCartNewView;
    private WeakReference<CartView> mCartView;
    /**
     * Held weakly; each gets its item's cart count whenever the cart view is refreshed.
     */
    private final Set<GoodsItemPresenter> mGoodsItemPresenters =
            Collections.newSetFromMap(new WeakHashMap<GoodsItemPresenter, Boolean>());
    /**
     * Replaced by setStoreSections and read only by getViewModels(int).
     */
    private List<Section> mSections = new ArrayList<Section>();
    private boolean isAdd;
    /**
     * Mirrors the value saved under storeID. clearOfflineData removes the stored value but leaves
     * this field unchanged.
     */
    private int currentStoreID;

    /**
     * Loads the offline map once, on first creation. If reading throws, the error is printed and
     * offLineCartMap starts empty.
     */
    public static CartManager getInstance() {

        if (sInstance == null) {
            sInstance = new CartManager();
            try {
                // A null or non-HashMap stored object gives an empty map. The cast is unchecked,
                // so the key and value types are not verified.
                Object object = SharedPreferencesHelper.getObject("goods_j");
                if (object != null && object instanceof HashMap) {
                    offLineCartMap = (HashMap) object;
                } else {
                    offLineCartMap = new HashMap<Integer, GoodsItem>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                offLineCartMap = new HashMap<Integer, GoodsItem>();
            }
        }
        return sInstance;
    }

    /**
     * Total item count from the last update. It drives the badge, the broadcast extra and whether
     * the checkout button can be clicked.
     */
    public int mTotalQuantity;
    /**
     * On the offline path this is a float copy of offlineTotalPrice, taken after the rounding
     * step.
     */
    public float mTotalPrice;

    /**
     * Catalogue and cart goods keyed by id. The section merges keep an entry's old count when a
     * fresh catalogue item replaces it.
     */
    public final Map<Integer, GoodsItem> mIdToGoodsItem = new HashMap<Integer, GoodsItem>();

    /**
     * The cart's own entries. getQuantity and the adapter read it, updateGoodItem adds to it, and
     * updateCartGoods removes ids that the server no longer lists.
     */
    public Map<Integer, GoodsItem> mCartGoodsItems = new HashMap<Integer, GoodsItem>();


    /**
     * Goods groups from all deliver groups of the last CartUpdate, flattened into one list and
     * rebuilt on each updateCartGoods call.
     */
    public List<CartUpdateGoodsGroup> mGoodsGroup =  new ArrayList<CartUpdateGoodsGroup>();

    public CartManager() {
        // Field initializers run before this line, so the presenter set already exists. Because
        // clearCart broadcasts, the first getInstance call needs SystemFramework's global context.
        clearCart();
    }

    /**
     * Empties the cart entries, groups and totals. It leaves mCartUpdate, mIdToGoodsItem,
     * offLineCartMap and lastRevision as they are.
     */
    public void clearCart() {
        mCartGoodsItems.clear();
        mGoodsGroup.clear();
        mTotalQuantity = 0;
        mTotalPrice = 0;
        mHasFreebie = false;
        updateCartView();
        setCartQuantityText();
        EventBus.getDefault().post(new String("event_bus_home_fragment_refresh"));
        // Posted sticky, so subscribers that register later still receive it.
        EventBus.getDefault().postSticky(new String("event_bus_update_description"));
    }

    public void setCartNewView(CartNewView CartNewView) {
        mCartNewView = new WeakReference<CartNewView>(CartNewView);
        // Shows the current mCartUpdate at once, which is still null before the first server
        // response.
        updateCartView();
    }


    /**
     * Held weakly, like the new cart view, and shown the current count and total at once.
     */
    public void setCartView(CartView cartView) {
        mCartView = new WeakReference<CartView>(cartView);
        updateCartView();
    }

    /**
     * Shows its item's cart count on the presenter now and on every later cart refresh.
     */
    public void registerGoodsItemPresenter(GoodsItemPresenter presenter) {
        mGoodsItemPresenters.add(presenter);
        presenter.setQuantity(getQuantity(presenter.getGoodsItemId()));
    }

    /**
     * Count of the goods in the cart, 0 when it is not there.
     */
    public int getQuantity(int goodsId) {
        GoodsItem cartItem = mCartGoodsItems.get(goodsId);
        // The count is stored as a string, so non-numeric text throws NumberFormatException; for
        // example "3" gives 3.
        return cartItem == null || cartItem.count == null ? 0 : Integer.parseInt(cartItem.count);
    }

    /**
     * One row per cart item: its name and count.
     */
    public BaseAdapter getGoodsAdapter(Context context) {
        List<String> rows = new ArrayList<String>();
        for (GoodsItem cartItem : mCartGoodsItems.values()) {
            // Rows follow HashMap iteration order, not the order items were added; a row reads,
            // for example, "Apple x2".
            rows.add(cartItem.name + " x" + cartItem.count);
        }
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows);
    }

    /**
     * The new cart view gets the whole server response, while the older view gets the badge count
     * and float total. Presenters get per-item counts from mCartGoodsItems. Neither the price
     * TextView nor the checkout button is touched here.
     */
    private void updateCartView() {
        if (mCartNewView != null && mCartNewView.get() != null) {
            mCartNewView.get().setTotalPrice(mCartUpdate);
        }
        if (mCartView != null && mCartView.get() != null) {
            mCartView.get().setBadgeNumber(mTotalQuantity);
            mCartView.get().setTotalPrice(mTotalPrice);
        }
        for (GoodsItemPresenter presenter : mGoodsItemPresenters) {
            presenter.setQuantity(getQuantity(presenter.getGoodsItemId()));
        }
        sendQuantityChangeBroadCast();
    }

    public void sendQuantityChangeBroadCast() {
        Intent intent = new Intent("intent.1mxian.quantity.change");
        intent.putExtra("quantity_change", mTotalQuantity);
        // Obtaining the LocalBroadcastManager requires SystemFramework's global context.
        LocalBroadcastManager.getInstance(SystemFramework.getInstance().getGlobalContext()).sendBroadcast(intent);
        EventBus.getDefault().post(new String("intent.1mxian.cart.total.price.change"));
    }

    public String getFormatTotalPrice() {

        // When logged in, this returns the server's ready-formatted total, or "" before any
        // response. When logged out, it returns a prefixed two-decimal total, "" at zero or below,
        // and as a side effect shows or hides the price TextView.
        if (isUserLogin()) {
            if (mCartUpdate != null) {
                return mCartUpdate.total.totalPrice;
            }
        } else {
            String formatTotalPrice = "";
            if (offlineTotalPrice > 0) {
                formatTotalPrice = "总价:￥ " + Strings.getDecimalWith2Number(offlineTotalPrice);
            } else {
                formatTotalPrice = "";
            }
            if (mTotalQuantityText != null) {
                mTotalQuantityText.setVisibility(offlineTotalPrice == 0 ? View.GONE : View.VISIBLE);
            }
            return formatTotalPrice;

        }
        return "";
    }

    public String getFormatTotalPriceForDetail() {

        // Same choice as getFormatTotalPrice, but the offline branch returns the bare number, with
        // no label prefix and no change to visibility.
        if (isUserLogin()) {
            if (mCartUpdate != null) {
                return mCartUpdate.total.totalPrice;
            }
        } else {
            String formatTotalPrice = "";
            if (offlineTotalPrice > 0) {
                formatTotalPrice = Strings.getDecimalWith2Number(offlineTotalPrice);
            } else {
                formatTotalPrice = "";
            }
            return formatTotalPrice;

        }
        return "";
    }


    public String getFormatTotalNum() {
        String formatTotalNum = "";
        // Reads only the server total; the offline cart is ignored, so a logged-out user gets "".
        if (mCartUpdate != null) {
            formatTotalNum = mCartUpdate.total.count + "";
            return formatTotalNum;
        }
        return formatTotalNum;
    }

    public void setCartPriceData(TextView view) {
        // Only the logged-out path does anything. For example, with an in-memory total of 0, a
        // stored 12.5 and an empty map, the view shows 12.50 and offlineTotalPrice becomes 12.5.
        if (!CartManager.getInstance().isUserLogin()) {
            double offline_total_price = offlineTotalPrice;
            if (offline_total_price <= 0) {
                offline_total_price = SharedPreferencesHelper.getFloat("cart_total_price", 0);
            }

            // Computed from the map as it stands before the reload below.
            offlineTotalPrice = getTotalPrice();
            // When both totals are zero the view is left as it was, not hidden.
            if (offline_total_price > 0) {
                view.setVisibility(View.VISIBLE);
                view.setText("总价:￥ " + Strings.getDecimalWith2Number(offline_total_price));
                if (offlineTotalPrice <= 0) {
                    offlineTotalPrice = offline_total_price;
                }
            }
            // Replaces the in-memory map only when storage holds a HashMap; otherwise the current
            // map is kept.
            Object object = SharedPreferencesHelper.getObject("goods_j");
            if (object != null && object instanceof HashMap) {
                offLineCartMap = (HashMap) object;
            }
            if (mTotalQuantityText != null) {
                mTotalQuantityText.setVisibility(offlineTotalPrice == 0 ? View.GONE : View.VISIBLE);
            }

        }
    }

    public void setSortSections(List<SortGoodsItem> sortGoodsItemList) {

        // A null or empty list returns before anything changes, mHasFreebie included.
        if (sortGoodsItemList == null || sortGoodsItemList.size() == 0) {
            return;
        }
        mHasFreebie = false;
        for (SortGoodsItem sortGoodsItem : sortGoodsItemList) {
            GoodsItem leftGoodsItem = sortGoodsItem.leftGoodsItem;
            if (leftGoodsItem != null) {
                // Example: id 5 is stored with count "2"; the new item for id 5 replaces it and
                // has its own count set to "2", so the incoming object is mutated.
                if (mIdToGoodsItem.containsKey(leftGoodsItem.id) && mIdToGoodsItem.get(leftGoodsItem.id) != null) {
                    String count = mIdToGoodsItem.get(leftGoodsItem.id).count;
                    mIdToGoodsItem.put(leftGoodsItem.id, leftGoodsItem);
                    mIdToGoodsItem.get(leftGoodsItem.id).count = count;
                } else {
                    mIdToGoodsItem.put(leftGoodsItem.id, leftGoodsItem);
                }
            }
            GoodsItem rightGoodsItem = sortGoodsItem.RightGoodsItem;

            if (rightGoodsItem != null) {
                if (mIdToGoodsItem.containsKey(rightGoodsItem.id) && mIdToGoodsItem.get(rightGoodsItem.id) != null) {
                    String count = mIdToGoodsItem.get(rightGoodsItem.id).count;
                    mIdToGoodsItem.put(rightGoodsItem.id, rightGoodsItem);
                    mIdToGoodsItem.get(rightGoodsItem.id).count = count;
                } else {
                    mIdToGoodsItem.put(rightGoodsItem.id, rightGoodsItem);
                }
            }
        }
        // Unlike setSections, this also refreshes the price TextView.
        setCartQuantityText();
        updateCartView();
    }


    public void setSections(List<GoodsItem> goodsItemList) {

        if (goodsItemList == null || goodsItemList.size() == 0) {
            return;
        }
        mHasFreebie = false;
        // Same count-keeping merge as setSortSections, applied to a flat list.
        for (GoodsItem goodsItem : goodsItemList) {

            if (mIdToGoodsItem.containsKey(goodsItem.id) && mIdToGoodsItem.get(goodsItem.id) != null) {
                String count = mIdToGoodsItem.get(goodsItem.id).count;
                mIdToGoodsItem.put(goodsItem.id, goodsItem);
                mIdToGoodsItem.get(goodsItem.id).count = count;
            } else {
                mIdToGoodsItem.put(goodsItem.id, goodsItem);
            }

        }
        updateCartView();
    }

    /**
     * Keeps a store's sections for getViewModels(int) and merges their goods like setSections.
     */
    public void setStoreSections(List<Section> sections) {
        // The list is kept as given, not copied.
        mSections = sections;
        for (Section section : sections) {
            setSections(section.goods);
        }
    }

    /**
     * Rows of one section of the last store: its banners first when it has any, then one row per
     * goods item. An unknown section id gives no rows.
     */
    public List<GoodsViewModel> getViewModels(int sectionId) {
        List<GoodsViewModel> viewModels = new ArrayList<GoodsViewModel>();
        // Every section is scanned, so sections sharing an id each contribute their rows.
        for (Section section : mSections) {
            if (section.id == sectionId) {
                if (section.banners != null && section.banners.size() > 0) {
                    viewModels.add(new GoodsViewModel(section.banners, section.bannersImgRatio, null));
                }
                for (GoodsItem goodsItem : section.goods) {
                    viewModels.add(new GoodsViewModel(null, 0, goodsItem));
                }
            }
        }
        return viewModels;
    }

    public List<GoodsViewModel> getViewModels(Category category) {
        List<GoodsViewModel> viewModels = new ArrayList<GoodsViewModel>();
        // One row per goods item with no banner row; category.goods must be non-null.
        for (GoodsItem goodsItem : category.goods) {
            viewModels.add(new GoodsViewModel(null, 0, goodsItem));
        }
        return viewModels;
    }
    /**
     * to：设置是否可以点击结算按钮
     */
    private void dealCartSelectOkBtn() {
        if (mCartNewView != null && mCartNewView.get() != null) {
            // Called after each updateDataSource, so checkout can be clicked only while the total
            // count is nonzero.
            mCartNewView.get().setSelectOkClickable(mTotalQuantity != 0);
        }
    }


    public void setCartQuantityText() {
        boolean hasGoods = true;
        // Does nothing until a TextView has been set.
        if (mTotalQuantityText != null) {
            if (isUserLogin()) {
                if (mCartUpdate != null && mCartUpdate.total != null) {
                    mTotalQuantityText.setText(mCartUpdate.total.totalPrice);
                }
                hasGoods = mTotalQuantity > 0;
            } else {
                hasGoods = offlineTotalPrice > 0;
                mTotalQuantityText.setText("总价:￥ " + Strings.getDecimalWith2Number(offlineTotalPrice));
            }

            // Visibility also counts a leftover offline total: logged in with count 0 but
            // offlineTotalPrice 3.0, the text stays visible.
            mTotalQuantityText.setVisibility(hasGoods || offlineTotalPrice != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 主要处理 未登录时候的数量bus
     *
     * @param isAdd
     */
    private synchronized void setCartQuantityText(boolean isAdd, double currentTotalPrice) {

        // Moves the running total by one unit price and rounds it half up to two decimals. For
        // example, 10.5 plus 3.256 gives 13.756, which becomes 13.76.
        boolean hasGoods = false;
        if (isAdd) {
            offlineTotalPrice += currentTotalPrice;
        } else {
            offlineTotalPrice -= currentTotalPrice;
        }
        BigDecimal bigDecimal = new BigDecimal(offlineTotalPrice);
        BigDecimal setScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        offlineTotalPrice = setScale.doubleValue();
        // Stored as a float and floored at zero.
        SharedPreferencesHelper.commitFloat("cart_total_price", (float) (offlineTotalPrice < 0 ? 0 : offlineTotalPrice));
        // Recomputed from offLineCartMap, so the stored figure is the incremental one while the
        // shown figure is the recomputed sum.
        offlineTotalPrice = getTotalPrice();
        if (mTotalQuantityText != null) {

            mTotalQuantityText.setText("总价:￥ " + Strings.getDecimalWith2Number(offlineTotalPrice));

            hasGoods = offlineTotalPrice > 0;
            mTotalQuantityText.setVisibility(hasGoods ? View.VISIBLE : View.GONE);
        }

    }


    public void setCartQuantityTextView(TextView view) {
        mTotalQuantityText = view;
    }

    public void setBroadCastState(String currentState) {
        mCurrentState = currentState;
    }

    /**
     * A cart change the server refused with a trade-up limit code, 4001 (count) or 4002 (money,
     * with the goods id and its minimum spend), shows that limit's dialog on the screen whose plus
     * button was tapped (setBroadCastState). Other codes send nothing.
     */
    public void sendLimitBroadCast(int code, JSONObject error) {
        if (code != 4001 && code != 4002) {
            return;
        }
        Intent intent = new Intent(mCurrentState);
        // Code 4001 sends goods id 0. For 4002, optInt gives 0 when the id is absent. error must
        // be non-null for both codes, since the minimum price is read either way, and optDouble
        // gives NaN when it is missing.
        intent.putExtra("good_id", code == 4001 ? 0 : error.optInt("good_id"));
        intent.putExtra("item_gifttype_min_price", (float) error.optDouble("item_gifttype_min_price"));
        LocalBroadcastManager.getInstance(SystemFramework.getInstance().getGlobalContext()).sendBroadcast(intent);
    }

    /**
     * Has no revision check. totalPrice here is one item's unit price, added or subtracted, not a
     * cart total. It does not call updateCartView, so presenters and cart views are not refreshed.
     */
    public void updateDataSource(boolean isAdd, int totalQuantity, double totalPrice, PlusMinusIcon plusMinusIcon) {
        mTotalQuantity = totalQuantity;
        setCartQuantityText(isAdd, totalPrice);
        mTotalPrice = (float) offlineTotalPrice;
        sendQuantityChangeBroadCast();
        dealCartSelectOkBtn();
        if (plusMinusIcon != null && plusMinusIcon.mGoodsItem != null && plusMinusIcon.mButtonState != null) {
            // The icon is told "plus" when its button state equals the plus-click action and
            // "minus" otherwise.
            plusMinusIcon.updateQutity(plusMinusIcon.mButtonState.equals("intent.1mxian.plus.button.clicked"), plusMinusIcon.mGoodsItem.id);
        }
    }

    public void updateDataSource(GoodsItem goodsItem, int totalQuantity, double totalPrice, long revision) {
        // Equal revisions pass, which lets updateCartGoods apply one response through many calls.
        if (revision < lastRevision)
            return;
        lastRevision = revision;
        if (mIdToGoodsItem != null && goodsItem != null) {
            // The item goes into mIdToGoodsItem only, not mCartGoodsItems; a null item is skipped.
            mIdToGoodsItem.put(goodsItem.id, goodsItem);
        }
        mTotalQuantity = totalQuantity;
        mTotalPrice = (float) totalPrice;
        setCartQuantityText();
        updateCartView();
        dealCartSelectOkBtn();
    }

    public void updateDataSource(int totalQuantity, double totalPrice, long revision) {
        if (revision < lastRevision)
            return;
        lastRevision = revision;
        mTotalQuantity = totalQuantity;
        mTotalPrice = (float) totalPrice;
        setCartQuantityText();
        updateCartView();
        dealCartSelectOkBtn();
    }

    public void updateCartGoods(CartUpdate cartUpdate, PlusMinusIcon plusMinusIcon) {

        if (cartUpdate != null) {
            mCartUpdate = cartUpdate;
            // With no deliver groups the method returns after clearing mGoodsGroup, so no totals
            // are applied.
            List<CartDeliverGoodsGroup> cartDeliverGoodsGroupList = cartUpdate.delieverGoodsGroup;

            if (mGoodsGroup == null) {
                mGoodsGroup =  new ArrayList<CartUpdateGoodsGroup>();
            }else {
                mGoodsGroup.clear();
            }

            if (cartDeliverGoodsGroupList == null) {
                return;
            }
            for (int i = 0; i < cartDeliverGoodsGroupList.size(); i++) {
                CartDeliverGoodsGroup cartDeliverGoodsGroup = cartDeliverGoodsGroupList.get(i);
                List<CartUpdateGoodsGroup> cartUpdateGoodsGroupList = cartDeliverGoodsGroup.goodsGroup;
                if (cartUpdateGoodsGroupList != null && cartUpdateGoodsGroupList.size() > 0) {
                    mGoodsGroup.addAll(cartUpdateGoodsGroupList);
                }
            }
            // Without an icon the response is stored and flattened, but no totals reach the views.
            if (mGoodsGroup == null || plusMinusIcon == null) {
                return;
            }
            boolean isForce = true;

            List<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; i < mGoodsGroup.size(); i++) {
                // Each group's goods list must be non-null.
                for (int j = 0; j < mGoodsGroup.get(i).goods.size(); j++) {
                    ids.add(mGoodsGroup.get(i).goods.get(j).id);
                }
            }
            // If the tapped item is absent from the response it is treated as removed. For
            // example, tapping minus on id 9 when the response lists 3 and 4 leaves isForce true.
            if (plusMinusIcon.mGoodsItem != null && ids.contains(plusMinusIcon.mGoodsItem.id)) {
                isForce = false;
            }
            if (isForce) {
                if (mCartGoodsItems != null && plusMinusIcon.mGoodsItem != null && mCartGoodsItems.get(plusMinusIcon.mGoodsItem.id) != null) {
                    GoodsItem cartItem = mCartGoodsItems.get(plusMinusIcon.mGoodsItem.id);
                    updateDataSource(cartItem, cartUpdate.total.count, cartUpdate.total.price, cartUpdate.revision);
                    mCartGoodsItems.remove(plusMinusIcon.mGoodsItem.id);
                }
                // After the block above removes the entry, this block runs too, applying count 0
                // with no item. The loop below then reapplies the server count for any goods the
                // response lists.
                if (mCartGoodsItems != null && plusMinusIcon.mGoodsItem != null && mCartGoodsItems.get(plusMinusIcon.mGoodsItem.id) == null) {
                    GoodsItem cartItem = mCartGoodsItems.get(plusMinusIcon.mGoodsItem.id);
                    updateDataSource(cartItem, 0, cartUpdate.total.price, cartUpdate.revision);
                    mCartGoodsItems.remove(plusMinusIcon.mGoodsItem.id);
                }
            }
            for (int i = 0; i < mGoodsGroup.size(); i++) {
                for (int j = 0; j < mGoodsGroup.get(i).goods.size(); j++) {
                    GoodsItem goodsItem = mGoodsGroup.get(i).goods.get(j);
                    if (goodsItem != null) {
                        updateDataSource(goodsItem, cartUpdate.total.count, cartUpdate.total.price, cartUpdate.revision);
                    }
                }
            }
            if (plusMinusIcon != null && plusMinusIcon.mGoodsItem != null && plusMinusIcon.mButtonState != null) {
                plusMinusIcon.updateQutity(plusMinusIcon.mButtonState.equals("intent.1mxian.plus.button.clicked"), plusMinusIcon.mGoodsItem.id);
            }

        }
    }
    public void updateCartGoods(CartUpdate cartUpdate) {

        if (cartUpdate != null) {
            mCartUpdate = cartUpdate;
            List<CartDeliverGoodsGroup> cartDeliverGoodsGroupList = cartUpdate.delieverGoodsGroup;

            if (mGoodsGroup == null) {
                mGoodsGroup =  new ArrayList<CartUpdateGoodsGroup>();
            }else {
                mGoodsGroup.clear();
            }

            if (cartDeliverGoodsGroupList == null) {
                return;
            }
            for (int i = 0; i < cartDeliverGoodsGroupList.size(); i++) {
                CartDeliverGoodsGroup cartDeliverGoodsGroup = cartDeliverGoodsGroupList.get(i);
                List<CartUpdateGoodsGroup> cartUpdateGoodsGroupList = cartDeliverGoodsGroup.goodsGroup;
                if (cartUpdateGoodsGroupList != null && cartUpdateGoodsGroupList.size() > 0) {
                    mGoodsGroup.addAll(cartUpdateGoodsGroupList);
                }
            }
            if (mGoodsGroup == null ) {
                return;
            }
            // Collects the returned ids while applying the server totals for each listed item.
            Set<Integer> ids = new HashSet<Integer>();
            for (int i = 0; i < mGoodsGroup.size(); i++) {
                for (int j = 0; j < mGoodsGroup.get(i).goods.size(); j++) {
                    GoodsItem goodsItem = mGoodsGroup.get(i).goods.get(j);
                    if (goodsItem != null) {
                        ids.add(goodsItem.id);
                        updateDataSource(goodsItem, cartUpdate.total.count, cartUpdate.total.price, cartUpdate.revision);
                    }
                }
            }
            Set<Integer> difference = new HashSet<Integer>();
            difference.addAll(mCartGoodsItems.keySet());
            // Cart ids that the response no longer lists. For example, a cart of 3, 5 and 8 and a
            // response of 3 and 5 leave {8}.
            difference.removeAll(ids);


            if (difference.size()>0 && mCartGoodsItems != null ) {
                Iterator<Integer> iterator = difference.iterator();
                while(iterator.hasNext()){
                    Integer next = iterator.next();
                    GoodsItem goodsItem = mCartGoodsItems.get(next);
                    // The local entry is re-put into mIdToGoodsItem before it leaves the cart.
                    updateDataSource(goodsItem, cartUpdate.total.count, cartUpdate.total.price, cartUpdate.revision);
                    mCartGoodsItems.remove(next);
                }
                EventBus.getDefault().postSticky(new String("event_bus_get_cart"));
            }
            if (cartUpdate != null && cartUpdate.total!= null) {
                // Applies the totals once more, so they land even when the response lists no
                // goods.
                updateDataSource(cartUpdate.total.count, cartUpdate.total.price, cartUpdate.revision);
            }



        }
    }

    public void updateAddCartGoodsItem(List<GoodsItem> goods) {
        GoodsItem goodsItem;
        if (goods == null)
            return;
        for (int i = 0; i < goods.size(); i++) {
            goodsItem = goods.get(i);
            if (goodsItem != null) {
                // Overwrites entries outright, without keeping counts as setSections does, and
                // refreshes no views.
                mIdToGoodsItem.put(goodsItem.id, goods.get(i));
            }
        }
    }

    public boolean isUserLogin() {
        return DataManager.getInstance().get("ymx_token") != null;
    }

    public void saveStoreID(int nearestStoreId) {
        currentStoreID = nearestStoreId;
        // Persisted at once under storeID.
        SharedPreferencesHelper.commitInt("storeID", currentStoreID);
    }

    public synchronized void saveUnLoginCartData(int goodID, boolean isAdd, PlusMinusIcon plusMinusIcon) throws JSONException {
        this.isAdd = isAdd;

        // The starting count is the cart entry's count, or 0 with the icon's item when the goods
        // is not in the cart; a positive offline-map count overrides it. For example, cart "2" and
        // map "3" with plus give 4.
        int temp_count = 0;
        if (mCartGoodsItems != null) {
            item = mCartGoodsItems.get(goodID);
        }

        if (item == null) {
            // plusMinusIcon must be non-null when the goods is not in the cart.
            item = plusMinusIcon.mGoodsItem;
            temp_count = 0;
        } else if (item.count != null && Integer.parseInt(item.count) > 0) {
            temp_count = Integer.parseInt(item.count);
        }

        if (offLineCartMap != null) {
            if (offLineCartMap.get(goodID) != null && Integer.parseInt(offLineCartMap.get(goodID).count) > 0) {
                temp_count = Integer.parseInt(offLineCartMap.get(goodID).count);
            }
        }

        if (isAdd) {
            temp_count++;
        } else {
            // Minus at 0 stays 0, and the item is still stored with count "0".
            temp_count = (temp_count == 0 ? 0 : temp_count - 1);
        }
        item.count = temp_count + "";
        if (offLineCartMap != null) {
            offLineCartMap.put(goodID, item);
        }
        saveUnLoginCartDataToDisc();
        updateGoodItem(isAdd, goodID, temp_count, plusMinusIcon);
    }

    public synchronized void saveUnLoginCartDataToDisc() {
        // An empty map is not written, so storage keeps its previous content until
        // clearOfflineData removes it.
        if (offLineCartMap != null && offLineCartMap.size() > 0) {
            SharedPreferencesHelper.saveObject("goods_j", offLineCartMap);
        }
    }

    private void updateGoodItem(boolean isAdd, int goodID, int temp_count, PlusMinusIcon plusMinusIcon) {
        // Writes the new count into each matching goods of the last server response and registers
        // it in both maps.
        if (mCartUpdate != null && mCartUpdate.delieverGoodsGroup != null) {
            List<CartDeliverGoodsGroup> cartDeliverGoodsGroupList = mCartUpdate.delieverGoodsGroup;
            CartUpdateGoodsGroup cartUpdateGoodsGroup;
            GoodsItem goodsItem;
            for (CartDeliverGoodsGroup cartDeliverGoodsGroup : cartDeliverGoodsGroupList) {
                for (int i = 0; i < cartDeliverGoodsGroup.goodsGroup.size(); i++) {
                    cartUpdateGoodsGroup = cartDeliverGoodsGroup.goodsGroup.get(i);
                    for (int j = 0; j < cartUpdateGoodsGroup.goods.size(); j++) {
                        goodsItem = cartUpdateGoodsGroup.goods.get(j);
                        if (goodsItem != null) {
                            if (goodsItem.id == goodID) {

                                goodsItem.count = temp_count + "";
                                mCartGoodsItems.put(goodID, goodsItem);
                                mIdToGoodsItem.put(goodID, goodsItem);
                            }

                        }
                    }
                }
            }
        }
        // Overwrites whatever was put above with the icon's own item.
        mCartGoodsItems.put(goodID, plusMinusIcon.mGoodsItem);
        mIdToGoodsItem.put(goodID, plusMinusIcon.mGoodsItem);
        if (mCartGoodsItems != null) {
            GoodsItem cartItem = mCartGoodsItems.get(goodID);
            if (cartItem != null && plusMinusIcon.mGoodsItem != null) {

                // unitPrice is parsed as a number, so non-numeric text throws
                // NumberFormatException.
                double currentPrice = Double.parseDouble(plusMinusIcon.mGoodsItem.unitPrice);
                updateDataSource(isAdd, getTotalQuantity(), currentPrice, plusMinusIcon);
                if (temp_count == 0) {
                    // A zero count leaves the cart only after the totals are applied, and the item
                    // stays in mIdToGoodsItem.
                    mCartGoodsItems.remove(plusMinusIcon.mGoodsItem.id);
                }
            }
        }

    }

    public void clearOfflineData() {
        // Removes the three stored keys and resets the offline total and map. It refreshes no view
        // and leaves mTotalQuantity and mCartGoodsItems unchanged.
        SharedPreferencesHelper.clearObject("goods_j");
        SharedPreferencesHelper.clearInt("storeID");
        SharedPreferencesHelper.clearFloat("cart_total_price");
        offlineTotalPrice = 0;
        if (offLineCartMap != null) {
            offLineCartMap.clear();
        }
    }

    private int getTotalQuantity() {
        int totalQuantity = 0;
        if (offLineCartMap != null) {
            for (GoodsItem goodItem : offLineCartMap.values()) {
                // Sums the string counts; "2" and "3" give 5, and entries at "0" add nothing but
                // stay in the map.
                totalQuantity += Integer.parseInt(goodItem.count);
            }
        }
        return totalQuantity;
    }

    private float getTotalPrice() {
        float calculateTotalPrice = 0;
        if (offLineCartMap != null) {
            for (GoodsItem goodItem : offLineCartMap.values()) {
                float mItemPrice = Float.parseFloat(goodItem.unitPrice);
                float mItemCount = Integer.parseInt(goodItem.count);
                // Float sum of unit price times count; for example, 2.5×2 + 1×3 gives 8.0. The
                // result is not rounded.
                calculateTotalPrice += (mItemPrice * mItemCount);

            }
        }
        return calculateTotalPrice;
    }
}
