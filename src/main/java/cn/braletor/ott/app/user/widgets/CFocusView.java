/*
 * Draws a focus frame image that moves and resizes to cover whichever view it is given.
 * setFocusView takes the target's screen position, applies the pending offsets and passes the box
 * to setNew. setNew clamps the box to the max area, shifts it back onto the screen, widens it by
 * focusOffset and splits the distance from startRect into MaxTime steps. Each onDraw advances
 * startRect by one step; drawNinepath moves the view there and snaps it to the target at the last
 * step, or at once when animation is off. setImage and setTransparency let one move jump without
 * animation, after which the stored image is shown again 100 ms later.
 */
package cn.braletor.ott.app.user.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.UserApplication;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.wigdets.CImageView;

public class CFocusView extends CImageView {
	private final static String TAG="CFocusView";
	/**
	 * Box the frame currently occupies and the start of each move. It begins at a fixed box given
	 * in HDPI units.
	 */
	Rect startRect = new Rect(DisplayUtils.getPxAdaptValueBaseOnHDpi(116), DisplayUtils.getPxAdaptValueBaseOnHDpi(290),
			DisplayUtils.getPxAdaptValueBaseOnHDpi(310), DisplayUtils.getPxAdaptValueBaseOnHDpi(490));

	/**
	 * When set, the next draw jumps straight to the target. drawNinepath clears it.
	 */
	private boolean noAnima = false;
	private View currentView = null;
	/**
	 * False only while setNew is rewriting the target and step sizes.
	 */
	private boolean continueToInvalidate = true;

	/**
	 * A value of -1 means no limit on that side.
	 */
	private int m_left = -1;
	private int m_right = -1;
	private int m_top = -1;
	private int m_bottom = -1;
	private int left = 0;
	private int top = 0;
	/**
	 * Pixels removed from the bottom of the target's height.
	 */
	private int parame = 0;

	private float deltaLeft;
	private float deltaTop;
	private float deltaRight;
	private float deltaBottom;

	private Rect rect;

	public CFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	public CFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CFocusView(Context context) {
		super(context);
		init();
	}

	// 焦点偏移
	public void setParame(int x, int y, int z) {
		// Values are HDPI units converted to pixels. setFocusView resets them to 0 after use, so
		// they apply to the next move only.
		this.left = DisplayUtils.getPxOnHDpi(x);
		this.top = DisplayUtils.getPxOnHDpi(y);
		this.parame = DisplayUtils.getPxOnHDpi(z);
	}

	/**
	 * Same as setParame, but the values are already in pixels.
	 */
	public void setParame2(int left, int top, int parame) {
		this.left = left;
		this.top = top;
		this.parame = parame;
	}

	/**
	 * Pixels by which the frame extends past each side of the target.
	 */
	private int focusOffset = 52;

	private boolean tran;

	public void setFocusView(final View view) {
		// Copies the transparency flag for this move; the delayed restore in drawNinepath clears
		// both copies.
		tran = transparency;
		if (view != null) {
			if (currentView != null && currentView.equals(view))
				noAnima = true;

			if (tran) {
				noAnima = true;
			}

			currentView = view;

			int loca[] = new int[2];
			view.getLocationOnScreen(loca);
			int x = loca[0];
			int y = loca[1];

			// Example: a 300x150 view at screen (100,200) with left 10, top 5 and parame 20 gives
			// the box (110,205,410,335).
			setNew(new Rect(x + left, y + top, x + left + view.getWidth(), y + top + view.getHeight() - parame), false);

			left = 0;
			top = 0;
			parame = 0;
			postInvalidate();
		}
	}

	public void setMaxArea(int l, int r, int t, int b) {
		this.m_bottom = DisplayUtils.getPxOnHDpi(b);
		this.m_left = DisplayUtils.getPxOnHDpi(l);
		this.m_right = DisplayUtils.getPxOnHDpi(r);
		this.m_top = DisplayUtils.getPxOnHDpi(t);
	}

	public void setNew(Rect rect, boolean noAnim) {

		continueToInvalidate = false;

		this.rect = rect;
		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;
		// Each check shifts the box while keeping its size. The right and bottom checks run last,
		// so a box larger than the area ends up aligned to the right and bottom limits.
		if (m_left != -1 && rect.left < m_left) {
			rect.left = m_left;
			rect.right = m_left + width;
		}
		if (m_right != -1 && rect.right > m_right) {
			rect.right = m_right;
			rect.left = m_right - width;
		}
		if (m_top != -1 && rect.top < m_top) {
			rect.top = m_top;
			rect.bottom = rect.top + height;
		}
		if (m_bottom != -1 && rect.bottom > m_bottom) {
			rect.bottom = m_bottom;
			rect.top = rect.bottom - height;
		}

		// Off-screen targets, such as pages of a scrolled list, are moved by whole screen widths,
		// both edges together so the size is kept, and shown without animation.
		while (this.rect.left > UserApplication.ScreenWidth) {
			this.rect.offset(-UserApplication.ScreenWidth, 0);
			noAnima = true;
		}

		while (this.rect.right > UserApplication.ScreenWidth) {
			this.rect.offset(-UserApplication.ScreenWidth, 0);
			noAnima = true;
		}

		while (this.rect.left < 0) {
			this.rect.offset(UserApplication.ScreenWidth, 0);
			noAnima = true;
		}

		while (this.rect.right < 0) {
			this.rect.offset(UserApplication.ScreenWidth, 0);
			noAnima = true;
		}

		// With the default 52, a 300x150 target becomes a 404x254 frame.
		this.rect.left -= focusOffset;
		this.rect.top -= focusOffset;
		this.rect.right += focusOffset;
		this.rect.bottom += focusOffset;

		count = MinTime;

		if (noAnim)
			noAnima = true;
		// Per-step distance. Example: a start left of 100, a target left of 400 and MaxTime 10
		// give 30 px per step.
		deltaLeft = (float) (this.rect.left - startRect.left) / MaxTime;
		deltaTop = (float) (this.rect.top - startRect.top) / MaxTime;
		deltaRight = (float) (this.rect.right - startRect.right) / MaxTime;
		deltaBottom = (float) (this.rect.bottom - startRect.bottom) / MaxTime;

		continueToInvalidate = true;
	}

	void init() {
		// 1.08
		setScaleX(defaultScaleX);
		setScaleY(defaultScaleY);
	}

	public void setScaleSize(float defaultX, float defaultY) {
		defaultScaleX = defaultX;
		defaultScaleY = defaultY;
		setScaleX(defaultScaleX);
		setScaleY(defaultScaleY);
	}

	public void setNoAnimation() {
		noAnima = true;
	}

	/**
	 * Number of steps a move is split into; the step sizes are divided by it.
	 */
	public void setMax(int Max) {
		MaxTime = Max;
	}

	public void setFocusOffset(int offset) {
		focusOffset = offset;
	}

	/**
	 * 透明焦点
	 */
	private boolean transparency = false;

	@Override
	protected void onDraw(Canvas canvas) {
		//rect 需要刷新的位置
		if (rect != null && continueToInvalidate) {
			// Each draw moves startRect one step and counts it.
			if (!noAnima) {
				startRect.left += deltaLeft;
				startRect.top += deltaTop;
				startRect.right += deltaRight;
				startRect.bottom += deltaBottom;
				count++;
				drawNinepath(startRect);
			}else{
				drawNinepath(rect);
			}
		}else if(!continueToInvalidate){
			drawNinepath(rect);
		}
		// Keeps the frame above its sibling views.
		bringToFront();
		super.onDraw(canvas);
	}

	private int MaxTime = 10;
	private int MinTime = 1;
	private float defaultScaleX = 1.08f;
	private float defaultScaleY = 1.08f;
	private int count = MinTime;

	/**
	 * Lays the view out at startRect. The count starts at 1 and onDraw raises it before each call,
	 * so with MaxTime 10 the ninth stepped draw reaches 10 and snaps startRect to the target.
	 * That, or noAnima, sets rect to null and ends the move.
	 */
	public void drawNinepath(Rect rect) {
		if (this.rect == null) {
			return;
		}
		if (count <= MaxTime) {
			if (count == MaxTime && !noAnima) {
				startRect = this.rect;
				count = MinTime;
				this.rect = null;
			}

			if (noAnima) {
				noAnima = false;

				if (this.rect != null)
					startRect = this.rect;
				this.rect = null;
				count = MinTime;
			}

			setX(startRect.left);
			setY(startRect.top);

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(startRect.right - startRect.left,
					startRect.bottom - startRect.top);
			setLayoutParams(rl);
			// After a transparent move the stored image is shown again 100 ms later, and both
			// flags are cleared so the next move animates.
			if (tran) {
				if (imagId != 0) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setImageResource(imagId);
							transparency = false;
							tran = false;
						}
					}, 100);
				}
			}
		}
	}

	private int imagId;

	/**
	 * Shows a transparent image at once. When the flag is true, the next setFocusView jumps
	 * without animation.
	 */
	public void setTransparency(boolean touming) {
		setImageResource(R.color.transparent);
		transparency = touming;
	}

	/**
	 * Marks the next move as transparent and stores the image that drawNinepath restores once that
	 * move is done.
	 */
	public void setImage(int Image) {
		transparency = true;
		this.imagId = Image;
	}
}
