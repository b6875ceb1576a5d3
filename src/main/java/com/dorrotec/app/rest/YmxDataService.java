/*
 * Wraps a Retrofit REST interface in RxJava Observables for the app's user, address, store, order,
 * payment, message and advert requests. The constructor builds a single rest proxy, with Gson
 * underscore field naming, OkHttp timeouts and a User-Agent header, and records the bare API host
 * in NetConstants. Almost every public method defers a blocking call to the proxy until
 * subscription and runs it on Schedulers.io(). An error in the response becomes a
 * RuntimeException, and RxJava delivers it to the subscriber's onError. Session state is shared
 * through DataManager keys such as ymx_token and ymx_current_user and through
 * SharedPreferencesHelper, and some responses update both stores.
 */
package com.dorrotec.app.rest;

import android.util.Pair;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.dorrotec.app.BuildConfig;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.address.MutableAddress;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.Lists;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AdvertInfo;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.model.PayWithQQWalletResponse;
import com.dorrotec.app.model.PullMessage;
import com.dorrotec.app.model.QqwalletPayOrder;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.model.User;
import com.dorrotec.app.model.ValidatedOrder;
import com.dorrotec.app.model.WechatOrder;
import com.dorrotec.app.net.NetConstants;
import com.dorrotec.app.rest.response.AppConfigResponse;
import com.dorrotec.app.rest.response.AsyncCreateOrderResponse;
import com.dorrotec.app.rest.response.BaseResponse;
import com.dorrotec.app.rest.response.CheckUserResponse;
import com.dorrotec.app.rest.response.CreateAddressResponse;
import com.dorrotec.app.rest.response.CreateOrderResponse;
import com.dorrotec.app.rest.response.GetAdvertInfoResponse;
import com.dorrotec.app.rest.response.GetStoreByLocationResponse;
import com.dorrotec.app.rest.response.GetStoreResponse;
import com.dorrotec.app.rest.response.PayWithAlipayResponse;
import com.dorrotec.app.rest.response.PayWithWechatResponse;
import com.dorrotec.app.rest.response.PullMessageResponse;
import com.dorrotec.app.rest.response.ShowAddressesResponse;
import com.dorrotec.app.rest.response.ShowCurrentUserResponse;
import com.dorrotec.app.rest.response.ShowOrdersResponse;
import com.dorrotec.app.rest.response.StoresResponse;
import com.dorrotec.app.rest.response.UpdateUserInfoResponse;
import com.dorrotec.app.rest.response.ValidateOrderResponse;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Each request method follows one pattern: stop if the subscriber has already unsubscribed, read a
 * token, make the blocking proxy call, turn response.hasError() into a thrown RuntimeException,
 * then emit one value and complete.
 */
public class YmxDataService {
    /**
     * Created lazily by getInstance. It is public and the constructor is public too, so other code
     * can replace it or build separate instances with another DataManager.
     */
    public static YmxDataService sInstance;

    /**
     * Retrofit 1 proxy created once in the constructor. Its methods return the parsed response
     * directly and block the calling thread, which is why every call is made inside an Observable
     * that subscribes on the io scheduler.
     */
    private final YmxRestService mYmxRestService;
    private final DataManager mDataManager;
    /**
     * Built once at construction and sent as the referral value when creating orders and checking
     * users, so a later change to the version or channel in DataManager is not picked up.
     */
    private final String mReferFrom;

    /**
     * Uses the DataManager singleton. The check and assignment are not synchronized, so the first
     * call decides which DataManager the shared instance holds.
     */
    public static YmxDataService getInstance() {
        if (sInstance == null) {
            sInstance = new YmxDataService(DataManager.getInstance());
        }
        return sInstance;
    }

    public YmxDataService(DataManager dataManager) {
        mDataManager = dataManager;
        // Produces "APP_ANDROID_<version>_<channel>". If either key is missing, Java string
        // concatenation inserts the text "null" in its place.
        mReferFrom = "APP_ANDROID_" + mDataManager.get("ymx_version_name") + "_" +
                mDataManager.get("ymx_install_channel");

        // With underscore naming, a Java field such as alipayOrderString maps to the JSON key
        // alipay_order_string, which every response class depends on. Dates must arrive in the
        // year-month-day hour:minute:second form given here, or parsing fails.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        GsonConverter converter = new GsonConverter(gson);
        OkHttpClient okHttpClient = new OkHttpClient();
        // Connect timeout is 20 seconds and read timeout is 30 seconds. A timeout surfaces as an
        // error from the blocking proxy call and then reaches the subscriber's onError.
        okHttpClient.setConnectTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        // The version is read once here, so every request carries the User-Agent header from
        // construction time.
        final String userAgent = "Android YMXian/" + mDataManager.get("ymx_version_name");
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", userAgent);
            }
        };
        // getEndPoint() chooses the base URL from the build's server environment. Relative paths
        // declared on YmxRestService resolve against it.
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(getEndPoint()).setConverter(
                converter).setRequestInterceptor(requestInterceptor).setClient(new OkClient(okHttpClient));
        RestAdapter adapter = builder.build();
        mYmxRestService = adapter.create(YmxRestService.class);
        String url = getEndPoint();

        // Strip the scheme and the trailing slash to get the bare host
        if (url.startsWith("https")) {
            url = url.substring(8);
        } else {
            url = url.substring(7);
        }
        // Assumes the endpoint ends with exactly one slash after the host. Otherwise the last
        // character of the host itself would be cut. The result is stored in a static field that
        // other code reads.
        NetConstants.HTTP_HOST = url.substring(0, url.length() - 1);
    }

    /**
     * Emits the raw response body as a String, without any error check. The platform name and the
     * current ymx_token, which may be null, are sent along with the device identifier.
     */
    public Observable<String> appActive(final String imei) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Each subscription runs the request again, so subscribing twice sends two
                // requests. This check only skips the work when the subscriber was disposed before
                // it started.
                if (subscriber.isUnsubscribed()) return;
                String response = mYmxRestService.appActive("android", imei, (String) mDataManager.get(
                        "ymx_token"));
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The fromCache flag is accepted but does not change the flow: a network request is always
     * made.
     */
    public Observable<AppConfig> getAppConfig(final boolean fromCache) {
        return Observable.create(new Observable.OnSubscribe<AppConfig>() {
            @Override
            public void call(Subscriber<? super AppConfig> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                AppConfigResponse response = mYmxRestService.getAppConfig((String) mDataManager.get(
                        "ymx_token"));
                // A server error leaves DataManager and the saved preferences untouched.
                if (response.hasError()) throw new RuntimeException(response.error.message);

                // The config is put into memory first. Then the customer service phone number and
                // the whole config are written to shared preferences, so later launches can read
                // them without a request.
                mDataManager.put("ymx_app_config", response.appConfig);
                if (response != null && response.appConfig != null) {
                    SharedPreferencesHelper.commitString("connect_service", response.appConfig.customerServiceTel);
                    SharedPreferencesHelper.saveAppConfig(response.appConfig);
                }
                subscriber.onNext(response.appConfig);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * With fromCache true, a user already held in DataManager is emitted without a network
     * request. Otherwise, or when none is held, the server is asked and the result is cached in
     * memory and in preferences.
     */
    public Observable<User> getCurrentUser(final boolean fromCache) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                String token = (String) mDataManager.get("ymx_token");
                // Without a token the stream ends here with neither a value, an error nor
                // completion, so subscribers must not wait for a terminal event in that case.
                if (token == null) return;

                if (fromCache) {
                    User userFromCache = (User) mDataManager.get("ymx_current_user");
                    if (userFromCache != null) {
                        subscriber.onNext(userFromCache);
                        subscriber.onCompleted();
                        return;
                    }
                }
                ShowCurrentUserResponse response = mYmxRestService.getCurrentUser(token);
                // A failed lookup is treated as an invalid session. The in-memory token and the
                // stored user, address list and current address are cleared before the error is
                // raised, so the app is logged out afterwards.
                if (response.hasError()) {
                    mDataManager.remove("ymx_token");
                    SharedPreferencesHelper.clearUser("ymx_current_user");
                    SharedPreferencesHelper.clearAddress("ymx_addresses");
                    SharedPreferencesHelper.clearAddress("ymx_current_address");
                    throw new RuntimeException(response.error.message);
                }

                User user = response.user;
                // The response user does not include the token, so it is copied in before caching.
                // getUserToken() later reads it back from preferences.
                user.token = token;
                mDataManager.put("ymx_current_user", user);
                SharedPreferencesHelper.saveUser(response.user, "ymx_current_user");
                subscriber.onNext(response.user);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike getCurrentUser, the cache here is shared preferences and not DataManager. An empty
     * cached list counts as a miss and leads to a network request.
     */
    public Observable<List<Address>> getAddresses(final boolean fromCache) {
        return Observable.create(new Observable.OnSubscribe<List<Address>>() {
            @Override
            public void call(Subscriber<? super List<Address>> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                // Reads the token from the DataManager singleton rather than mDataManager. The two
                // are the same object only when this service was built through getInstance().
                String token = (String) DataManager.getInstance().get("ymx_token");
                // A missing token fails the stream with a localized message loaded from the app's
                // string resources through the global context.
                if (token == null)
                    throw new RuntimeException(SystemFramework.getInstance().getGlobalContext().getString(
                            2131099789));

                if (fromCache) {
                    List<Address> addressesCache = SharedPreferencesHelper.getAddresses("ymx_addresses");
                    if (addressesCache != null && addressesCache.size() != 0) {
                        subscriber.onNext(addressesCache);
                        subscriber.onCompleted();
                        return;
                    }
                }
                // Coordinates are requested in the BD-09 system, the same one passed by the other
                // address and location calls here.
                ShowAddressesResponse response = mYmxRestService.getAddresses(token, "BD-09");
                if (response.hasError())
                    throw new RuntimeException(response.error.message);
                // The cast assumes the parsed list is an ArrayList, which is what Gson creates for
                // a List field by default. The list as received is what gets saved, and the
                // emitted value goes through Lists.nullToEmpty.
                SharedPreferencesHelper.saveAddresses((ArrayList<Address>) response.addresses,
                        "ymx_addresses");
                subscriber.onNext(Lists.nullToEmpty(response.addresses));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * No token check here: a null ymx_token from the singleton DataManager is passed to the proxy
     * as it is.
     */
    public Observable<Address> getAddress(final int addressId) {
        return Observable.create(new Observable.OnSubscribe<Address>() {
            @Override
            public void call(Subscriber<? super Address> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                String token = (String) DataManager.getInstance().get("ymx_token");
                CreateAddressResponse response = mYmxRestService.getAddress(token, addressId, "BD-09");
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }
                subscriber.onNext(response.address);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends every MutableAddress field as a separate form value. The server's stored Address, as
     * returned, is emitted and nothing is cached locally.
     */
    public Observable<Address> createAddress(final MutableAddress address) {
        return Observable.create(new Observable.OnSubscribe<Address>() {
            @Override
            public void call(Subscriber<? super Address> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                String token = (String) mDataManager.get("ymx_token");
                if (token == null)
                    throw new RuntimeException(SystemFramework.getInstance().getGlobalContext().getString(
                            2131099789));
                // Longitude and latitude are converted with String.valueOf, so a double such as
                // 116.4 is sent as "116.4".
                CreateAddressResponse response = mYmxRestService.createAddress(token, address.name,
                        address.gender, address.tel, address.province, address.provinceKey, address.city,
                        address.cityKey, address.district, address.districtKey, address.poiId,
                        address.poiName, address.poiAddress, address.roomNo, address.tag,
                        String.valueOf(address.longitude), String.valueOf(address.latitude), "BD-09");
                if (response.hasError())
                    throw new RuntimeException(response.error.message);
                subscriber.onNext(response.address);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true only after the server accepts the change. The cached address list in preferences
     * is not refreshed here.
     */
    public Observable<Boolean> updateAddress(final MutableAddress address) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                String token = (String) mDataManager.get("ymx_token");
                if (token == null)
                    throw new RuntimeException(SystemFramework.getInstance().getGlobalContext().getString(
                            2131099789));
                // The address id is the first argument here, while in createAddress the token
                // comes first. The order must match the parameter order declared on
                // YmxRestService.
                BaseResponse response = mYmxRestService.updateAddress(String.valueOf(address.id), token,
                        address.name, address.gender, address.tel, address.province, address.provinceKey,
                        address.city, address.cityKey, address.district, address.districtKey, address.poiId,
                        address.poiName, address.poiAddress, address.roomNo, address.tag,
                        String.valueOf(address.longitude), String.valueOf(address.latitude), "BD-09");
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true on success. Like updateAddress, it leaves the cached address list as it was.
     */
    public Observable<Boolean> deleteAddress(final int addressId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                String token = (String) mDataManager.get("ymx_token");
                if (token == null)
                    throw new RuntimeException(SystemFramework.getInstance().getGlobalContext().getString(
                            2131099789));
                BaseResponse response = mYmxRestService.deleteAddress(String.valueOf(addressId), token);
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The token argument is sent as given, not read from DataManager, together with a fixed
     * provider name and the client id.
     */
    public Observable<Boolean> registerPushToken(final String clientId, final String token) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                BaseResponse response = mYmxRestService.registerPushToken(token, "getui", clientId);
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the order string from the server for the caller to hand to its payment SDK. No payment
     * result is recorded here.
     */
    public Observable<String> payWithAlipay(final String orderId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                PayWithAlipayResponse response = mYmxRestService.payWithAlipay(orderId,
                        (String) mDataManager.get("ymx_token"));
                if (response.hasError())
                    throw new RuntimeException(response.error.message);

                subscriber.onNext(response.alipayOrderString);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same flow as payWithAlipay, but it emits the server's WechatOrder object.
     */
    public Observable<WechatOrder> payWithWechat(final String orderId) {
        return Observable.create(new Observable.OnSubscribe<WechatOrder>() {
            @Override
            public void call(Subscriber<? super WechatOrder> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                PayWithWechatResponse response = mYmxRestService.payWithWechat(orderId,
                        (String) mDataManager.get("ymx_token"));
                if (response.hasError())
                    throw new RuntimeException(response.error.message);

                subscriber.onNext(response.wechatOrder);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same flow again, emitting the parsed QqwalletPayOrder.
     */
    public Observable<QqwalletPayOrder> payWithQQWallet(final String orderId) {
        return Observable.create(new Observable.OnSubscribe<QqwalletPayOrder>() {
            @Override
            public void call(Subscriber<? super QqwalletPayOrder> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                PayWithQQWalletResponse response = mYmxRestService.payWithQQWallet(orderId,
                        (String) mDataManager.get("ymx_token"));
                if (response.hasError())
                    throw new RuntimeException(response.error.message);

                subscriber.onNext(response.qqwalletPayOrder);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Balance payment completes on the server, so there is no payload and the method just emits
     * true on success.
     */
    public Observable<Boolean> payWithBalance(final String orderId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                BaseResponse response = mYmxRestService.payWithBalance(orderId,
                        (String) mDataManager.get("ymx_token"));
                if (response.hasError())
                    throw new RuntimeException(response.error.message);

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Short form of the validation request, with no delivery or bonus choice. The overload below
     * adds deliveryId and bonusId.
     */
    public Observable<ValidatedOrder> validateOrderByAddressId(final long requestId, final int addressId) {
        return Observable.create(new Observable.OnSubscribe<ValidatedOrder>() {
            @Override
            public void call(Subscriber<? super ValidatedOrder> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                ValidateOrderResponse response = mYmxRestService.validateOrderByAddressId((String) mDataManager.get(
                        "ymx_token"), requestId, addressId);
                if (response.hasError())
                    throw new RuntimeException(response.error.message);

                subscriber.onNext(response.validatedOrder);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the delivery and bonus ids the user picked so the server can price the order with
     * them.
     */
    public Observable<ValidatedOrder> validateOrderByAddressId(final long requestId, final int addressId,
                                                               final int deliveryId, final int bonusId) {
        return Observable.create(new Observable.OnSubscribe<ValidatedOrder>() {
            @Override
            public void call(Subscriber<? super ValidatedOrder> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                ValidateOrderResponse response = mYmxRestService.validateOrderByAddressId((String) mDataManager.get(
                        "ymx_token"), requestId, addressId, deliveryId, bonusId);
                if (response.hasError())
                    throw new RuntimeException(response.error.message);

                subscriber.onNext(response.validatedOrder);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Takes the task id that createAsyncOrder emits and calls the proxy's getOrders with it to get
     * the finished Order.
     */
    public Observable<Order> createOrder(final String taskId) {
        return Observable.create(new Observable.OnSubscribe<Order>() {
            @Override
            public void call(Subscriber<? super Order> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                CreateOrderResponse response = mYmxRestService.getOrders((String) mDataManager.get(
                        "ymx_token"), taskId);
                if (response.hasError())
                    throw new RuntimeException(response.error.message);

                subscriber.onNext(response.order);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Starts creating an order on the server and emits only a task id. Callers then pass that id
     * to createOrder to get the Order itself.
     */
    public Observable<String> createAsyncOrder(final String orderItemsString, final String longitude, final String latitude) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;
                AsyncCreateOrderResponse response = mYmxRestService.createAsyncOrder(
                        (String) mDataManager.get("ymx_token"), orderItemsString, mReferFrom, longitude,
                        latitude, "BD-09");
                if (response.hasError())
                    throw new RuntimeException(response.error.message);

                subscriber.onNext(response.taskId);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Uses getUserToken(), which returns an empty string when no user is saved, so this works
     * before login.
     */
    public Observable<Boolean> getVerifyCode(final String phoneNumber) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                BaseResponse response = mYmxRestService.getVerifyCode(phoneNumber, getUserToken());
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Logs in with a phone number and code. A missing user in an otherwise successful response is
     * also treated as a failure.
     */
    public Observable<Pair<String, User>> checkUser(final String phoneNumber, final String verifyCode) {
        return Observable.create(new Observable.OnSubscribe<Pair<String, User>>() {
            @Override
            public void call(final Subscriber<? super Pair<String, User>> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                CheckUserResponse response = mYmxRestService.checkUser(mReferFrom, phoneNumber, verifyCode,
                        getUserToken());
                if (response.hasError() || response.user == null) {
                    throw new RuntimeException(response.hasError() ? response.error.message : "No user in response");
                }

                // A new User holding only the token is saved under ymx_current_user. This replaces
                // any earlier stored profile, and from now on getUserToken() returns the new
                // token.
                User user = new User();
                user.token = response.token;

                SharedPreferencesHelper.saveUser(user, "ymx_current_user");
                // Emits the token and the server's user as a pair. Putting ymx_token into
                // DataManager is left to the subscriber.
                subscriber.onNext(Pair.create(response.token, response.user));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The caller supplies the token instead of it being read from DataManager or preferences.
     */
    public Observable<PullMessage> getPullMessageByToken(final String token) {
        return Observable.create(new Observable.OnSubscribe<PullMessage>() {
            @Override
            public void call(Subscriber<? super PullMessage> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                PullMessageResponse response = mYmxRestService.getPullMessageByToken(token);
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }

                subscriber.onNext(response.pullMessage);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Location-based variant. It sends BD-09 coordinates plus the stored user token, or an empty
     * string when none is saved.
     */
    public Observable<PullMessage> getPullMessageByLocation(final String longitude, final String latitude) {
        return Observable.create(new Observable.OnSubscribe<PullMessage>() {
            @Override
            public void call(Subscriber<? super PullMessage> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                PullMessageResponse response = mYmxRestService.getPullMessageByLocation(longitude, latitude, "BD-09", getUserToken());
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }

                subscriber.onNext(response.pullMessage);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * nearby must not be null because equals is called on it. Only when it is "1" is it forwarded,
     * using the proxy overload with the extra parameter. Any other value uses the overload without
     * it.
     */
    public Observable<List<Store>> getStores(final String deliveryType, final String storeIdsParams,
                                             final String longitude, final String latitude,
                                             final String nearby, final String convertType) {
        return Observable.create(new Observable.OnSubscribe<List<Store>>() {
            @Override
            public void call(Subscriber<? super List<Store>> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                StoresResponse response;
                if (nearby.equals("1")) {
                    response = mYmxRestService.getStores(deliveryType,
                            storeIdsParams, longitude, latitude, convertType, nearby,getUserToken());
                } else {
                    response = mYmxRestService.getStores(deliveryType,
                            storeIdsParams, longitude, latitude, convertType,getUserToken());
                }
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }

                subscriber.onNext(response.stores);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<String> notifyPaySuc(final String orderId, final String paymethod) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                BaseResponse response = mYmxRestService.paySuccess(orderId, paymethod, getUserToken());
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }
                // Emits the response object's toString() text, not a parsed field, so what callers
                // get depends on BaseResponse's toString.
                subscriber.onNext(response.toString());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Looks up one store by id for pick-up, passing the caller's coordinates in BD-09 and a fixed
     * 1 as the second proxy argument.
     */
    public Observable<Store> getPickUpStoreGoodsByStoreId(final String storeId, final String longitude, final String latitude) {
        return Observable.create(new Observable.OnSubscribe<Store>() {
            @Override
            public void call(Subscriber<? super Store> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                GetStoreResponse response = mYmxRestService.getStoreByStoreId(storeId, 1, longitude, latitude, "BD-09");
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }

                subscriber.onNext(response.store);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The store serving the given BD-09 point and POI.
     */
    public Observable<Store> getStoreByLatLon(final LatLng location, final String poiId) {
        // Longitude is passed before latitude, matching getStoreByLocation's parameter order. The
        // address id is left null.
        return getStoreByLocation(null, poiId, String.valueOf(location.longitude),
                String.valueOf(location.latitude));
    }

    /**
     * The store serving the user's saved address.
     */
    public Observable<Store> getStoreByAddressId(final String addressId) {
        // Only the address id is sent, and the server resolves the location from it.
        return getStoreByLocation(addressId, null, null, null);
    }

    // Null values are left out of the request.
    private Observable<Store> getStoreByLocation(final String addressId, final String poiId,
                                                 final String longitude, final String latitude) {
        return Observable.create(new Observable.OnSubscribe<Store>() {
            @Override
            public void call(Subscriber<? super Store> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                // Sends whichever of the address id, or the POI and coordinates, the two public
                // wrappers filled in, along with the stored user token.
                GetStoreByLocationResponse response = mYmxRestService.getStoreByLocation(addressId, poiId,
                        longitude, latitude, "BD-09", getUserToken());
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }

                subscriber.onNext(response.store);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The signed-in user's orders, through the YmxService order list.
     */
    public Observable<List<Order>> showOrders() {
        // Uses the service from YmxServiceController, not the proxy built here. Whichever thread
        // that service's Observable runs on is not changed by this method.
        return YmxServiceController.getInstance().getService().showOrders((String) mDataManager.get("ymx_token"))
                .map(new Func1<ShowOrdersResponse, List<Order>>() {
                    @Override
                    public List<Order> call(ShowOrdersResponse response) {
                        // An exception thrown inside map ends the stream through onError, just as
                        // the throws in the create-based methods do.
                        if (response.hasError()) throw new RuntimeException(response.error.message);
                        return response.orders;
                    }
                });
    }

    /**
     * Chooses the base URL from BuildConfig.SERVER_ENVIRONMENT. Each value must end with a slash,
     * because the constructor removes the last character when it derives the host.
     */
    public String getEndPoint() {
        String path = "";
        switch (BuildConfig.SERVER_ENVIRONMENT) {
            case Release:
                path = "https://api.freshmart.example/";
                break;
            case RD:
                path = "http://api.rd.freshmart.example/";
                break;
            case Mock:
                path = Constants.MOCK_END_POINT;
                break;
            case Test:
                path = "http://api.test.freshmart.example/";
                break;
            case Staging:
                path = "http://api.staging.freshmart.example/";
                break;
            // An environment value with no case here gets the release endpoint.
            default:
                path = "https://api.freshmart.example/";
                break;
        }
        return path;
    }

    /**
     * The career code is looked up right away when the method is called, not when the Observable
     * is subscribed, and the result is written into the passed User.
     */
    public Observable<User> updateUserInfo(final User user) {
        if (user.careerMap != null) {
            for (KV kv : user.careerMap) {
                // Takes the first entry whose value equals the user's career. For example, a map
                // entry with key "3" and value "Teacher" and a career of "Teacher" sets careerCode
                // to "3". Without a match, careerCode keeps its old value. Every kv.value must be
                // non-null.
                if (kv.value.equals(user.career)) {
                    user.careerCode = kv.key;
                    break;
                }
            }
        }
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                UpdateUserInfoResponse response = mYmxRestService.updateUserInfo((String) mDataManager.get(
                        "ymx_token"), user.nickName, user.sex, user.age, user.careerCode);
                if (response.hasError() || response.user == null) {
                    throw new RuntimeException(response.hasError() ? response.error.message : "No user in response");
                }
                User updatedUser = response.user;
                // The returned user gets the current ymx_token before it is saved to preferences,
                // so getUserToken() still works afterwards. The in-memory ymx_current_user in
                // DataManager is not updated.
                updatedUser.token = (String) mDataManager.get("ymx_token");
                SharedPreferencesHelper.saveUser(response.user, "ymx_current_user");
                subscriber.onNext(response.user);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the frame name and id with the stored user token and emits the advert only when the
     * response code is 200 and data is present.
     */
    public Observable<AdvertInfo> getAdInfo(final String appframe,final String id) {
        return Observable.create(new Observable.OnSubscribe<AdvertInfo>() {
            @Override
            public void call(Subscriber<? super AdvertInfo> subscriber) {
                if (subscriber.isUnsubscribed()) return;
                GetAdvertInfoResponse response = mYmxRestService.getAdInfo(appframe,id,getUserToken());
                if (response.hasError()) {
                    throw new RuntimeException(response.error.message);
                }
                AdvertInfo ad = response.data;
                // Otherwise nothing is emitted. A blank AdvertInfo is saved through DataManager,
                // replacing any earlier advert, and the stream still completes normally.
                if(response.res == 200 && ad != null) {
                    subscriber.onNext(ad);
                } else {
                    AdvertInfo defaultAdv = new AdvertInfo();
                    defaultAdv.url = "";
                    mDataManager.saveAdInfo(defaultAdv);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Gives callers the same proxy this class uses, for requests that have no Observable wrapper
     * here.
     */
    public YmxRestService getYmxRestService() {
        return mYmxRestService;
    }

    /**
     * Reads the token from the user saved in shared preferences, not from DataManager. It returns
     * an empty string, never null, when no user or token is stored.
     */
    public String getUserToken() {
        User user = SharedPreferencesHelper.getUser("ymx_current_user");
        if (user == null || user.token == null) {
            return "";
        } else {
            return user.token;
        }
    }
}
