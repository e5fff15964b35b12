/*
 * Shows a three-row settings list (device name, home background, app cache) and lets the remote
 * change it. Left, right, enter and center step the selected row through its options in
 * valueOptions, update the row text and store the new index in shared preferences. A click on row
 * 1 opens the background picker. A click on row 2 clears the image disk cache and a server-side
 * cache, but only when the cache holds data. Cache sizes and clear results arrive through
 * callbacks that post to one Handler, which rewrites row 2 and refreshes the adapter. items,
 * selections and valueOptions are all indexed by list position, so they must stay aligned.
 */
package cn.braletor.ott.app.user.fragment;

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

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.UpdateHomeBGNewActivity;
import cn.braletor.ott.app.user.UserApplication;
import cn.braletor.ott.app.user.base.BaseFragment;
import cn.braletor.ott.app.user.adapter.GeneralSettingAdapter;
import cn.braletor.ott.app.user.entity.GeneralItem;
import cn.braletor.ott.app.user.widgets.CFocusView;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.GlideDiskCache;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeneralSettingFragment extends BaseFragment {

	private final String tag = "GeneralSettingFragment";
	private ListView listView;
	private String[] itemNames;
	private List<GeneralItem> items = new ArrayList<GeneralItem>();
	/**
	 * Options for each list position. Row 2 has one placeholder entry that the cache-size messages
	 * overwrite, and since its last index is 0 the left and right keys never move it.
	 */
	private String[][] valueOptions = { { "客厅电视", "卧室电视", "办公电视" },
			UserApplication.valuesResources, { "0" + "M" } };
	/**
	 * onCreate restores only slots 0 and 1 from preferences. Slot 2 stays 0, so the cache row
	 * starts on its single placeholder.
	 */
	private Integer[] selectedIndexes = { 0, 0, 0, 0 };
	/**
	 * Current option index for each list position. It starts from selectedIndexes, and
	 * handleKeyEvent reads and updates it.
	 */
	public HashMap<Integer, Integer> selections = new HashMap<Integer, Integer>();

	private GeneralSettingAdapter adapter;
	
	private final int cacheSizeMsg = 500;
	private final int clearCacheMsg = 501;
	
	/**
	 * Last known cache size, shown with an M suffix. A click on row 2 starts a clear only when
	 * this is above zero.
	 */
	private double cacheSize;
	
	ImageView loadingView;
	Animation loadingAnim;
	public GeneralSettingFragment() {
		super();
	}

	public GeneralSettingFragment(CFocusView focusView) {
		super();
		this.focusView = focusView;
		this.focusView.setMax(2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		itemNames = new String[] { getResources().getString(R.string.device_name), getResources().getString(R.string.home_background),
				getResources().getString(R.string.clear_appCache) };
		// These keys match the ones saveSetting writes, so a stored index reopens on the same
		// option. A stored index must be below the row's option count, because it indexes
		// valueOptions directly below.
		selectedIndexes[0] = SharePrefUtils.getInt("SETTING_NAME", 0);
		selectedIndexes[1] = SharePrefUtils.getInt("SETTING_IMG_BG", 0);
		for (int i = 0; i < itemNames.length; i++) {
			GeneralItem item = new GeneralItem();
			item.name = itemNames[i];
			item.value = valueOptions[i][selectedIndexes[i]];
			item.hasMany = i;
			items.add(item);
			selections.put(i, selectedIndexes[i]);
		}
		
		loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.img);
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnim.setInterpolator(lin);
		adapter = new GeneralSettingAdapter(getActivity(), items);
		
		// Called last so the adapter already exists when the size callback posts its message and
		// the handler calls notifyDataSetChanged.
		loadCacheSize();
	}

	public void setBackgroundValue(String value) {
		items.get(1).value = value;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Bound to the looper of the thread that constructed the fragment, so the cache and network
	 * callbacks change rows and views there instead of on their own thread.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
          switch (msg.what){ 
          case cacheSizeMsg:
        	  
        	  // Example: a size of 12.5 shows as "12.5M", while zero or a negative value shows
        	  // "0M".
        	  if(cacheSize>0){
        		  items.get(2).value = cacheSize + "M";
        	  }else{ 
        		  items.get(2).value = "0M";
              }
        	  adapter.notifyDataSetChanged();
        	  System.out.print("设置缓存大小为0");
        	  break;
        	  
          case clearCacheMsg:
        	  items.get(2).value = "0M";
        	  adapter.notifyDataSetChanged();
        	  ToastUtils.show_common_style(getActivity(), "已成功清除缓存");
        	  
        	  // loadingView is the clicked row's spinner, set by the click that started the clear.
        	  loadingView.setVisibility(View.GONE); 
        	  loadingView.clearAnimation();
        	  
        	  break;
          default: 
          } 
        }
    };
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_setting, container, false);
		this.listView = (ListView) view.findViewById(R.id.generalListView);
		this.listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Position 0 has no click action; its value changes only through the keys.
				if (position == 1) {
					Intent intent = new Intent(getActivity(), UpdateHomeBGNewActivity.class);
					container.getContext().startActivity(intent);
				}else if(position == 2){
					// With nothing cached the click does nothing. Otherwise the row's spinner
					// starts and keeps running until the clearCacheMsg message hides it.
					if(cacheSize>0){
					loadingView = (ImageView) itemView.findViewById(R.id.iv_pre_loading);
					if(loadingAnim!=null ){
						loadingView.setVisibility(View.VISIBLE); 
						loadingView.startAnimation(loadingAnim); 
					}
					clearCache();
					}
				}
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Moves the focus frame onto the selected row and tells the adapter which row is
				// highlighted. On the first selection while the frame's tag is true, it clears the
				// tag and sends a delayed message. The tag must hold a Boolean for the cast.
				if(focusView!=null && view!=null && view instanceof ViewGroup ) {
					adapter.setFourse(i);
					focusView.setFocusView(((ViewGroup)view).findViewById(R.id.general_item_rl));
					if((Boolean)focusView.getTag()){
						focusView.setTag(false);
						delayHandler.sendEmptyMessageDelayed(0, 500L);
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleKeyEvent(int keyCode, KeyEvent event) {
		
		Lg.d(tag, "keycode : " + keyCode);
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_LEFT: 
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int position = listView.getSelectedItemPosition();
				// The change applies only when the adapter returns a view for the selected
				// position.
				if (adapter.getView(position) != null) {
					int index = selections.get(position);
					// Stops at the first option. For example, index 1 on row 0 becomes 0, and row
					// 0 then shows its first name.
					if (index > 0) {
						items.get(position).value = valueOptions[position][index - 1];
						adapter.notifyDataSetChanged();
						selections.put(position, index - 1);
						saveSetting(position, index - 1);
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int position = listView.getSelectedItemPosition();
				if (adapter.getView(position) != null) {
					String[] options = valueOptions[position];
					int index = selections.get(position);
					// Stops at the last option, so row 0 goes no further than index 2, and row 2,
					// which has one option, never changes.
					if (index < options.length - 1) {
						items.get(position).value = valueOptions[position][index + 1];
						adapter.notifyDataSetChanged();
						selections.put(position, index + 1);
						saveSetting(position, index + 1);
					}
				}
			}
			break;
			
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int position = listView.getSelectedItemPosition();
				if (adapter.getView(position) != null) {
					String[] options = valueOptions[position];
					int index = selections.get(position);
					// Enter and center step forward and save like the right key.
					if (index < options.length - 1) {
						items.get(position).value = valueOptions[position][index + 1];
						adapter.notifyDataSetChanged();
						selections.put(position, index + 1);
						saveSetting(position, index + 1);
					}
				}
			}
			break;
		}
		
		return;
	}
	
	/**
	 * type is the list position. Positions 0 and 1 map to the keys onCreate reads back; any other
	 * position is stored under "MO".
	 */
	private void saveSetting(int type,int value){
		String key = "MO";
		switch(type){
		case 0: key = "SETTING_NAME"; break;
		case 1: key = "SETTING_IMG_BG";   break;
		}
		SharePrefUtils.saveInt(key, value);
	}
	
	/**
	 * Asks the disk cache for its size asynchronously. The callback stores the size and posts
	 * cacheSizeMsg so the handler rewrites the row.
	 */
	private void loadCacheSize(){
		System.out.println("调用获取缓存大小方法");
		GlideDiskCache.getInstance().getDiskCacheSize(new GlideDiskCache.GlideDisCacheSizeCallBack() {
			
			@Override
			public void getSize(double size) {
				cacheSize = size;
				handler.sendEmptyMessage(cacheSizeMsg);
			}
		});
	}
	
	/**
	 * Starts two clears together. One is the image disk cache, whose finish callback zeroes
	 * cacheSize and posts clearCacheMsg. The other is an HTTP request named
	 * getRequestComcaCleanCache.
	 */
	private void clearCache(){
		GlideDiskCache.getInstance().clearDiskCache(new GlideDiskCache.GlideClearDiskCacheCallBack() {
			
			@Override
			public void finish() {
				cacheSize = 0;
				handler.sendEmptyMessage(clearCacheMsg);
			}
		});
		
		//添加混合缓存清理
		HttpRequest.getInstance().excute("getRequestComcaCleanCache",
				new Object[] { new HttpResponseListener() {
					
					@Override
					public void onSuccess(String result) {
						Lg.d("清理缓存", "------>>>"+result);
						try {
							JSONObject jsonObject = JSONObject.parseObject(result);
							String cachesize = jsonObject.getString("cachesize");
							// cachesize is parsed as an integer and divided by 1000 twice with
							// integer division, so "2500000" gives 2. This changes only cacheSize,
							// which the next click on row 2 checks.
							cacheSize = Integer.parseInt(cachesize)/1000/1000;
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The row and the toast follow the Glide clear's message only.
					}
					
					@Override
					public void onError(String error) {
						Lg.e("清理缓存", "------>>>"+error);
					}
				}});
	}
}
