/*
 * Builds the home screen's vertical header from a HomeDataBean. It picks up to four materials out
 * of the data map by key, sorts them, and appends one child view per usable material according to
 * its type, followed by a 5dp spacer. Slides become a BannersView followed by the delivery address
 * view, metros a MetroWrapView, banners a SingleBannerLinearLayout, and head lines an auto-playing
 * ScrollPlayView. Clicks from these children and from the address view all reach one
 * OnHeadViewClickListener, which should be set before bindData because most children receive it at
 * bind time.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrotec.app.R;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.goods.BannersView;
import com.dorrotec.app.goods.GoodsViewModel;
import com.dorrotec.app.model.Banner;
import com.dorrotec.app.model.HomeDataBean;
import com.dorrotec.app.model.ImageInfo;
import com.dorrotec.app.model.Material;
import com.dorrotec.app.util.GlobalLayoutUtils;
import com.dorrotec.app.util.Strings;
import com.elrilor.sdk.util.DensityUtils;
import com.elrilor.sdk.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HomeHeadView extends LinearLayout implements DeliveryTabAddressView.OnAddressViewListener {

    public interface OnHeadViewClickListener {
        /**
         * on click adapter board item(act as head)
         *
         * @param type
         * @param position
         */
        void OnHeadViewClick(Enum type, int position);
    }

    private ScrollPlayView scrollPlayView;
    private DeliveryTabAddressView mAddressView;
    private OnHeadViewClickListener mHeadViewClickListener;
    private boolean isPickUp;
    private String address;
    /**
     * Read once in initView and used to size the slides view's height.
     */
    int screenWidth;

	public DeliveryTabAddressView getAddressView() {
		return mAddressView;
	}
    
    /**
     * Stores the values so a later bindData can apply them, and pushes them at once if the address
     * view already exists.
     */
    public void setAddress(boolean isPickUp, String address){
        this.isPickUp = isPickUp;
        this.address = address;

        if (mAddressView != null) {
            mAddressView.setAddress(isPickUp, address);
        }
    }
    
    
    
	/**
	 * Both address-view callbacks are forwarded with position 0, since only the type tells them
	 * apart.
	 */
	@Override
	public void onMarqueeClosed() {
		  if (mHeadViewClickListener != null) {
		        mHeadViewClickListener.OnHeadViewClick(
		        		Constants.HeadViewType.MarqueeClosed, 0);
		    }
	}
    
    
    
	@Override
	public void onAddressClick() {
		  if (mHeadViewClickListener != null) {
		        mHeadViewClickListener.OnHeadViewClick(
		        		Constants.HeadViewType.Address, 0);
		    }
	}

    public HomeHeadView(Context context) {
        super(context);

        initView();
    }

    public ScrollPlayView getScrollPlayView() {
        return scrollPlayView;
    }

    void initView() {
        setOrientation(LinearLayout.VERTICAL);

        setBackgroundColor(getResources().getColor(R.color.cloudy_blue));


        screenWidth = DeviceUtils.getScreenWidth(getContext());
    }

    /**
     * Only appends children; views added by an earlier call stay in place.
     */
    public void bindData(HomeDataBean homeDataBean) {
        Map<String, Material> dataMap = homeDataBean.dataMap;
        if (dataMap != null) {
            List<Material> headLists = new ArrayList<Material>();
            if (dataMap.get("set_metros") != null)
                headLists.add(dataMap.get("set_metros"));

            if (dataMap.get("set_slides") != null)
                headLists.add(dataMap.get("set_slides"));

            if (dataMap.get("set_banners") != null)
                headLists.add(dataMap.get("set_banners"));

            if (dataMap.get("set_head_line") != null)
                headLists.add(dataMap.get("set_head_line"));

            // The sorted order, not the order of the checks above, decides the order of the
            // children.
            Collections.sort(headLists); // sort by Material's natural order

            for (int i = 0; i < headLists.size(); i++) {
                // Materials with no items or an empty type are skipped. The view chosen depends on
                // the material's own type field, not on the map key it came from.
                if (headLists.get(i) != null && headLists.get(i).mList!= null && headLists.get(i).mList.size() > 0 && !StringUtils.isEmpty(headLists.get(i).type)) {
                    if ("set_slides".equals(headLists.get(i).type)) {

                        Material slidesMaterial = headLists.get(i);
                        // The slides list must hold Banner items. A zero ratio falls back to 3.0,
                        // so on a 1080px-wide screen the slides view is 360px tall.
                        float imageRatio = ((Banner)slidesMaterial.mList.get(0)).image_ratio;

                        final GoodsViewModel model = new GoodsViewModel(
                                slidesMaterial.mList,
                                imageRatio == 0.0f ? 3.0f : imageRatio,
                                null);

                        final View v = getBannersView(model);
                        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)((float)screenWidth / (imageRatio == 0.0f?3.0f:imageRatio)));

                        addView(v, lp);


                        // Created once and reused; it only exists once a slides section has been
                        // bound, and it is placed directly after the slides view.
                        if (mAddressView == null) {
                            mAddressView = new DeliveryTabAddressView(getContext());
                            mAddressView.setVisibility(GONE);
                            mAddressView.setOnAddressViewListener(this);
                        }
                        // An empty stored address is not pushed, which leaves the address view as
                        // it is.
                        if (!Strings.isNullOrEmpty(address))
                            mAddressView.setAddress(isPickUp, address);

                        addView(mAddressView);

                        mAddressView.setVisibility(VISIBLE);



                    } else if ("set_metros".equals(headLists.get(i).type)) {
                        Material metrosMaterial = headLists.get(i);
                        // Unlike slides and banners, a zero ratio is passed through here without a
                        // fallback.
                        float imageRatio = ((ImageInfo)metrosMaterial.mList.get(0)).image_ratio; // use first image ratio

                        MetroWrapView wrapView = new MetroWrapView(getContext());

                        wrapView.bind(headLists.get(i).mList, imageRatio, mHeadViewClickListener);

                        addView(wrapView);

                    } else if ("set_banners".equals(headLists.get(i).type)) {
                        Material bannersMaterial = headLists.get(i);
                        float imageRatio = ((ImageInfo)bannersMaterial.mList.get(0)).image_ratio;

                        SingleBannerLinearLayout bannerView = new SingleBannerLinearLayout(getContext());

                        // Banners fall back to a 2.88 ratio only when the first item's ratio is
                        // zero.
                        bannerView.bind(headLists.get(i).mList, imageRatio == 0.0f ? 2.88f : imageRatio, mHeadViewClickListener); // 默认比例

                        addView(bannerView);
                    } else if ("set_head_line".equals(headLists.get(i).type)) {
                        scrollPlayView = new ScrollPlayView(this.getContext());
                        scrollPlayView
                                .bind(headLists.get(i).mList, mHeadViewClickListener); // 轮播
                        scrollPlayView.play(3000);

                        addView(scrollPlayView);
                    }
                }
            }

            // The spacer is added whenever the layout has any child, including children from
            // earlier calls, and its height is 5dp converted to pixels.
            if(getChildCount() > 0){
                View v = new View(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(),5));
                v.setLayoutParams(lp);
                addView(v);
            }
        }
    }

    /**
     * Get banners view.
     *
     * @param model the banners model
     * @return the banners view
     */
    private View getBannersView(final GoodsViewModel model) {
        final BannersView bannersView = new BannersView(getContext());
        // Binding waits for runAfterLayout to run the task. The listener field is read when the
        // task runs, so this view gets whatever listener is set at that moment rather than at
        // bindData.
        GlobalLayoutUtils.runAfterLayout(bannersView, new Runnable() {
            @Override
            public void run() {
                bannersView.bind(model.banners, HomeHeadView.this.mHeadViewClickListener);
            }
        });
        return bannersView;
    }


    public void setOnHeadViewClickListener(OnHeadViewClickListener headViewClickListener) {
        mHeadViewClickListener = headViewClickListener;
    }




}
