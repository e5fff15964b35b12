package cn.braletor.ott.app.user.base;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.braletor.ott.app.user.widgets.CFocusView;

/**
 * 设置页 Fragment 基类：宿主 Activity 的移动焦点框与按键
 */
public class BaseFragment extends Fragment {
	/** 宿主的焦点框；tag 为 true 时允许发出下一次延时消息 */
	protected CFocusView focusView;

	/** 焦点框移动 500ms 后重新置 tag 为 true */
	protected Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no focus frame set, a queued message changes nothing.
			if (focusView != null) {
				focusView.setTag(true);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start with the gate open, so the first focus move may send a delayed message.
		if (focusView != null) {
			focusView.setTag(true);
		}
	}

	/** 宿主 Activity 收到的按键 */
	public void handleKeyEvent(int keyCode, KeyEvent event) {
	}
}
