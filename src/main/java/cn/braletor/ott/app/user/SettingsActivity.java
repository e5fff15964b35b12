/*
 * Builds a settings page with a title, a clock and a shared CFocusView, then adds one fragment to
 * R.id.content. Only one of settingFragment and listFragment is ever assigned, and every later
 * step checks which one it is. onResume reapplies the saved background each time the activity
 * resumes, and only SettingMainFragment and GeneralSettingFragment receive it.
 */
package cn.braletor.ott.app.user;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.user.base.BaseFragment;
import cn.braletor.ott.app.user.fragment.GeneralSettingFragment;
import cn.braletor.ott.app.user.fragment.PlaySettingFragment;
import cn.braletor.ott.app.user.widgets.CFocusView;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.utils.ImageUtils;
import cn.braletor.ott.lib.utils.Lg;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.wequick.small.Small;

/**
 * Hosts the fragment named by the "activity_load_fragment_extra" extra (SettingMainFragment without
 * one) and passes it key events and the saved background choice.
 */
public class SettingsActivity extends BaseActivity {
	private CFocusView focusView;
	private Bitmap background;

	private SettingMainFragment settingFragment;
	/** GeneralSettingFragment or PlaySettingFragment, by the extra */
	private BaseFragment listFragment;

	private TextView titleText;
	String label;

	TextView timeText;
	private ImageView verLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Lg.i("TAG", "我的当前插件版本versionCode : " + Small.getBundleVersions().get("cn.braletor.ott.app.user"));
		// initViews must run first because the fragments built below are given focusView, and
		// titleText is set next.
		initViews();
		initBackGround();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// This general title is also kept when SettingMainFragment is shown; only the play case
		// changes it.
		titleText.setText("通用设置");
		String extra = getIntent().getStringExtra("activity_load_fragment_extra");
		if ("general_setting_fragment".equals(extra)) {
			listFragment = new GeneralSettingFragment(focusView);
		} else if ("play_setting_fragment".equals(extra)) {
			titleText.setText("播放设置");
			listFragment = new PlaySettingFragment(focusView);
		} else {
			settingFragment = new SettingMainFragment(this, focusView, home_launch);
		}
		// Exactly one of the two fields is non-null here, so the ternary adds whichever was built.
		transaction.add(R.id.content, settingFragment != null ? settingFragment : listFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored value of -1 means no saved choice. The bounds check skips stale indexes; for
		// example, with five valuesResources, a stored 5 is ignored.
		int i = SharePrefUtils.getInt("SETTING_IMG_BG", -1);
		if (i > -1 && i < UserApplication.valuesResources.length) {
			if (settingFragment != null) {
				settingFragment.setBackgroundValue(UserApplication.valuesResources[i]);
			} else if (listFragment instanceof GeneralSettingFragment) {
				((GeneralSettingFragment) listFragment).setBackgroundValue(UserApplication.valuesResources[i]);
			}
		}

	}

	private void initViews() {
		verLine = (ImageView) findViewById(R.id.ver_line);
		titleText = (TextView) findViewById(R.id.title_text);
		timeText = (TextView) findViewById(R.id.title_time);
		long nowtime = System.currentTimeMillis();
		SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
		// The clock is written once in HH:mm format and is not refreshed while the page stays
		// open.
		timeText.setText(timeformat.format(new Date(nowtime)));

		focusView = (CFocusView) findViewById(R.id.focusView);
		background = ImageUtils.ReadBitmapById(this, 1006764047);
		int h = background.getHeight();
		int focusHeight = h * 6 / 338;
		focusHeight = DisplayUtils.getPxAdaptValueBaseOnHDpi(focusHeight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go to the active fragment first and then still reach super, so the default
		// handling, such as back, keeps working.
		if (settingFragment != null) {
			settingFragment.handleKeyEvent(keyCode, event);
		} else if (listFragment != null) {
			listFragment.handleKeyEvent(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onPageStart() {
	}

	public void onPageEnd() {
	}

}
