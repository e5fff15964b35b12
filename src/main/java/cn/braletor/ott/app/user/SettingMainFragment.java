/*
 * Shows a settings list whose rows take their values from option arrays, lets the D-pad cycle and
 * save those values, and opens other screens, clears the cache or checks for upgrades when a row
 * is clicked. onCreate turns the saved indexes into GeneralItem rows and builds the adapter, and
 * onCreateView attaches it, so onCreate must run first. The fragment and the adapter share the
 * same items list, so every change is followed by notifyDataSetChanged. Cache and upgrade
 * callbacks post messages to the handler, which updates the cache row, the loading spinner and the
 * update icon.
 */
package cn.braletor.ott.app.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.braletor.ott.app.user.base.BaseFragment;
import cn.braletor.ott.app.user.adapter.GeneralSettingAdapter;
import cn.braletor.ott.app.user.entity.GeneralItem;
import cn.braletor.ott.app.user.widgets.CFocusView;
import cn.braletor.ott.bean.Action;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.GlideDiskCache;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.upgrade.HostUpgradeManager;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingMainFragment extends BaseFragment{

	public Context context;
	private ListView listView;	
	private GeneralSettingAdapter adapter;
	private static final String TAG = "SettingMainFragment";

	ImageView preLoadingView;
	ImageView updateImage;

	private String[] itemNames = { "画面比例", "解码方式", "背景图片", "多屏互动", "清理缓存",
			"系统版本" };
	/**
	 * Index into each row of options; only rows 0 to 2 are loaded from preferences, so rows 3 to 5
	 * always start at their first option.
	 */
	private Integer[] settingIndexes = { 0, 0, 0, 0, 0, 0 };
	List<GeneralItem> items = new ArrayList<GeneralItem>();
	/**
	 * Row i holds the choices for list row i; row 4 holds only a placeholder that the measured
	 * cache size replaces, and row 5 holds only the version label.
	 */
	String[][] options = new String[][] { { "全屏", "铺满", "16:9", "4:3" },
			{ "默认", "硬解", "软解" }, BaseApplication.valuesResources,
			{ " " }, new String[]{ "0M" },
			new String[] { "V" + BaseApplication.versionName } };
	/**
	 * Maps each row position to its current option index; handleKeyEvent reads it and updates it.
	 */
	public HashMap<Integer, Integer> selectedIndexes = new HashMap<Integer, Integer>();

	public SettingMainFragment(Context context, CFocusView focusView,
			boolean isChannel) {
		super();
		this.context = context;
		this.focusView = focusView;
		this.focusView.setVisibility(View.GONE);
		this.focusView.setMax(2);
		// With the channel flag, only five names are built, so no version row exists and the
		// position 5 click branch is never reached.
		if (isChannel) {
			itemNames = new String[]{ "画面比例", "解码方式", "背景图片", "多屏互动",
					"清理缓存" };
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settingIndexes[0] = SharePrefUtils.getInt("SETTING_VIDEO_PROPORTION", 0);
		settingIndexes[1] = SharePrefUtils.getInt("SETTING_VIDEO_SWICH", 0);
		settingIndexes[2] = SharePrefUtils.getInt("SETTING_IMG_BG", 0);
		
		
		// A saved index must fall inside its option row; for example, a saved
		// SETTING_VIDEO_PROPORTION of 3 shows "4:3".
		for (int i = 0; i < itemNames.length; i++) {
			GeneralItem item = new GeneralItem();
			item.name = itemNames[i];
			item.value = options[i][settingIndexes[i]];
			// Rows 0 and 1 get hasMany 0, which makes the adapter draw both arrows; the other rows
			// get 2, which hides them.
			if (i <= 1)
			{
				item.hasMany = 0;
			}
			else
			{
				item.hasMany = 2;
			}
			items.add(item);
			selectedIndexes.put(i, settingIndexes[i]);
		}
		
		System.out.print("系统版本" + BaseApplication.versionName);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.img);  
        // 设置旋转待机动画插值器  
        LinearInterpolator interpolator = new LinearInterpolator();  
        rotateAnimation.setInterpolator(interpolator); 
        
		adapter = new GeneralSettingAdapter(this.getActivity(), items);	
		// The size arrives through the callback as CACHE_SIZE_MSG, so the row shows "0M" until it
		// reports back.
		loadCacheSize();	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.general_setting, container, false);
		listView = (ListView) v.findViewById(R.id.generalListView);
		
		listView.setAdapter(adapter);
		// The adapter captures its spinner view only when it draws row 4, which usually has not
		// happened yet here, so this can stay null; the click and handler code read it again
		// later.
		if(adapter.iv_pre_loading!=null){
			preLoadingView = adapter.iv_pre_loading;
		}
		
		BaseApplication.getHostUpgradeMaganer().checkUprade(new HostUpgradeManager.UpgradeListener() {
			
			@Override
			public void onUpgrade(boolean isHasUpgrade) {
				if(isHasUpgrade){
					// Message 4 makes the update icon visible, but only if the adapter has already
					// drawn row 5.
					handler.sendEmptyMessageDelayed(4, 500);
				}
			}
		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (position == 2) {
					Intent i = new Intent(getActivity(),UpdateHomeBGNewActivity.class);
					container.getContext().startActivity(i);
				} else if(position == 3){
					((BaseActivity)getActivity()).startActivity(Action.getActionName(Action.OPEN_MULTI_MANAGE_PAGE), new String[0]);
				}
				else if (position == 4) {
					// When the size is zero the click does nothing, with no spinner and no toast.
					if(cacheSize > 0){
						
						if(rotateAnimation != null){
							// The row may have been redrawn into another view since last time, so
							// the adapter's current reference is read again before the animation
							// starts.
							if(adapter!=null){
								preLoadingView = adapter.iv_pre_loading;
							}
							if(preLoadingView!=null){			
								preLoadingView.setVisibility(View.VISIBLE);
								preLoadingView.startAnimation(rotateAnimation);
							}
					    }
						clearCache();
					}
				} else if (position == 5) {
					if(!BaseApplication.is_xiaomi_channel){
						BaseApplication.getHostUpgradeMaganer().checkUpgrade(8);
					}

				}
			}
	     
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Calls setFourse so the adapter redraws with the newly selected row highlighted.
				if (view != null) {
					if (view instanceof ViewGroup) {
						adapter.setFourse(position);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		return v;
	}

	// 处理左右键及确认键，切换当前选中项的取值
	public void handleKeyEvent(int keyCode, KeyEvent event) {
		Lg.d(TAG, "keycode : " + keyCode);
		// Only ACTION_DOWN acts. The adapter's getView(pos) returns null for a row that has never
		// been drawn, and also for -1 when nothing is selected. Rows 3, 4 and 5 have a single
		// option, so no key changes them.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int pos = listView.getSelectedItemPosition();
				if (adapter.getView(pos) != null) {
					int currentIndex = selectedIndexes.get(pos).intValue();

					// Left stops at the first option; for example, row 0 at index 2 ("16:9") moves
					// to 1 ("铺满"), while at 0 nothing happens.
					if (currentIndex > 0) {
						items.get(pos).value = options[pos][currentIndex - 1];
						adapter.notifyDataSetChanged();
						selectedIndexes.put(pos, currentIndex - 1);
						// saveSetting persists rows 0 to 2; every other row is written under the
						// fallback key.
						saveSetting(pos, currentIndex - 1);
					}
				}
			}

			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int pos = listView.getSelectedItemPosition();
				if (adapter.getView(pos) != null) {
					String[] array = options[pos];
					int currentIndex = selectedIndexes.get(pos).intValue();
					// Right stops at the last option; row 1 at index 2 ("软解") stays as it is.
					if (currentIndex < array.length - 1) {
						items.get(pos).value = options[pos][currentIndex + 1];
						adapter.notifyDataSetChanged();
						selectedIndexes.put(pos, currentIndex + 1);
						saveSetting(pos, currentIndex + 1);
					}
				}
			}

			break;
		// Center and Enter advance and save like Right.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int pos = listView.getSelectedItemPosition();
				if (adapter.getView(pos) != null) {
					String[] array = options[pos];
					int currentIndex = selectedIndexes.get(pos).intValue();
					if (currentIndex < array.length - 1) {
						items.get(pos).value = options[pos][currentIndex + 1];
						adapter.notifyDataSetChanged();
						selectedIndexes.put(pos, currentIndex + 1);
						saveSetting(pos, currentIndex + 1);
					}
				}
			}

			break;
		default:
			break;
		}
	}
	
	Animation rotateAnimation;

	/**
	 * Message 1 hides and stops the spinner, and message 4 shows the update icon.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				
				
				if(adapter!=null){
					preLoadingView = adapter.iv_pre_loading;
				}
				if(preLoadingView!=null){					
					preLoadingView.setVisibility(View.GONE);
					preLoadingView.clearAnimation();
				}
				
				
				break;
				
			case 4://显示更新图标
				
				
				if(adapter.img_update!=null){
					updateImage = adapter.img_update;
					updateImage.setVisibility(View.VISIBLE);
				}
				break;
				
			// The cache callbacks send these from other threads, so list updates happen here on the
			// handler's thread.
			case CACHE_SIZE_MSG:
				if(cacheSize>0){
				// Concatenating the double keeps its decimal part, so a size of 12.0 shows as
				// "12.0M".
				items.get(4).value = cacheSize+"M";
				}else{
					items.get(4).value = "0M";
				}
				adapter.notifyDataSetChanged();
				System.out.print("设置缓存大小为0");
				break;
			case CLEAR_DONE_MSG:
				items.get(4).value = "0M";
				adapter.notifyDataSetChanged();
				ToastUtils.show_common_style(getActivity(),"已成功清除缓存");
				// Message 1 is sent one second later, so the spinner stays visible for at least
				// that long after the clear.
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Written by the cache callbacks and the HTTP callback, and read on the handler's thread and
	 * in the click handler.
	 */
	private double cacheSize;

	private final int CACHE_SIZE_MSG = 500;
	private final int CLEAR_DONE_MSG = 501;

	/**
	 * Replaces only row 2's text; selectedIndexes and the saved preference are left as they are.
	 */
	public void setBackgroundValue(String str) {
		items.get(2).value = str;
		adapter.notifyDataSetChanged();
	}
	
	/***
	 * 加载缓存的大小
	 */
	private void loadCacheSize() {
		System.out.println("调用获取缓存大小方法");
		GlideDiskCache.getInstance().getDiskCacheSize(
				new GlideDiskCache.GlideDisCacheSizeCallBack() {

					@Override
					public void getSize(double size) {
						cacheSize = size;
						handler.sendEmptyMessage(CACHE_SIZE_MSG);
					}
				});

	}

	/**
	 * Starts two independent operations, the Glide disk clear and a server request; whichever of
	 * their callbacks runs last sets cacheSize.
	 */
	private void clearCache() {
		GlideDiskCache.getInstance().clearDiskCache(
				new GlideDiskCache.GlideClearDiskCacheCallBack() {

					@Override
					public void finish() {
						cacheSize = 0d;
						handler.sendEmptyMessage(CLEAR_DONE_MSG);
					}
				});
		
		
		//清楚缓存（请求接口）
		HttpRequest.getInstance().excute("getRequestComcaCleanCache", new Object[]{new HttpResponseListener() {
			
			@Override
			public void onSuccess(String value) {
				Lg.d("清理缓存", "------>>>"+value);
				
					JSONObject json;
					String cache = "0";
					try {
						json = JSONObject.parseObject(value);
						cache = json.getString("cachesize");
						// Integer division by 1000 twice, for example "2500000" gives 2; the
						// result is stored without updating the list.
						cacheSize = Integer.parseInt(cache)/1000/1000;
					} catch (JSONException e) {
						e.printStackTrace();
					}				
					// The row and the toast follow the Glide clear's CLEAR_DONE_MSG only.
			}
			
			@Override
			public void onError(String error) {
				Lg.e("清理缓存", "------>>>"+error);

			}
		}});
	}

	/**
	 * The keys match the ones read in onCreate, so a value saved here comes back as the starting
	 * index the next time the fragment is created.
	 */
	private void saveSetting(int i, int value) {
		// 存储
		String name = "MO";
		switch (i) {
		case 0:
			name = "SETTING_VIDEO_PROPORTION";
			break;
		case 1:
			name = "SETTING_VIDEO_SWICH";
			break;
		case 2:
			name = "SETTING_IMG_BG";
			break;
		default:
			break;
		}
		SharePrefUtils.saveInt(name, value);
	}

}
