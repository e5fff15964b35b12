/*
 * Shows a confirm dialog with sure and cancel buttons over a blurred copy of the screen area
 * behind it. initView derives a shadow size from a bitmap resource's height. It widens the outer
 * layout by that shadow on each side and insets the content by the same amount, so the content
 * stays at the 700 by 300 card size. The sure button calls the listener and then dismisses; cancel
 * only dismisses. A message given through setMessage before show is applied when the window
 * attaches.
 */
package cn.braletor.ott.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ImageUtils;
import cn.braletor.ott.lib.wigdets.roundimg.RoundedImageView1;

public class DeleteRecordDialog extends Dialog {
	/**
	 * Set only by the two-argument constructor. initView uses it to inflate the layout and casts
	 * it to Activity for the blur, so it must be an Activity.
	 */
	private Context context;
	private OnSureClickListener listener;

	private RelativeLayout dialogLayout;
	private RelativeLayout contentLayout;
	private RoundedImageView1 bgImage;
	private TextView messageView;
	private Button sureButton;
	private Button cancelButton;

	private Bitmap background;
	private String message;

	public DeleteRecordDialog(Context context) {
		super(context);
	}

	public DeleteRecordDialog(Context context, OnSureClickListener listener) {
		// The second argument is a theme resource id passed straight to Dialog.
		super(context, 1007026182);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_record_dialog, null);
		setContentView(view);
		dialogLayout = (RelativeLayout) view
				.findViewById(R.id.dialogLayout);
		contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
		bgImage = (RoundedImageView1) view.findViewById(R.id.bgImg);
		bgImage.setCornerRadius(DisplayUtils.getPxOnHDpi(12));
		sureButton = (Button) view.findViewById(R.id.dialog_sure_btn);
		cancelButton = (Button) view.findViewById(R.id.dialog_cancel_btn);
		messageView = (TextView) view.findViewById(R.id.tv_message);
		
		// Only the bitmap's height is needed, so it is recycled right after. Multiplying before
		// dividing keeps integer precision: a height of 212 gives 212*46/212 = 46, and a height of
		// 106 gives 23.
		Bitmap btnBitmap = ImageUtils.ReadBitmapById(context, 1006764069);
		int shadowsize = btnBitmap.getHeight()*46/212;
		btnBitmap.recycle();
		
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener may be null, for example with the one-argument constructor; the
				// dialog still dismisses.
				if (listener != null)
					listener.onSure();
				dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
		// The outer box is the card size plus the shadow on both sides; with a shadow of 46 it is
		// the converted 700 plus 92 wide and the converted 300 plus 92 high.
		params.width = DisplayUtils.getPxOnHDpi(700)+shadowsize*2;
		params.height = DisplayUtils.getPxOnHDpi(300)+shadowsize*2;
		dialogLayout.setLayoutParams(params);
		
		RelativeLayout.LayoutParams contentparams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		// Insetting the content by the shadow on all four sides brings it back to exactly the card
		// area inside the enlarged outer box.
		contentparams.leftMargin = shadowsize;
		contentparams.rightMargin = shadowsize;
		contentparams.topMargin = shadowsize;
		contentparams.bottomMargin = shadowsize;
		contentLayout.setLayoutParams(contentparams);
		
		// Blurs the screen region under the centred card. The left edge is (ScreenWidth minus card
		// width) / 2, so a 1920-pixel screen with a 700-pixel card starts at 610.
		Bitmap background = Util.blur((Activity) context, (BaseApplication.ScreenWidth-DisplayUtils.getPxOnHDpi(700))/2,
				(BaseApplication.ScreenHeight-DisplayUtils.getPxOnHDpi(300))/2,
				DisplayUtils.getPxOnHDpi(700), DisplayUtils.getPxOnHDpi(300));
		
		params = (RelativeLayout.LayoutParams)bgImage.getLayoutParams();
		params.width = DisplayUtils.getPxOnHDpi(700);
		params.height = DisplayUtils.getPxOnHDpi(300);
		bgImage.setLayoutParams(params);
		// When the blur returns null, the image keeps whatever the layout gives it.
		if (background != null) {
			bgImage.setImageBitmap(background);
		}
	}

	public interface OnSureClickListener {
		public void onSure();
	}
	
	/**
	 * Empty or null input is ignored, so the previously set message stays.
	 */
	public void setMessage(String message){
		if(!TextUtils.isEmpty(message))
		    this.message = message;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// messageView exists only after onCreate has run initView, so applying the text on attach
		// lets setMessage be called before show.
		if(messageView != null && !TextUtils.isEmpty(message)){
			messageView.setText(message);
		}
		
	}

	@Override
	public void dismiss() {
		// Recycles the bitmap held in the field, if any, after the window is gone, and clears the
		// reference so a later dismiss does not recycle it again.
		super.dismiss();
		if (background != null) {
			background.recycle();
			background = null;
		}
	}

}
