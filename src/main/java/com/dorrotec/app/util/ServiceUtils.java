/*
 * Helpers around the app's background AppService and the server clock. bindAndGetService starts
 * the service if it is not in the running list, binds to it, and on connection registers the
 * broadcast receiver and hands the service to a listener. unbindService and unregisterReceiver
 * undo these steps and swallow their exceptions. setTime copies a response's Date header into
 * YMXApplication.responseTime in seconds, and setData uses that value to keep only goods whose
 * start time is still ahead.
 */
package com.dorrotec.app.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.AppService;
import com.dorrotec.app.YMXApplication;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.model.GoodsItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

public class ServiceUtils {
	/**
	 * If a connection is passed in, it is bound as is, and receiver and listener are ignored. Only
	 * the connection created here registers the receiver and calls the listener. The returned
	 * connection is what unbindService needs later. A null context returns null, though the
	 * service may already have been started.
	 */
	public static ServiceConnection bindAndGetService(Context context, ServiceConnection conn, final BroadcastReceiver receiver, final GetAppServiceListener listener){
		if(!ServiceUtils.isAppServiceWorked()){
			YMXApplication.getInstance().startAppService();
		}
		if(context == null)return null;
		if(conn == null){
			final Context context2 = context;
			conn = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					AppService mAppService = ((AppService.MsgBinder)service).getService();
					if(listener != null && mAppService != null){
						// The receiver is registered only when a listener exists and the binder
						// yielded a service. This happens inside the connection callback, so it
						// comes after bindService returns.
						if(receiver != null)registerBroadcastReceiver(context2, receiver);
						listener.getService(mAppService);
					}
				}
			};
		}
		Intent intent = new Intent(context, AppService.class);
		// BIND_AUTO_CREATE creates the service if it is not running.
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		return conn;
	}
	public static void unbindService(Context context, ServiceConnection conn){
		if(conn == null)return;
		try {
			// Unbinding a connection that is not bound throws. Here the error is logged instead of
			// propagating.
			context.unbindService(conn);
		} catch (Exception e) {
			Log.e("ServiceUtils", e.getMessage());
		}
	}
	public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver){
		if(context == null || receiver == null)return;
		// One filter covers all five actions, so the receiver must tell them apart by the intent's
		// action.
		IntentFilter filter= new IntentFilter("service_homefragment");
		filter.addAction("unbind_service");
		filter.addAction("service_sessionfragment");
		filter.addAction("service_searchfragment");
		filter.addAction("service_categoryfragment");
		context.registerReceiver(receiver, filter);
	}
	public static void unregisterReceiver(Context context, BroadcastReceiver receiver){
		if(receiver == null || context == null)return;
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void infilterServiceData(Context context, List<GoodsItem> mList, String pageType){
		// A null context and a null or empty list are skipped here, before setData iterates.
		if(context == null || mList == null || mList.size() <= 0)return;
		setData(context, mList, pageType);
	}
	/**
	 * 
	 * @param context
	 * @param mList 待筛选数据
	 * @param pageType 页面
	 */
	public static void setData(Context context, List<GoodsItem> mList, String pageType){
		List<GoodsItem> list = new ArrayList<GoodsItem>();
		for(GoodsItem item : mList){
			// Both values are in seconds, since initApplacationTime stores responseTime that way.
			// For example, start_time 1000 and responseTime 940 give 60, and the item is kept. A
			// start_time of 900 gives -40, and an equal time gives 0; both are dropped.
			item.remaining_time = item.start_time - YMXApplication.getInstance().responseTime;
			if(item != null && item.remaining_time > 0L){
				list.add(item);
			}
		}
		((BaseNaviFragmentGroupActivity)context).initCountDownData(list, pageType);
	}
	
	/**
	 * 判断appService是否已启动
	 * @return
	 */
	public static boolean isAppServiceWorked() {
		ActivityManager myManager = (ActivityManager) YMXApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 40 running services returned are checked. A match is an exact class-name
		// string comparison.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(40);
		for (int i = 0; i < runningService.size(); i++) {
			if(runningService.get(i).service.getClassName().toString().equals("com.dorrotec.app.AppService")) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 从服务器请求的数据中取得服务器当前时间并初始化
	 * @param response
	 */
	public static void setTime(Response response){
		if(response == null)return;
		List<Header> list = response.getHeaders();
		if(list != null && list.size()>0){
			for(Header header : list){
				String name = header.getName();
				// The header name must be exactly "Date", compared case-sensitively. Only the
				// first such header with a non-empty value is used.
				if(!StringUtils.isEmpty(name) && name.equals("Date") && !StringUtils.isEmpty(header.getValue())){
					initApplacationTime(header.getValue());
					break;
				}
			}
		}
	}
	public static void initApplacationTime(String times){
		// Parses the header as an RFC 1123 timestamp. Dividing the milliseconds by 1000 truncates
		// to whole seconds, the unit setData compares against.
		Date mDate = DateUtil.parseRfc1123DateTime(times);
		long time = mDate.getTime();
		time = time/1000;
		YMXApplication.getInstance().responseTime = time;
	}
	
	
	/**
	 * Receives the bound service. It is called only from the connection that bindAndGetService
	 * creates.
	 */
	public interface GetAppServiceListener{
		public void getService(AppService mAppService);
		
	}

}
