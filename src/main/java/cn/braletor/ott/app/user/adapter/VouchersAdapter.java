/*
 * Shows vouchers as fixed-size cards in a RecyclerView, on top of BaseListAdapter. Each holder
 * finds its views, widens its focus frame and sizes its card once when it is created. bindItem
 * fills in name, price, expiry and description, then adds a focus listener that shows the focus
 * frame and a second description view only while the card has focus.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.entity.VouchersBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;

import java.text.DecimalFormat;

public class VouchersAdapter extends BaseListAdapter<VouchersBean, VouchersAdapter.VouchersViewHolder> {
	/**
	 * Applied to each card's layout params in the holder constructor.
	 */
	public int itemWidth = DisplayUtils.getPxOnHDpi(656);
	public int itemHeight = DisplayUtils.getPxOnHDpi(310);
	private Context context;

	@Override
	public VouchersAdapter.VouchersViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	public VouchersAdapter(Context context) {
		this.context = context;
	}

	public VouchersAdapter.VouchersViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		return new VouchersAdapter.VouchersViewHolder(LayoutInflater.from(parent.getContext()).inflate(
				R.layout.ly_item_coupon, parent, false));
	}

	class VouchersViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		TextView priceText;
		TextView validTimeText;
		TextView instructionText;
		TextView instruction2Text;
		ImageView picImage;
		ImageView focusImage;

		public VouchersViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			priceText = (TextView) itemView.findViewById(R.id.tv_pric);
			validTimeText = (TextView) itemView.findViewById(R.id.tv_alid_time);
			instructionText = (TextView) itemView.findViewById(R.id.tv_instruction);
			instruction2Text = (TextView) itemView.findViewById(R.id.tv_instruction2);
			picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
			focusImage = (ImageView) itemView.findViewById(R.id.iv_focus);
			// Negative margins of focus_width extend the focus frame past every edge of the card
			// by that many pixels.
			RelativeLayout.LayoutParams focsuLp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
			focsuLp.leftMargin = -BaseApplication.focus_width;
			focsuLp.rightMargin = -BaseApplication.focus_width;
			focsuLp.topMargin = -BaseApplication.focus_width;
			focsuLp.bottomMargin = -BaseApplication.focus_width;
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			lp.width = itemWidth;
			lp.height = itemHeight;
		}

	}

	@Override
	protected void bindItem(final VouchersAdapter.VouchersViewHolder holder, final int position, final VouchersBean bean) {
		holder.nameText.setText(bean.getVoucherName());
		// The amount is parsed as an int and shown with two decimals, so "1250" shows 12.50 and
		// "5" shows 0.05. A non-numeric or null amount makes parseInt throw NumberFormatException
		// and leaves the price blank.
		try {
			// The amount is given in cents.
			holder.priceText.setText(new DecimalFormat("0.00").format(Integer.parseInt(bean.getVoucherMoney()) / (double) 100));
		} catch (NumberFormatException e) {
			holder.priceText.setText("");
		}
		// The expiry is shown as given, after a fixed prefix.
		holder.validTimeText.setText("有效期至"+bean.getExpTime());
		holder.instructionText.setText(bean.getVoucherDesc());
		// Both description views get the same text; the second one is visible only while the card
		// is focused.
		holder.instruction2Text.setText(bean.getVoucherDesc());

		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				holder.focusImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
				holder.instruction2Text.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});

	}

	/**
	 * Ids equal positions, so an item's id shifts when items before it are removed.
	 */
	public long getItemId(int position) {
		return position;
	}
}
