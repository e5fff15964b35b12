/*
 * Builds a six-tile settings menu for key- and focus-driven navigation, where each tile is a
 * RelativeLayout that this activity listens to for both focus and clicks. In onCreate, tile views
 * and focus-frame images are looked up, tile icons are loaded, and a pair of backboard Performers
 * is bound to each tile's rebound spring. When a tile gains focus, onFocusChange shows its frame
 * and springs the tile's scale from 1 to 1.1; when it loses focus, the frame is hidden and the
 * tile springs back to 1.0. onClick routes each tile to SettingsActivity (with a fragment extra),
 * ProblemFeedbackActivity or AboutUsActivity. BaseApplication.is_xiaomi_channel changes which
 * tiles are shown and what the version tile does.
 */
package cn.braletor.ott.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import net.wequick.small.Small;

public class SettingMainActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Frames pair with tiles as 1 general, 2 play, 3 version, 4 feedback, 5 aboutUs, 6 about, as
	 * used in onFocusChange; the numbering does not follow the field order of the layouts below.
	 */
	ImageView focusView1, focusView2, focusView3, focusView4, focusView5, focusView6;
	RelativeLayout generalSettingRl, playSettingRl, feedbackSettingRl, aboutUsRl, versionSettingRl, aboutSettingRl;
	private ImageView generalSettingIcon, playSettingIcon, feedbackSettingIcon, aboutUsIcon;
	private ImageView versionSettingIcon, aboutSettingIcon;
	private TextView versionText;
	/**
	 * All six springs run on this one SpringSystem, and each is tied to one tile through two
	 * Performers added in onCreate, so a spring value of 1.1 draws that tile at 110% width and
	 * height.
	 */
	final SpringSystem springSystem = SpringSystem.create();
	final Spring generalSpring = springSystem.createSpring();
	final Spring playSpring = springSystem.createSpring();
	final Spring versionSpring = springSystem.createSpring();
	final Spring feedbackSpring = springSystem.createSpring();
	final Spring aboutUsSpring = springSystem.createSpring();
	final Spring aboutSpring = springSystem.createSpring();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		// Logs the version that Small reports for this bundle name.
		Lg.i("TAG", "我的当前插件版本versionCode : " + Small.getBundleVersions().get("cn.braletor.ott.app.user"));
		initBackGround();
		generalSettingIcon = (ImageView) findViewById(R.id.general_setting);
		playSettingIcon = (ImageView) findViewById(R.id.play_setting);
		feedbackSettingIcon = (ImageView) findViewById(R.id.feedback_setting);
		aboutUsIcon = (ImageView) findViewById(R.id.abount_us_main);
		// Pressing right on the general icon moves focus straight to the play icon.
		generalSettingIcon.setNextFocusRightId(R.id.play_setting);
		versionSettingIcon = (ImageView) findViewById(R.id.version_setting);
		aboutSettingIcon = (ImageView) findViewById(R.id.about_setting);
		versionText = (TextView) findViewById(R.id.ctv_version);
		// With a null or empty versionName, the label keeps whatever text the layout gives it.
		if (BaseApplication.versionName != null && !"".equals(BaseApplication.versionName)) {
			versionText.setText("当前版本 V" + BaseApplication.versionName);
		}
		generalSettingRl = (RelativeLayout) findViewById(R.id.general_setting_rl);
		playSettingRl = (RelativeLayout) findViewById(R.id.play_setting_rl);
		feedbackSettingRl = (RelativeLayout) findViewById(R.id.feedback_setting_rl);
		aboutUsRl = (RelativeLayout) findViewById(R.id.abount_us_main_rl);
		versionSettingRl = (RelativeLayout) findViewById(R.id.version_setting_rl);
		aboutSettingRl = (RelativeLayout) findViewById(R.id.about_setting_rl);

		ImageFetcher.getInstance().loadLocalImage(2130837750, generalSettingIcon);
		ImageFetcher.getInstance().loadLocalImage(2130837751, playSettingIcon);
		// When the flag is set, the version tile is relabelled as feedback ("意见反馈") and onClick
		// opens ProblemFeedbackActivity from it. The separate feedback and about-us tiles are
		// hidden, and the about tile is shown in their place. Otherwise, aboutSettingRl keeps its
		// visibility from the layout.
		if (BaseApplication.is_xiaomi_channel) {
			((TextView) versionSettingRl.findViewById(R.id.ctv0)).setText("意见反馈");
			versionText.setVisibility(View.GONE);
			feedbackSettingRl.setVisibility(View.GONE);
			aboutUsRl.setVisibility(View.GONE);
			aboutSettingRl.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadLocalImage(2130837755, versionSettingIcon);
			ImageFetcher.getInstance().loadLocalImage(2130837756, aboutSettingIcon);
		} else {
			ImageFetcher.getInstance().loadLocalImage(2130837752, versionSettingIcon);
			ImageFetcher.getInstance().loadLocalImage(2130837753, feedbackSettingIcon);
			ImageFetcher.getInstance().loadLocalImage(2130837754, aboutUsIcon);
		}
		focusView1 = (ImageView) findViewById(R.id.focus1);
		focusView2 = (ImageView) findViewById(R.id.focus2);
		focusView3 = (ImageView) findViewById(R.id.focus3);
		focusView4 = (ImageView) findViewById(R.id.focus4);
		focusView5 = (ImageView) findViewById(R.id.focus5);
		focusView6 = (ImageView) findViewById(R.id.focus6);
		// Negative margins of focus_width on all four sides let each frame reach that far beyond
		// the bounds the layout would otherwise give it. The same block is repeated for each of
		// the six frames.
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) focusView1.getLayoutParams();
		params1.leftMargin = -BaseApplication.focus_width;
		params1.rightMargin = -BaseApplication.focus_width;
		params1.topMargin = -BaseApplication.focus_width;
		params1.bottomMargin = -BaseApplication.focus_width;
		focusView1.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) focusView2.getLayoutParams();
		params2.leftMargin = -BaseApplication.focus_width;
		params2.rightMargin = -BaseApplication.focus_width;
		params2.topMargin = -BaseApplication.focus_width;
		params2.bottomMargin = -BaseApplication.focus_width;
		focusView2.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) focusView3.getLayoutParams();
		params3.leftMargin = -BaseApplication.focus_width;
		params3.rightMargin = -BaseApplication.focus_width;
		params3.topMargin = -BaseApplication.focus_width;
		params3.bottomMargin = -BaseApplication.focus_width;
		focusView3.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) focusView4.getLayoutParams();
		params4.leftMargin = -BaseApplication.focus_width;
		params4.rightMargin = -BaseApplication.focus_width;
		params4.topMargin = -BaseApplication.focus_width;
		params4.bottomMargin = -BaseApplication.focus_width;
		focusView4.setLayoutParams(params4);

		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) focusView5.getLayoutParams();
		params5.leftMargin = -BaseApplication.focus_width;
		params5.rightMargin = -BaseApplication.focus_width;
		params5.topMargin = -BaseApplication.focus_width;
		params5.bottomMargin = -BaseApplication.focus_width;
		focusView5.setLayoutParams(params5);

		RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) focusView6.getLayoutParams();
		params6.leftMargin = -BaseApplication.focus_width;
		params6.rightMargin = -BaseApplication.focus_width;
		params6.topMargin = -BaseApplication.focus_width;
		params6.bottomMargin = -BaseApplication.focus_width;
		focusView6.setLayoutParams(params6);

		// Listeners go on the RelativeLayout containers, not the icons, because onFocusChange
		// switches on the *_rl ids.
		generalSettingRl.setOnFocusChangeListener(this);
		playSettingRl.setOnFocusChangeListener(this);
		feedbackSettingRl.setOnFocusChangeListener(this);
		aboutUsRl.setOnFocusChangeListener(this);
		versionSettingRl.setOnFocusChangeListener(this);
		aboutSettingRl.setOnFocusChangeListener(this);

		generalSettingRl.setOnClickListener(this);
		playSettingRl.setOnClickListener(this);
		feedbackSettingRl.setOnClickListener(this);
		aboutUsRl.setOnClickListener(this);
		versionSettingRl.setOnClickListener(this);
		aboutSettingRl.setOnClickListener(this);

		// A Performer copies the spring's current value into one view property, so two are needed
		// to scale both axes together.
		generalSpring.addListener(new Performer(generalSettingRl, View.SCALE_X));
		generalSpring.addListener(new Performer(generalSettingRl, View.SCALE_Y));

		playSpring.addListener(new Performer(playSettingRl, View.SCALE_X));
		playSpring.addListener(new Performer(playSettingRl, View.SCALE_Y));

		versionSpring.addListener(new Performer(versionSettingRl, View.SCALE_X));
		versionSpring.addListener(new Performer(versionSettingRl, View.SCALE_Y));

		feedbackSpring.addListener(new Performer(feedbackSettingRl, View.SCALE_X));
		feedbackSpring.addListener(new Performer(feedbackSettingRl, View.SCALE_Y));
		aboutUsSpring.addListener(new Performer(aboutUsRl, View.SCALE_X));
		aboutUsSpring.addListener(new Performer(aboutUsRl, View.SCALE_Y));

		aboutSpring.addListener(new Performer(aboutSettingRl, View.SCALE_X));
		aboutSpring.addListener(new Performer(aboutSettingRl, View.SCALE_Y));

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Every case follows the same pattern and differs only in its spring and frame.
		switch (v.getId()) {
		case R.id.general_setting_rl:
			if (hasFocus) {
				// Zeroing velocity and snapping the value to 1 before setting the end value makes
				// growth always start from normal size. For example, if the spring is still
				// shrinking at 1.04 from an earlier blur, it jumps to 1 and then rises to 1.1.
				generalSpring.setVelocity(0);
				focusView1.setVisibility(View.VISIBLE);
				generalSpring.setCurrentValue(1);
				generalSpring.setEndValue(1.1);
			} else {
				// The frame disappears at once, while the tile eases back to 1.0 from whatever
				// scale it currently has.
				focusView1.setVisibility(View.GONE);
				generalSpring.setEndValue(1.0);
			}
			break;
		case R.id.play_setting_rl:
			if (hasFocus) {
				playSpring.setVelocity(0);
				focusView2.setVisibility(View.VISIBLE);
				playSpring.setCurrentValue(1);
				playSpring.setEndValue(1.1);
			} else {
				focusView2.setVisibility(View.GONE);
				playSpring.setEndValue(1.0);
			}
			break;
		case R.id.version_setting_rl:
			if (hasFocus) {
				versionSpring.setVelocity(0);
				focusView3.setVisibility(View.VISIBLE);
				versionSpring.setCurrentValue(1);
				versionSpring.setEndValue(1.1);
			} else {
				focusView3.setVisibility(View.GONE);
				versionSpring.setEndValue(1.0);
			}
			break;
		case R.id.feedback_setting_rl:
			if (hasFocus) {
				feedbackSpring.setVelocity(0);
				focusView4.setVisibility(View.VISIBLE);
				feedbackSpring.setCurrentValue(1);
				feedbackSpring.setEndValue(1.1);
			} else {
				focusView4.setVisibility(View.GONE);
				feedbackSpring.setEndValue(1.0);
			}
			break;
		case R.id.abount_us_main_rl:
			if (hasFocus) {
				aboutUsSpring.setVelocity(0);
				focusView5.setVisibility(View.VISIBLE);
				aboutUsSpring.setCurrentValue(1);
				aboutUsSpring.setEndValue(1.1);
			} else {
				focusView5.setVisibility(View.GONE);
				aboutUsSpring.setEndValue(1.0);
			}
			break;
		case R.id.about_setting_rl:
			if (hasFocus) {
				aboutSpring.setVelocity(0);
				focusView6.setVisibility(View.VISIBLE);
				aboutSpring.setCurrentValue(1);
				aboutSpring.setEndValue(1.1);
			} else {
				focusView6.setVisibility(View.GONE);
				aboutSpring.setEndValue(1.0);
			}
			break;
		// Views whose id is not one of the six tile ids are ignored.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by equals against the stored layouts, so only the six tiles lead
		// anywhere.
		if (v.equals(generalSettingRl)) {
			Intent settings = new Intent(this, SettingsActivity.class);
			// This key and value must match the strings SettingsActivity compares to pick its
			// fragment.
			settings.putExtra("activity_load_fragment_extra", "general_setting_fragment");
			startActivity(settings);
		} else if (v.equals(playSettingRl)) {
			Intent settings = new Intent(this, SettingsActivity.class);
			settings.putExtra("activity_load_fragment_extra", "play_setting_fragment");
			startActivity(settings);
		} else if (v.equals(versionSettingRl)) {
			// Without the channel flag, clicking the version tile starts nothing.
			if (BaseApplication.is_xiaomi_channel) {
				Intent feedback = new Intent(this, ProblemFeedbackActivity.class);
				startActivity(feedback);
			}
		} else if (v.equals(feedbackSettingRl)) {
			Intent feedback = new Intent(this, ProblemFeedbackActivity.class);
			startActivity(feedback);
		} else if (v.equals(aboutUsRl) || v.equals(aboutSettingRl)) {
			Intent about = new Intent(this, AboutUsActivity.class);
			startActivity(about);
		}
	}
}
