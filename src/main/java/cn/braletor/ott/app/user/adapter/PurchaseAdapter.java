/*
 * Binds purchase records into fixed-size rows showing product name, order number, validity period,
 * amount paid and a payment breakdown. onBind parses the three amounts in cents, derives the
 * displayed price, maps the pay method code to a label and builds the details text from that
 * label. Focusing a row shows its focus frame, and a click opens PayWebActivity for the record's
 * product with buyType 1.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.PayWebActivity;
import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.entity.PurchaseRecordList;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.wigdets.menuview.BaseAdapter;

import java.text.DecimalFormat;

public class PurchaseAdapter extends BaseAdapter<PurchaseRecordList.DataListBean, PurchaseAdapter.PurchaseHolder> {

    /**
     * Row size in pixels from the 1428 by 132 design values, applied once to each holder's layout
     * params when the holder is created.
     */
    public int width = DisplayUtils.getPxOnHDpi(1428);
    public int height = DisplayUtils.getPxOnHDpi(132);
    private Context context;

    public PurchaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void onBind(PurchaseHolder holder, int position, final PurchaseRecordList.DataListBean data) {

        // The renew label is made visible on every bind because a recycled row may have hidden it
        // for a gift record.
        holder.tvRenew.setVisibility(View.VISIBLE);
        holder.tvName.setText(data.getProductName());
        holder.tvOrderNumber.setText(data.getTradeNo());
        // The validity text is the formatted pay time, then a line break, then the formatted
        // expiry time.
        holder.tvAlidTime.setText(TimeUtils.formatTime(data.getPayTime()) + "至 \n" + TimeUtils.formatTime(data.getExpTime()));

        // amounts are in cents; unparsable values count as 0
        int deamount = 0, paymentAmount = 0, productPrice = 0;
        try {
            deamount = Integer.parseInt(data.getDeductibleAmount());
        } catch (NumberFormatException e) {

        }
        try {
            paymentAmount = Integer.parseInt(data.getPaymentAmount());
        } catch (NumberFormatException e) {

        }
        try {
            productPrice = Integer.parseInt(data.getProductPrice());
        } catch (NumberFormatException e) {

        }

        try {
            // The displayed price is the smaller of the list price and voucher plus payment. For
            // example, price 3000 with voucher 500 and payment 2000 shows 25.00, while price 2000
            // with the same amounts shows 20.00.
            if (productPrice > deamount + paymentAmount) {
                holder.tvPric.setText(new DecimalFormat("0.00").format((deamount + paymentAmount) / 100.0));
            } else {
                holder.tvPric.setText(new DecimalFormat("0.00").format((productPrice) / 100.0));
            }
        } catch (NumberFormatException e) {
            holder.tvPric.setText("-");

        }
        String payMethodStr = "";
        // Codes 0 to 3 and 5 only pick a label for the breakdown below. Code 4 writes its own
        // label and replaces the price with a dash, code 100 writes a gift label and hides the
        // renew label, and unknown codes show a dash. Those three cases leave payMethodStr empty,
        // so the breakdown is skipped.
        if ("0".equals(data.getPayMethod())) {
            payMethodStr = "微信支付";
        } else if ("1".equals(data.getPayMethod())) {
            payMethodStr = "支付宝";
        } else if ("2".equals(data.getPayMethod())) {
            payMethodStr = "wap支付";
        } else if ("3".equals(data.getPayMethod())) {
            payMethodStr = "快捷支付";
        } else if ("4".equals(data.getPayMethod())) {
            holder.tvPayDetails.setText("卡密支付");
            holder.tvPric.setText("-");
        } else if ("5".equals(data.getPayMethod())) {
            payMethodStr = "代金券";
        } else if ("100".equals(data.getPayMethod())) {
            holder.tvPayDetails.setText("赠送");
            holder.tvRenew.setVisibility(View.GONE);
        } else {
            holder.tvPayDetails.setText("-");
        }


        // With a zero voucher amount the details show the method label and the payment. A
        // voucher-method record shows just the voucher amount. Otherwise a second line adds the
        // voucher: for example, method 1 with payment 1990 and voucher 500 gives the method-1
        // label with 19.90, then a voucher line of 5.00.
        if (!TextUtils.isEmpty(payMethodStr)) {
            if (deamount == 0)
                holder.tvPayDetails.setText(payMethodStr + "  " + new DecimalFormat("0.00").format(paymentAmount / 100.0));
            else {
                if ("代金券".equals(payMethodStr))
                    holder.tvPayDetails.setText(payMethodStr + "      " + new DecimalFormat("0.00").format(deamount / 100.0));
                else
                    holder.tvPayDetails.setText(payMethodStr + "  " + new DecimalFormat("0.00").format(paymentAmount / 100.0) + "\n" + "代金券      " + new DecimalFormat("0.00").format(deamount / 100.0));
            }
        }

        // The focus frame is visible only while the row has focus.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.focus.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("productId", data.getProductId());
                bundle.putString("buyType", "1");
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public PurchaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PurchaseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_purchase_record, parent, false));
    }

    class PurchaseHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvPric, tvAlidTime, tvOrderNumber, tvPayDetails, tvRenew;
        ImageView focus;

        public PurchaseHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_video_name);
            tvPric = (TextView) itemView.findViewById(R.id.tv_price);
            tvAlidTime = (TextView) itemView.findViewById(R.id.tv_alid_time);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            tvPayDetails = (TextView) itemView.findViewById(R.id.tv_pay_details);
            tvRenew = (TextView) itemView.findViewById(R.id.tv_renew);
            focus = (ImageView) itemView.findViewById(R.id.focus);
            // Negative margins of BaseApplication.focus_width let the frame reach past every edge
            // of the row.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focus.getLayoutParams();
            layoutParams.leftMargin = -BaseApplication.focus_width;
            layoutParams.rightMargin = -BaseApplication.focus_width;
            layoutParams.topMargin = -BaseApplication.focus_width;
            layoutParams.bottomMargin = -BaseApplication.focus_width;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.width = width;
            params.height = height;
        }
    }
}
