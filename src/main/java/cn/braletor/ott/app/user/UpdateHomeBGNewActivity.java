/*
 * Shows a horizontally scrolling list of home-background choices from HomeBgAdapter. 50 ms after
 * creation, the list is focused, and both the list and the adapter select the position saved under
 * "SETTING_IMG_BG", which is the same key SettingsActivity reads when resuming. With no saved
 * value, position 0 is selected.
 */
package cn.braletor.ott.app.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import cn.braletor.ott.app.user.adapter.HomeBgAdapter;
import cn.braletor.ott.app.user.entity.Item;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.wequick.small.Small;

public class UpdateHomeBGNewActivity extends BaseActivity {
	private CTVRecyclerView recyclerView;
	private HomeBgAdapter adapter;
	private List<Item> items = new ArrayList<Item>();

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_home_bg_new);
		Lg.i("TAG", "我的当前插件版本versionCode : " + Small.getBundleVersions().get("cn.braletor.ott.app.user"));
		initBackGround();

		recyclerView = (CTVRecyclerView) findViewById(R.id.recyclerview_ll);
		GridLayoutManager mgr = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mgr);
		// 横向排列
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new HomeBgAdapter(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setSelectFirstVisiblePosition(false);
		// The delayed runnable runs on the main thread after onCreate has returned and the list
		// has its adapter.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				recyclerView.requestFocus();
				recyclerView.setSelection(SharePrefUtils.getInt("SETTING_IMG_BG", 0));
				adapter.setSelectedPosition(SharePrefUtils.getInt("SETTING_IMG_BG", 0));
			}
		}, 50);

	}

}
