/*
 * Binds voucher entries into fixed-size cards. onCreateViewHolder inflates the card layout, and
 * its holder sizes the card. onBind fills in the name, the amount (stored in cents), the expiry
 * and the description. On focus the card shows a focus frame and a second copy of the description,
 * and it hides both again when focus leaves.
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
import cn.braletor.ott.lib.wigdets.menuview.BaseAdapter;

import java.text.DecimalFormat;

public class CouponAdapter extends BaseAdapter<VouchersBean, CouponAdapter.VouchersHolder> {

    /**
     * Card size in pixels, converted from the 656 by 310 design values by
     * DisplayUtils.getPxOnHDpi. It is applied to a holder's layout params only when the holder is
     * created, so changing it later does not resize existing cards.
     */
    public int width = DisplayUtils.getPxOnHDpi(656);
    public int height = DisplayUtils.getPxOnHDpi(310);
    private Context context;
    public CouponAdapter(Context context) {
        this.context = context;
    }

    @Override
    public VouchersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VouchersHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_coupon, parent, false));
    }

    @Override
    protected void onBind(VouchersHolder holder, int position, VouchersBean data) {
        holder.tvName.setText(data.getVoucherName());
        try{
            // The amount is an integer count of cents; for example "1250" becomes 12.50. A
            // non-numeric amount throws NumberFormatException and shows no price.
            holder.tvPric.setText(new DecimalFormat("0.00").format(Integer.parseInt(data.getVoucherMoney())/100.0));
        }catch (NumberFormatException e){
            holder.tvPric.setText("");
        }
        // The expiry string from the bean is shown as-is after the fixed prefix; no date
        // formatting is applied.
        holder.tvAlidTime.setText("有效期至"+data.getExpTime());
        holder.tvInstruction.setText(data.getVoucherDesc());
        holder.tvInstruction2.setText(data.getVoucherDesc());
        // Focus toggles the frame and the extra description together, so both are visible exactly
        // while this card holds focus.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.focus.setVisibility(hasFocus?View.VISIBLE:View.GONE);
                holder.tvInstruction2.setVisibility(hasFocus? View.VISIBLE: View.GONE);
            }
        });
    }

    class VouchersHolder extends RecyclerView.ViewHolder{

        TextView tvName,tvPric,tvAlidTime,tvInstruction,tvInstruction2;
        ImageView ivPic;
        ImageView focus;
        public VouchersHolder(View itemView) {
            super(itemView);
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvPric= (TextView) itemView.findViewById(R.id.tv_pric);
            tvAlidTime= (TextView) itemView.findViewById(R.id.tv_alid_time);
            tvInstruction= (TextView) itemView.findViewById(R.id.tv_instruction);
            tvInstruction2= (TextView) itemView.findViewById(R.id.tv_instruction2);
            ivPic= (ImageView) itemView.findViewById(R.id.iv_pic);
            focus= (ImageView) itemView.findViewById(R.id.focus);
            // Negative margins equal to BaseApplication.focus_width let the focus frame extend
            // that far past each edge of the card.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) focus.getLayoutParams();
            layoutParams.leftMargin=-BaseApplication.focus_width;
            layoutParams.rightMargin=-BaseApplication.focus_width;
            layoutParams.topMargin=-BaseApplication.focus_width;
            layoutParams.bottomMargin=-BaseApplication.focus_width;
            // These params are edited in place on the inflated view. They are already RecyclerView
            // layout params because inflate was given the parent, even with attachToRoot false.
            RecyclerView.LayoutParams params= (RecyclerView.LayoutParams)itemView.getLayoutParams();
            params.width=width;
            params.height=height;
        }
    }
}
