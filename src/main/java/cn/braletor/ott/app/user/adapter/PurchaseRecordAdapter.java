/*
 * Lists purchase records as fixed-size rows showing product name, order number, validity period,
 * amount paid and how it was paid. bindItem fills a PurchaseRecordViewHolder from a DataListBean.
 * It parses the string amounts as whole numbers of hundredths, formats them with two decimals, and
 * maps the pay method code to a label. Focus toggles a highlight image, and a click opens
 * PayWebActivity for that product with buy type "1".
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

import java.text.DecimalFormat;

//购买记录adapter
public class PurchaseRecordAdapter extends BaseListAdapter<PurchaseRecordList.DataListBean, PurchaseRecordAdapter.PurchaseRecordViewHolder> {

    /**
     * Row size in pixels from DisplayUtils, computed when the adapter is built and applied in
     * every holder's constructor.
     */
    public int itemWidth = DisplayUtils.getPxOnHDpi(1428);
    public int itemHeight = DisplayUtils.getPxOnHDpi(132);
    private Context context;

    @Override
    public PurchaseRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public PurchaseRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindItem(PurchaseRecordViewHolder holder, int position, PurchaseRecordList.DataListBean dataListBean) {
        // Made visible on every bind because the "100" pay method hides it and holders are reused.
        holder.renewView.setVisibility(View.VISIBLE);
        holder.productNameView.setText(dataListBean.getProductName());
        holder.orderNumberView.setText(dataListBean.getTradeNo());
        holder.validTimeView.setText(TimeUtils.formatTime(dataListBean.getPayTime()) + "至 \n" + TimeUtils.formatTime(dataListBean.getExpTime()));
        // Each amount that fails to parse counts as 0 instead of stopping the bind; parseInt also
        // rejects decimals such as "1.5".
        int quan = 0;
        try {
            quan = Integer.parseInt(dataListBean.getDeductibleAmount());
        }catch (NumberFormatException e){

        }
        int pay = 0;
        try {
            pay = Integer.parseInt(dataListBean.getPaymentAmount());
        }catch (NumberFormatException e){

        }

        int price;
        try {
            price = Integer.parseInt(dataListBean.getProductPrice());
        } catch (NumberFormatException e) {
            price = 0;
        }

        //编辑账单信息
        try {
            // Shows the smaller of list price and amount paid. For example, price 3000 with
            // voucher 500 and payment 2000 gives "25.00", while price 2000 with 2500 paid gives
            // "20.00".
            if (price > (quan + pay)) {
                holder.priceView.setText(new DecimalFormat("0.00").format((quan + pay) / 100.0));
            }else{
                holder.priceView.setText(new DecimalFormat("0.00").format(price/100.0));
            }
        }catch (NumberFormatException e){
            holder.priceView.setText("-");
        }

        // Stays empty for code "4", code "100" and unknown codes, which set payDetailsView
        // directly and skip the amount text below.
        String payMethod = "";

        if ("0".equals(dataListBean.getPayMethod())) {
            payMethod = "微信支付";
        } else if ("1".equals(dataListBean.getPayMethod())) {
            payMethod = "支付宝";
        } else if ("2".equals(dataListBean.getPayMethod())) {
            payMethod = "wap支付";
        } else if ("3".equals(dataListBean.getPayMethod())) {
            payMethod = "快捷支付";
        } else if ("4".equals(dataListBean.getPayMethod())) {
            holder.payDetailsView.setText("卡密支付");
            // For this code the amount column shows "-", replacing the price set above.
            holder.priceView.setText("-");
        } else if ("5".equals(dataListBean.getPayMethod())) {
            payMethod = "代金券";
        } else if ("100".equals(dataListBean.getPayMethod())) {
            holder.payDetailsView.setText("赠送");
            holder.renewView.setVisibility(View.GONE);
        } else {
            holder.payDetailsView.setText("-");
        }

        if (!TextUtils.isEmpty(payMethod)) {
            // With no voucher amount, only the paid amount follows the label; for example, code
            // "0" with pay 1999 shows the label then "19.99". The voucher label alone shows only
            // the voucher amount, and any other label gets a second line for the voucher.
            if (quan == 0) {
                holder.payDetailsView.setText(payMethod + "  " + new DecimalFormat("0.00").format(pay / 100.0));
            } else {
                if ("代金券".equals(payMethod)) {
                    holder.payDetailsView.setText(payMethod + "      " + new DecimalFormat("0.00").format(quan / 100.0));
                } else {
                    holder.payDetailsView.setText(payMethod + "  " + new DecimalFormat("0.00").format(pay / 100.0) + "\n"
                            + "代金券" + "      " + new DecimalFormat("0.00").format(quan / 100.0));
                }
            }
        }

        // Listeners are replaced on each bind, so they act on the record this holder currently
        // shows.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.focusView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PayWebActivity
                Intent intent = new Intent(context, PayWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("productId", dataListBean.getProductId());
                bundle.putString("buyType", "1");//购买记录类
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });

    }

    public PurchaseRecordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new PurchaseRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_purchase_record, parent, false));
    }

    /**
     * Non-static so the constructor can read itemWidth and itemHeight from the adapter.
     */
    class PurchaseRecordViewHolder extends RecyclerView.ViewHolder {
        TextView productNameView;//产品名称
        TextView priceView;//支付金额
        TextView validTimeView;//有效期
        TextView orderNumberView;//订单号
        TextView payDetailsView;//支付详情
        TextView renewView;//续费状态
        ImageView focusView;//焦点控制view

        public PurchaseRecordViewHolder(View itemView) {
            super(itemView);

            productNameView = (TextView) itemView.findViewById(R.id.tv_video_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            validTimeView = (TextView) itemView.findViewById(R.id.tv_alid_time);
            orderNumberView = (TextView) itemView.findViewById(R.id.tv_order_number);
            payDetailsView = (TextView) itemView.findViewById(R.id.tv_pay_details);
            renewView = (TextView) itemView.findViewById(R.id.tv_renew);
            focusView = (ImageView) itemView.findViewById(R.id.iv_focus);
            // Negative margins of focus_width on every side let the focus image reach past the
            // row's edges.
            RelativeLayout.LayoutParams focusParams = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
            focusParams.leftMargin = -BaseApplication.focus_width;
            focusParams.rightMargin = -BaseApplication.focus_width;
            focusParams.topMargin = -BaseApplication.focus_width;
            focusParams.bottomMargin = -BaseApplication.focus_width;
            // Uses the LayoutParams produced by inflating with the parent; width and height are
            // overwritten in place with the adapter's fixed size.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
        }
    }
}
