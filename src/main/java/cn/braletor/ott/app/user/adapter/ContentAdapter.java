/*
 * Shows a grid of product packages and section titles from a list of ContentBean, picking each
 * row's kind from the bean's package type. onCreateViewHolder and getItemViewType turn types 0 and
 * 3 into package cards, type 1 into title rows and any other type into empty holders.
 * onBindViewHolder then sets the cell's grid span and fills it. Package cards scale with a shared
 * SpringSystem on focus, and a click opens PayWebActivity with the product id and a buy type
 * derived from the package type. Span changes assume the RecyclerView uses
 * HomeSpannableGridLayoutManager, whose LayoutParams are cast here.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.PayWebActivity;
import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.entity.ContentBean;
import cn.braletor.ott.app.user.widgets.EmptyViewHolder;
import cn.braletor.ott.app.user.widgets.ProductPackageViewHolder;
import cn.braletor.ott.app.user.widgets.ProductTitleViewHolder;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.utils.Utils;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setContents is called; it is replaced
     * wholesale and never appended to.
     */
    private List<ContentBean> contents = new ArrayList<>();
    /**
     * One spring system drives the focus animation of every package card this adapter binds.
     */
    private SpringSystem springSystem = SpringSystem.create();
    private Context context;

    public ContentAdapter(Context context){
        this.context = context;
    }

    public void setContents(List<ContentBean> contents){
        // Keeps the caller's list rather than a copy, and redraws every row.
        this.contents = contents;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Types 0 and 3 share the package card; binding tells them apart, giving type 3 an expiry
        // line and a renew label and type 0 the not-opened text and a buy label.
        switch (viewType){
            case 0:
            case 3://包
                return new ProductPackageViewHolder(parent);
            case 1://标题
                return new ProductTitleViewHolder(parent);
            default:
                return new EmptyViewHolder(parent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return contents.get(position).getPackageType();//设置item类型
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is printed and the row is left as it was, so one bad item
        // does not stop the list. This includes a cast failure when the layout manager is not
        // HomeSpannableGridLayoutManager.
        try {
            // A null entry is skipped, so the holder keeps whatever it last showed.
            if (contents.get(position) == null) {
                return;
            }
            View itemView = holder.itemView;
            if (holder instanceof ProductPackageViewHolder) {
                // A package card spans 60 columns and 24.7 rows; the title row below spans 120
                // columns and 4 rows.
                setItemSpan(itemView, 60, 24.7);
                bindPackageHolder(springSystem, holder, position);
            } else if(holder instanceof ProductTitleViewHolder) {
                setItemSpan(itemView, 120, 4);//标题高度
                bindCountHolder(springSystem, holder, position);
            }else{
                setItemSpan(itemView, 120, 26.31);
                bindDefaultHolder(springSystem, holder, position);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Writes colSpan c and rowSpan r onto the item's grid LayoutParams and sets them back, so the
     * layout manager sizes the cell from them. The item must already carry these LayoutParams or
     * the cast throws.
     */
    public void setItemSpan(View itemView, double c, double r){
        HomeSpannableGridLayoutManager.LayoutParams packageParams = (HomeSpannableGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        if (!(c == packageParams.colSpan && r == packageParams.rowSpan)) {// 数据没变时,不做更新
            packageParams.colSpan = c;
            packageParams.rowSpan = r;
        }
        itemView.setLayoutParams(packageParams);
    }
    /**
     * Each holder creates its spring once; each bind replaces the listeners. Focus scales the card
     * from 1 to 1.08 and starts the title marquee.
     */
    public void bindPackageHolder(SpringSystem springSystem,RecyclerView.ViewHolder holder, int position){
        ProductPackageViewHolder productHolder= (ProductPackageViewHolder)holder;
        // Only the first bind of a holder creates the spring and its two Performers; later binds
        // reuse them, so scale listeners don't pile up on recycled holders.
        if (productHolder.spring == null) {
            productHolder.spring = springSystem.createSpring();
            productHolder.spring.addListener(new Performer(holder.itemView, View.SCALE_X));
            productHolder.spring.addListener(new Performer(holder.itemView, View.SCALE_Y));
        }
        final Spring spring = productHolder.spring;
        ContentBean contentBean = contents.get(position);
        productHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Resetting velocity and value to 1 makes every focus start the grow from
                    // normal size, not from wherever the last animation stopped.
                    spring.setVelocity(0);
                    spring.setCurrentValue(1);
                    spring.setEndValue(1.08);
                    productHolder.packageNameText.alwaysRun = true;
                    productHolder.packageNameText.setMarquee(true);
                    Utils.startMarquee(productHolder.packageNameText);
                    productHolder.focusImage.setVisibility(View.VISIBLE);//焦点图显示
                }else{
                    spring.setEndValue(1);
                    productHolder.packageNameText.alwaysRun = false;
                    productHolder.packageNameText.setMarquee(false);
                    Utils.stopMarquee(productHolder.packageNameText);
                    productHolder.focusImage.setVisibility(View.GONE);//焦点图隐藏
                }
            }
        });
        productHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PayWebActivity
                Intent intent = new Intent(context, PayWebActivity.class);
                Bundle bundle = new Bundle();
                // contentBean is captured per bind, so a click opens the product this holder
                // currently shows.
                bundle.putString("productId", contentBean.getContentId());
                if(contentBean.getPackageType() == 3){
                    bundle.putString("buyType", "1");
                } else {
                    bundle.putString("buyType", "0");
                }

                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
        // Type 3 shows expiry from getPlayTime. If parsing fails, packageDate stays 0, which is
        // never later than now, so the card reads as expired. For example, a playTime one day
        // ahead shows the formatted date in white.
        if(contentBean.getPackageType() == 3) {
            long packageDate = 0;
            try {
                packageDate = TimeUtils.DEFAULT_DATE_FORMAT.parse(contentBean.getPlayTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (packageDate > System.currentTimeMillis()) {
                productHolder.subtitleText.setText("有效期至  " + TimeUtils.formatTime(contentBean.getPlayTime()));//套餐详情
                productHolder.subtitleText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                productHolder.subtitleText.setText("已过期");
                productHolder.subtitleText.setTextColor(Color.parseColor("#66ffffff"));
            }
            productHolder.stateText.setText("续费");//状态
        } else {
            productHolder.subtitleText.setText("未开通");
            productHolder.subtitleText.setTextColor(Color.parseColor("#66ffffff"));
            productHolder.stateText.setText("购买");//状态
        }
        productHolder.packageNameText.setText(contentBean.getDisplayName());
        // Setting a transparent image when there is no URL stops a recycled card from keeping the
        // previous product's picture.
        if(!TextUtils.isEmpty(contentBean.getImg())) {
            ImageFetcher.getInstance().loadImage(contentBean.getImg(), productHolder.picImage);
        }else{
            productHolder.picImage.setImageResource(R.color.transparent);
        }
    }

    public void bindCountHolder(SpringSystem springSystem,RecyclerView.ViewHolder holder, int position){
        ProductTitleViewHolder productHolder= (ProductTitleViewHolder)holder;
        // The title row puts getContentId into the count text and uses getDisplayName as its
        // heading.
        productHolder.numText.setText(String.format("(共%s个)", contents.get(position).getContentId()));
        productHolder.titleText.setText(contents.get(position).getDisplayName());
    }

    public void bindDefaultHolder(SpringSystem springSystem,RecyclerView.ViewHolder holder, int position){


    }
}
