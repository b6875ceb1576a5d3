/*
 * Runs the cart screen: a sticky-header list of cart goods, a delivery address header, a checkout
 * panel, a login prompt and a cannot-deliver panel. The cart itself lives in the shared
 * CartManager; updateGoodsIds flattens its groups into mGoodsItems, the list the adapter was built
 * on. Plus, minus and delete actions arrive as EventBus events, go out through CartUpdateAPI, and
 * come back in onHttpSuccess or OnHttpFailure. Those callbacks refresh CartManager, the list and
 * which panels show, then re-enable the plus/minus icon. EventBus is registered in onResume and
 * released in onDestroyView; the broadcast receiver is registered in onCreateView.
 */
package com.dorrotec.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.EventBusDomain.CartItemRemoveMessage;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.adapter.CartRecylerStickyAdapter;
import com.dorrotec.app.address.AddressViewForCart;
import com.dorrotec.app.address.ChooseAddressOrStoreActivity;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.CartNewView;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.User;
import com.dorrotec.app.order.ConfirmOrderActivity;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.ui.MessageDialogView;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.ui.wheelview.CartRadioButton;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.PaoWuXianAnimTool;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.widget.recyclerview.itemanimator.FlipInBottomXAnimator;
import com.elrilor.sdk.widget.recyclerview.stickyheader.StickyHeaderDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Relies on DialogGoodDetailFragment for fetchData, the loading dialog and popup helpers, and the
 * HTTP callbacks it overrides below.
 */
public class CartFragment extends DialogGoodDetailFragment implements
		GoodsItemPresenter.OnPlusButtonClickListener {


    public DataManager mDataManager;

    /**
     * Static, so every instance and any other class reading it share one flag. updateGoodsView
     * holds it true for about 500 ms around a refresh.
     */
    public static boolean isNeedAnimator = true;
	@InjectView(R.id.ll_content_view)
	LinearLayout mContentView;
    @InjectView(R.id.address_change_view)
    AddressViewForCart mAddressView;

    @InjectView(R.id.rl_root)
    RelativeLayout mRlRoot;

    private LocalBroadcastManager mBroadcastManager;



    @InjectView(R.id.cart_float_panel_new)
    CartNewView mCartNewView;

    @InjectView(R.id.rv_cart)
    RecyclerView goodsList;

    /**
     * Index in mGoodsItems recorded when a remove request is sent; the remove response in
     * onHttpSuccess drops that row from the adapter.
     */
    private int mRemovedPosition;

    //什么都没有的界面
    @InjectView(R.id.rl_without_goods)
    View mWithoutGoodsView;

    @InjectView(R.id.iv_no_login)
    ImageView mIvNoLogin;

    @InjectView(R.id.tv_login)
    TextView mTvLogin;

    @InjectView(R.id.login_linear)
    RelativeLayout mRlLogin;

    @InjectView(R.id.tv_button_txt)
    TextView mTvButtonTxt;

	@InjectView(R.id.ll_cannot_deliver)
	LinearLayout mCannotDeliverView;

	@InjectView(R.id.btn_show_delivery_zone)
	TextView mShowDeliveryZoneButton;

    @InjectView(R.id.tv_cap)
    TextView mCannotDeliverText;

	private CartUpdateAPI mCartUpdateAPI;

	/**
	 * The adapter is constructed on this same list, so updateGoodsIds clears and refills it in
	 * place to let the adapter see new contents.
	 */
	public ArrayList<GoodsItem> mGoodsItems;

    private CartRecylerStickyAdapter mCartRecylerAdapter;

    private CartManager mCartManager = CartManager.getInstance();

    private Handler mHandler = new Handler();

    /**
     * Set when the user has already confirmed deleting from the minus button, so the
     * CartItemRemoveMessage handler removes at once instead of asking a second time; it is reset
     * there.
     */
    private boolean isNeedRemove = false;

    private YmxDataService mYmxDataService;

	/**
	 * True once the sync event has rebuilt a non-empty list. The next flush response then skips
	 * reparsing and clears the flag; every success or failure callback also ends by clearing it.
	 */
	private boolean synUnLoginDataSuccess = false;

    private CartRadioButton mCartTab;

    /**
     * Last icon passed in a PlusMinusIconMessage; after each response, failure, dismiss or
     * cancelled delete its buttons are made clickable again.
     */
    private PlusMinusIcon mPlusMinusIcon;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mYmxDataService = YmxDataService.getInstance();
		// Every content panel starts hidden; dealWithoutView shows them once CartManager reports a
		// non-zero total quantity.
		View view = inflater.inflate(R.layout.cart_layout, null);
		ButterKnife.inject(this, view);
        mGoodsItems = new ArrayList<>();
        mWithoutGoodsView.setVisibility(View.GONE);
        mAddressView.setVisibility(View.GONE);
        mCartNewView.setVisibility(View.GONE);
        goodsList.setVisibility(View.GONE);
		// getString and getActivity below need the fragment to be attached, so a detached fragment
		// returns the bare view.
		if (!isAdded()) {
			return view;
		}
		DateUtil.setCityUMeng(null, "new_cart_pv");
		CartNewView.Adapter adapter = new CartNewView.Adapter() {
			@Override
			public void onButtonClicked() {
				if (isAddressEmpty()) {
					UiUtils.showToast(getString(R.string.address_settings));
				}else {
					CartUpdate mCartUpdate = CartManager.getInstance().mCartUpdate;
					if(mCartUpdate == null || mCartUpdate.delieverGoodsGroup == null || mCartUpdate.delieverGoodsGroup.size() <= 0) {
						return;
					}
					// One delivery group goes straight to order confirmation with its group id. A
					// group id of 0 or less does nothing. Several groups open a chooser dialog
					// instead, which drops double taps itself.
					if(mCartUpdate.delieverGoodsGroup.size() == 1) {
						if (UiUtils.isFastDoubleClick()) {	//防重复点击
							return;
						}
						long groupId = mCartUpdate.delieverGoodsGroup.get(0).groupId;
						if (groupId <=0 ) {
							return;
						}else {
							MobclickAgent.onEvent(getActivity(), "home_cart_select_finish");
							// Started from the activity, so request code 28 is delivered to the
							// activity's result handler rather than this fragment's.
							getActivity().startActivityForResult(new Intent(getActivity(), ConfirmOrderActivity.class).putExtra("group_id", groupId), 28);
						}
					}else {
						UiUtils.showEffectDialog(CartFragment.this.getContext(), 0, 47, mCartUpdate);
					}
				}
			}
		};
		mCartNewView.setAdapter(adapter);
		mCartManager.setCartNewView(mCartNewView);

        initWithoutGoodsView();
        if (isAdded()) {
            // Assumes the host is a CartDetailActivity and borrows its dialog container; any other
            // host fails this cast.
            setDialogView(((CartDetailActivity) getActivity()).mDialogView);
        }

        // Filled before the adapter is built so the list opens with the current cart contents.
        updateGoodsIds();

        mCartRecylerAdapter = new CartRecylerStickyAdapter(mGoodsItems, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        goodsList.setLayoutManager(layoutManager);

        // After a removal animation ends, the whole list is rebound 500 ms later so the remaining
        // rows and sticky headers redraw at their new positions.
        goodsList.setItemAnimator(new FlipInBottomXAnimator(new LinearInterpolator()) {
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder item) {
                super.onRemoveFinished(item);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCartRecylerAdapter != null) {
                            mCartRecylerAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);
            }
        });
        goodsList.setAdapter(mCartRecylerAdapter);

        mStickyHeaderDecoration = new StickyHeaderDecoration(mCartRecylerAdapter);
        goodsList.addItemDecoration(mStickyHeaderDecoration);

		regAddressChangeFinishBroadcast();
		mDataManager = DataManager.getInstance();
		// true allows a pickup address that has only a store id to be looked up on the network.
		showAddress(true);
		mAddressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_cart_changeAddressBtn");
				jumpAddress();
			}
		});

		return view;
	}



    /**
     * Both branches end with addGoodsItem; clearing first means repeated calls never duplicate
     * items.
     */
    public void updateGoodsIds() {
        if (mGoodsItems != null) {
            mGoodsItems.clear();
            addGoodsItem();
        }else {
            mGoodsItems = new ArrayList<>();
            addGoodsItem();
        }
    }

    /**
     * Flattens CartManager's groups in order, skipping null groups, groups with null goods and
     * null items. Example: groups [A(g1, null, g2), null, B(g3)] give [g1, g2, g3].
     */
    private void addGoodsItem() {
        if(mCartManager.mGoodsGroup != null) {
            for (int i = 0; i < mCartManager.mGoodsGroup.size(); i++) {//需要展示的商品列表
                if ( mCartManager.mGoodsGroup.get(i) == null || mCartManager.mGoodsGroup.get(i).goods == null ) {
                    continue;
                }
                for (int j = 0; j < mCartManager.mGoodsGroup.get(i).goods.size(); j++) {
                    if ( mCartManager.mGoodsGroup.get(i).goods.get(j) == null ) {
                        continue;
                    }
                    mGoodsItems.add(mCartManager.mGoodsGroup.get(i).goods.get(j));
                }
            }
        }
    }

    /**
     * With a zero total it only hides the host's edit view and does not show mWithoutGoodsView
     * itself; callers make that view visible beforehand. A non-zero total hides it and shows the
     * address, panel, list and edit view.
     */
    private void dealWithoutView() {
        if (CartManager.getInstance().mTotalQuantity == 0) {
            if(isAdded() && getActivity() instanceof  CartDetailActivity) {
                if (((CartDetailActivity) getActivity()).mEditCartView != null) {
                    ((CartDetailActivity) getActivity()).mEditCartView.setVisibility(View.GONE);
                }
            }
        }else {
            mWithoutGoodsView.setVisibility(View.GONE);
            if(mAddressView != null)
                mAddressView.setVisibility(View.VISIBLE);

            if (mCartNewView != null)
                mCartNewView.setVisibility(View.VISIBLE);

            if(goodsList != null)
                goodsList.setVisibility(View.VISIBLE);

            if(isAdded() && getActivity() instanceof  CartDetailActivity) {
                if (((CartDetailActivity) getActivity()).mEditCartView != null)
                    ((CartDetailActivity) getActivity()).mEditCartView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets up the login prompt; tapping it opens the main activity on its home tab, and only while
     * the fragment is attached.
     */
    public void initWithoutGoodsView() {
        mIvNoLogin.setImageResource(R.drawable.no_login);
        mTvLogin.setText(getString(R.string.please_login));
        mTvButtonTxt.setText(getString(R.string.go_login));
        mRlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded())
                    startActivity(YMXMainActivity.buildIntentTab(getActivity(), R.id.footer_tab_home));
            }
        });
    }


	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		if (mBroadcastManager != null) {
			mBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroyView();
	}

    @Override
    public void onPlusButtonClick(View plusView, Point startPoint, Bitmap animBack) {
        // The throw animation runs only when the host is a YMXMainActivity, lasting 600.
        if (getActivity() instanceof YMXMainActivity) {
            PaoWuXianAnimTool.startAnim(getActivity(), plusView, mCartTab, animBack, 600);
        }
    }

    /**
     * Started from the fragment, so request code 25 returns to this fragment's result handler;
     * extra_mode 0 is passed as is.
     */
    public void jumpAddress() {
        Intent intent = new Intent(SystemFramework.getInstance().getGlobalContext(), ChooseAddressOrStoreActivity.class);
        intent.putExtra("extra_mode", 0);
        startActivityForResult(intent, 25);

    }

	/**
	 * A stored address counts as empty when it is missing or its id is 0 or less, so a pickup
	 * address with id 0 is empty here.
	 */
	public boolean isAddressEmpty() {
		Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
		if (mAddress == null || mAddress.id <= 0) {
			return true;
		} else {
			return false;
		}
	}
    /**
     * Registered here and unregistered in onDestroyView.
     */
    public void regAddressChangeFinishBroadcast(){
        mBroadcastManager = LocalBroadcastManager.getInstance(SystemFramework.getInstance().getGlobalContext());
        IntentFilter filterAddressChange = new IntentFilter();
        filterAddressChange.addAction("com.dorrotec.app.address.change.finish");
        // intent.1mxian.cartfragment.button  商品数量过多或者金额不够就弹出dialog
        filterAddressChange.addAction("intent.1mxian.cartfragment.button");
        mBroadcastManager.registerReceiver(mReceiver, filterAddressChange);
    }

    StickyHeaderDecoration mStickyHeaderDecoration;
    /**
     * Only the cart button action is acted on. A good_id of 0 means the count limit was hit; any
     * other id shows the money-limit dialog with the minimum price from the extras.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("intent.1mxian.cartfragment.button".equals(intent.getAction())) {
                int goodId = intent.getExtras().getInt("good_id");
                if (goodId == 0) {//提示数量过多,不能在往购物车里放商品了
                    showCountLimitDialog();
                }else {//超过限购金额，弹出提示框
                    float price = intent.getExtras().getFloat("item_gifttype_min_price");
                    showMoneyLimitDialog(price);
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        if (mReceiver != null && mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

	/**
	 * @param mIsNeedShow 是否需要更新到网络中
	 */
	public void showAddress(boolean mIsNeedShow) {
		// Three outcomes. A pickup address with id 0 or less and a store id, while lookup is
		// allowed, is fetched by store id. Otherwise an empty address shows no data. Otherwise a
		// delivery address is bound, or for pickup the store name and the current user's phone.
		// Example: pickup, id 0, storeId "12" fetches store 12; the callback calls back with
		// false, so if the result is still empty it shows no data instead of looking up again.
		Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (mIsNeedShow && mAddress != null && mAddress.id <= 0 && mAddress.isPickup && !StringUtils.isEmpty(mAddress.storeId)) {
			getAddressByStoreId(Integer.parseInt(mAddress.storeId));
        } else if (isAddressEmpty()) {
			mAddressView.showNodata();
		} else if (mDataManager != null) {
			mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
			if (mAddress != null && mAddress.isPickup == false) {
				mAddressView.bind(mAddress);
			} else {
				User user = (User) mDataManager.get("ymx_current_user");
				if (user != null)
					mAddressView.bind(SharedPreferencesHelper.getPickUpStoreName(), user.tel);
			}
		}
	}

	private void getAddressByStoreId(int storeId) {
		// Results arrive on the main thread. On success the address is saved and
		// ShowAdSelectChange posted; success or error, the header is redrawn without another
		// lookup.
		mYmxDataService.getAddress(storeId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Address>() {
			@Override
			public void call(Address address) {
				if (address != null) {
					SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
					EventBus.getDefault().post(new ShowAdSelectChange());
				}
				showAddress(false);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				showAddress(false);
			}
		});
	}


	@Override
	public void onResume() {
        // Sticky registration delivers events posted while the fragment was paused. The check
        // prevents registering twice, since unregistering only happens in onDestroyView.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        // The cart is only fetched when a token is stored.
        if(DataManager.getInstance().get("ymx_token") != null) {
            getCartData();
        }
		super.onResume();
	}

	private void getCartData() {
		// fetchDataFromNetwork with this key creates mCartUpdateAPI through initRequestAPI; the
		// null check below covers the case where it still does not exist.
		fetchData(true, "cart_update_api");
		try {
			if (mCartUpdateAPI != null) {
				mCartUpdateAPI.getCartInfo();
				showTransDialog(null, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * String events, compared by content. The dismiss and sync events are removed from the sticky
	 * store after handling so a later registerSticky does not replay them.
	 */
	public void onEventMainThread(String type) {
		if (type != null) {
			if ("event_bus_cart_fragment_refresh".equals(type)) {
				if (mCartRecylerAdapter != null) {
					mCartRecylerAdapter.notifyDataSetChanged();
				}
			}else if ("event_bus_dissmiss_dialog".equals(type)) {
				hideDialog();
				hidePopupWindow();
				if (mPlusMinusIcon != null) {
					mPlusMinusIcon.setButtonCanClick(true);
				}
				EventBus.getDefault().removeStickyEvent(type);
			}else if ("refresh_ui".equals(type)) {
				if (mCartRecylerAdapter != null) {
					mCartRecylerAdapter.notifyDataSetChanged();
				}
			}else if("sync_unlogin_data_success".equals(type)){
                // The empty view is shown first and hidden again only if the rebuilt list has
                // items; dealWithCartUpdate may hide it as well.
                mWithoutGoodsView.setVisibility(View.VISIBLE);
				synUnLoginDataSuccess = false;
				dealWithCartUpdate(CartManager.getInstance().mCartUpdate);
				updateGoodsIds();
				if(mGoodsItems.size() > 0){
					mWithoutGoodsView.setVisibility(View.GONE);
					synUnLoginDataSuccess = true;
					if (mCartRecylerAdapter != null) {
						mCartRecylerAdapter.notifyDataSetChanged();
					}
				}
				EventBus.getDefault().removeStickyEvent(type);
				if (mPlusMinusIcon != null) {
					mPlusMinusIcon.setButtonCanClick(true);
				}
                dealWithoutView();
				hideDialog();
				hidePopupWindow();
			}
		}

	}

	/**
	 * Plus sends an update with trend 1. Minus sends trend 0, but when the quantity would reach
	 * zero it asks first: quantity 1 gives 1 - 1 == 0 and opens the dialog, while quantity 3 sends
	 * the update directly. Confirming posts a CartItemRemoveMessage with isNeedRemove set;
	 * cancelling re-enables the icon.
	 */
	public void onEventMainThread(PlusMinusIconMessage message) {
		if (message != null) {
			mPlusMinusIcon = message.icon;
			if ("intent.1mxian.cartfragment.button".equals(message.message) && mPlusMinusIcon != null) {
				fetchData(true, "cart_update_api");
				mCartUpdateAPI.mGoodId = mPlusMinusIcon.mGoodsItem.id;
				if ("intent.1mxian.plus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
					showPopupWindow(getActivity(), 2131558567);
					mCartUpdateAPI.mTrend = 1;
					mCartUpdateAPI.getCartUpdate(1);

				} else if ("intent.1mxian.minus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
					mCartUpdateAPI.mTrend = 0;
					if (mPlusMinusIcon.getQuantity() - 1 == 0) {
						if (isAdded()) {
							final MessageDialogView messageDialogView = new MessageDialogView(getActivity());
							messageDialogView.bindConfirm("提示", "我真的很好哦~\n确定要删除么？", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showPopupWindow(getActivity(), 2131558567);
									isNeedRemove = true;
									CartItemRemoveMessage removeMessage = new CartItemRemoveMessage();
									removeMessage.goodsId = mPlusMinusIcon.mGoodsItem.id;
									// Position stays 0 when the goods id is not found in
									// mGoodsItems, for example after the list was rebuilt.
									int position = 0;
									if (mGoodsItems != null && mGoodsItems.size() > 0) {
										for (int i = 0; i < mGoodsItems.size(); i++) {
											if (mGoodsItems.get(i) != null && mGoodsItems.get(i).id == mPlusMinusIcon.mGoodsItem.id) {
												position = i;
												break;
											}
										}
									}
									removeMessage.position = position;
									EventBus.getDefault().post(removeMessage);
									((CartDetailActivity) getActivity()).mDialogView.removeView(messageDialogView);

								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (mPlusMinusIcon != null) {
										mPlusMinusIcon.setButtonCanClick(true);

									}
									((CartDetailActivity) getActivity()).mDialogView.removeView(messageDialogView);
								}
							});
							UiUtils.setHierarchyChangeListener(mDialogView, getActivity());
							((CartDetailActivity) getActivity()).mDialogView.addView(messageDialogView);
						}
					} else {
						showPopupWindow(getActivity(), 2131558567);
						mCartUpdateAPI.getCartUpdate(1);
					}
				}
			}
		}
	}

	/**
	 * 删除购物车的event
	 * 
	 */
	public void onEventMainThread(final CartItemRemoveMessage message) {
		if (message == null) {
			return;
		}
		if (message.goodsId != 0) {
			if (mCartUpdateAPI == null) {
				mCartUpdateAPI = new CartUpdateAPI(this);
			}
			if (isAdded()) {
				if (isNeedRemove) {
					mCartUpdateAPI.mRemoveGoodId = message.goodsId;
                    mRemovedPosition = message.position;
					mCartUpdateAPI.removeCartItem();
					isNeedRemove = false;
					return;
				}
				final MessageDialogView messageDialogView = new MessageDialogView(getActivity());
				messageDialogView.bindConfirm("提示", "我真的很好哦~\n确定要删除么？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopupWindow(getActivity(), 2131558567);
						mCartUpdateAPI.mRemoveGoodId = message.goodsId;
                        mRemovedPosition = message.position;
						mCartUpdateAPI.removeCartItem();
						((CartDetailActivity) getActivity()).mDialogView.removeView(messageDialogView);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((CartDetailActivity) getActivity()).mDialogView.removeView(messageDialogView);
					}
				});
				UiUtils.setHierarchyChangeListener(mDialogView, getActivity());
				((CartDetailActivity) getActivity()).mDialogView.addView(messageDialogView);
			}
		}
	}

	/**
	 * Creates mCartUpdateAPI only once, for the cart_update_api key, and keeps the same instance
	 * afterwards.
	 */
	public void initRequestAPI(String requestKeys) {
		if (requestKeys != null) {
			if ("cart_update_api".equals(requestKeys)) {
				if (mCartUpdateAPI == null) {
					mCartUpdateAPI = new CartUpdateAPI(this);
				}
			}
		}
	}


	@Override
	public void onHttpSuccess(String url, JSONObject responseJson) {
        // Shown first; dealWithCartUpdate and dealWithoutView hide it again when the store cannot
        // deliver or the cart holds goods.
        mWithoutGoodsView.setVisibility(View.VISIBLE);
		// URLs are matched by substring and each branch is checked separately. Flush parses and
		// applies the cart unless the sync event already did; sync passes the icon to CartManager
		// along with the update; remove drops the recorded row.
		if (url.contains("/v5/cart/flush")) {
			if (synUnLoginDataSuccess) {
				synUnLoginDataSuccess = false;
			} else {
				CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
				dealWithCartUpdate(cartUpdate);
	            CartManager.getInstance().updateCartGoods(cartUpdate);
				if (mCartRecylerAdapter != null) {
	                updateGoodsIds();
					if (mCartRecylerAdapter != null) {
	                    mCartRecylerAdapter.notifyDataSetChanged();
	                }
	            }
			}
		}
		if (url.contains("/v5/cart/sync")) {

			CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
            CartManager.getInstance().updateCartGoods(cartUpdate, mPlusMinusIcon);
            updateGoodsIds();
            if (mCartRecylerAdapter != null) {
                mCartRecylerAdapter.notifyDataSetChanged();
            }
		}
		if (url.contains("/v5/cart/remove")) {
            CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
            CartManager.getInstance().updateCartGoods(cartUpdate);
			if (mCartRecylerAdapter != null) {
                // Uses the position recorded when the request went out, then refills mGoodsItems
                // from CartManager, which updateCartGoods has just refreshed.
                mCartRecylerAdapter.removeItemByPosition(mRemovedPosition);
                updateGoodsIds();
            }


		}
		// The steps from here run for every URL: re-enable the icon, show the SKU count, settle
		// the panels and close dialogs.
		if (mPlusMinusIcon != null) {
			mPlusMinusIcon.setButtonCanClick(true);

		}

        int i = 0;
        // Counts 0 when the cart update carries no total.
        if (mCartManager.mCartUpdate.total != null) {
            i = mCartManager.mCartUpdate.total.countSKU;
        }
		mCartNewView.setTotalNumber(i);

        dealWithoutView();
		hideDialog();
		hidePopupWindow();
		synUnLoginDataSuccess = false;
	}

	/*
	 * cannotDeliverText 此值非空就表示不能配送 非空就显示 mCannotDeliverView  否则 整个页面的控件都显示
	 */
	public void dealWithCartUpdate(CartUpdate cartUpdate) {
		if(cartUpdate == null || cartUpdate.store == null) {
			return;
		}
		if (!TextUtils.isEmpty(cartUpdate.store.cannotDeliverText)) {
			hideDialog();
			if (mContentView != null && mWithoutGoodsView != null) {
				mContentView.setVisibility(View.GONE);
                mWithoutGoodsView.setVisibility(View.GONE);
			}
            // Captured as final so the click listener opens the URL from this update even if a
            // later update arrives.
            final String deliveryZoneUrl = cartUpdate.store.deliveryZoneUrl;
			if (mCannotDeliverView != null) {
				mCannotDeliverView.setVisibility(View.VISIBLE);
                mWithoutGoodsView.setVisibility(View.GONE);
			}
			
			if (!Strings.isNullOrEmpty(cartUpdate.store.cannotDeliverText) && mCannotDeliverText != null) {
				mCannotDeliverText.setText(cartUpdate.store.cannotDeliverText);
                mWithoutGoodsView.setVisibility(View.GONE);
			}

			if (mShowDeliveryZoneButton != null) {
				if (Strings.isNullOrEmpty(cartUpdate.store.deliveryZoneUrl)) {// 不为空是显示，否则不显示
					mShowDeliveryZoneButton.setVisibility(View.GONE);
				} else {
					mShowDeliveryZoneButton.setVisibility(View.VISIBLE);
					mShowDeliveryZoneButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "home_cannot_delivery");
							Intent intent = new Intent(getActivity(), WebViewActivity.class);
							intent.putExtra("extra_url", deliveryZoneUrl);
							startActivity(intent);
						}
					});
				}
			}
		} else {
			if (mContentView != null && mCannotDeliverView != null) {
				mContentView.setVisibility(View.VISIBLE);
				mCannotDeliverView.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void OnHttpFailure(String url, String errorMessage, boolean errorFromUs) {
		if (mPlusMinusIcon != null) {
			mPlusMinusIcon.setButtonCanClick(true);
		}
		if (errorFromUs) {
			if (url.contains("/v5/cart/sync")) {
				getCartData();
				EventBus.getDefault().postSticky(new String("event_bus_get_cart"));
			}

		}
        hideDialog();
		hidePopupWindow();

		synUnLoginDataSuccess = false;
	}

	@Override
	public void fetchDataFromNetwork(String key) {
		if ("cart_update_api".equals(key)) {
			initRequestAPI(key);
		}
	}

	/**
	 * Redraws the header from the stored address without a store lookup.
	 */
	public void onEventMainThread(ShowAdSelectChange adSelectChange) {
		showAddress(false);
	}

    /**
     * Does nothing until the adapter exists; otherwise it refreshes the list with isNeedAnimator
     * held true, then clears the flag after 500 ms.
     */
    public void updateGoodsView () {
        if (mCartRecylerAdapter != null) {
            isNeedAnimator = true;
            mCartRecylerAdapter.notifyDataSetChanged();
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isNeedAnimator = false;
                    }
                }, 500);

            }
        }
    }
}
