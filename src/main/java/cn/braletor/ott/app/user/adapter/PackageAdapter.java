/*
 * Fills a spannable grid with package cards, section titles and blank spacer cells, choosing the
 * kind from each ContentBean's package type. setData swaps in the list and refreshes everything.
 * onCreateViewHolder maps types 0 and 3 to package cards, 1 to titles and any other value to
 * spacers. onBindViewHolder sets the cell span for the holder kind before filling it in. Package
 * cards scale up and run a marquee on focus, and a click opens PayWebActivity with the package id
 * and a buy type that depends on whether the package type is 3.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.PayWebActivity;
import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.entity.ContentBean;
import cn.braletor.ott.app.user.widgets.EmptyViewHolder;
import cn.braletor.ott.app.user.widgets.PackageViewHolder;
import cn.braletor.ott.app.user.widgets.TitleViewHolder;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.utils.Utils;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContentBean> infoItemBeanList = new ArrayList<>();
    private SpringSystem springSystem = SpringSystem.create();
    private Context context;

    public PackageAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list reference is kept as given and every row is redrawn; getItemCount and
     * getItemViewType read this list directly.
     */
    public void setData(List<ContentBean> memberItemBeans) {
        infoItemBeanList = memberItemBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
            case 3:
                viewHolder = new PackageViewHolder(parent);
                break;
            case 1:
                viewHolder = new TitleViewHolder(parent);
                break;
            default:
                viewHolder = new EmptyViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The package type is used as the view type itself, so its values must match the cases in
        // onCreateViewHolder.
        return infoItemBeanList.get(position).getPackageType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Any exception during binding is printed and swallowed, leaving the holder showing
        // whatever it showed before; a null entry is skipped the same way.
        try {
            if (infoItemBeanList.get(position) == null)
                return;
            View view = holder.itemView;

            if (holder instanceof PackageViewHolder) {
                // Spans are in grid units of HomeSpannableGridLayoutManager. A package card takes
                // 60 columns by 24.7 rows, half the 120 columns given to titles and spacers.
                setViewSpan(view, 60d, 24.7d);
                handlerPackageView(springSystem, holder, position);
            } else if (holder instanceof TitleViewHolder) {
                setViewSpan(view, 120d, 4d);
                handlerTitleView(springSystem, holder, position);
            } else {
                setViewSpan(view, 120d, 26.31d);
                handlerEmptyView(springSystem, holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return infoItemBeanList.size();
    }


    /**
     * Writes the spans only when either one differs, but reapplies the params every time so that a
     * layout is requested.
     */
    public void setViewSpan(View view, double colspan, double rowspan) {
        HomeSpannableGridLayoutManager.LayoutParams layoutParams = (HomeSpannableGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (colspan != layoutParams.colSpan || rowspan != layoutParams.rowSpan) {
            layoutParams.colSpan = colspan;
            layoutParams.rowSpan = rowspan;
        }
        view.setLayoutParams(layoutParams);
    }

    public void handlerPackageView(SpringSystem springSystem, RecyclerView.ViewHolder holder, int position) {
        final PackageViewHolder packageHolder = (PackageViewHolder) holder;
        // A new spring with two Performers driving scaleX and scaleY is created on every bind of
        // this card.
        final Spring spring = springSystem.createSpring();
        final ContentBean contentBean = infoItemBeanList.get(position);
        spring.addListener(new Performer(holder.itemView, View.SCALE_X));
        spring.addListener(new Performer(holder.itemView, View.SCALE_Y));

        packageHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus restarts the scale from 1.0 toward 1.08 and turns on the name marquee.
                // Losing focus springs back to 1.0 and stops the marquee, so only the focused card
                // scrolls its name.
                if (hasFocus) {
                    spring.setVelocity(0);
                    spring.setCurrentValue(1.0);
                    spring.setEndValue(1.08);
                    //获取焦点时跑马灯
                    packageHolder.tvPackageName.alwaysRun = true;
                    packageHolder.tvPackageName.setMarquee(true);
                    Utils.startMarquee(packageHolder.tvPackageName);
                    packageHolder.focus.setVisibility(View.VISIBLE);
                } else {
                    spring.setEndValue(1.0);
                    packageHolder.tvPackageName.alwaysRun = false;
                    packageHolder.tvPackageName.setMarquee(false);
                    Utils.stopMarquee(packageHolder.tvPackageName);
                    packageHolder.focus.setVisibility(View.GONE);
                }
            }
        });
        packageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PayWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("productId", contentBean.getContentId());
                // Type 3 sends buyType 1 and other package types send 0; the product id is the
                // bean's contentId.
                if (contentBean.getPackageType() == 3) {
                    bundle.putString("buyType", "1");
                } else {
                    bundle.putString("buyType", "0");
                }
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
        // Type 3 shows an expiry date from playTime in white text with a renew label. Any other
        // type shows a not-opened label in translucent white with a buy label.
        if (contentBean.getPackageType() == 3) {
            packageHolder.tvInfo.setText("有效期至  " + TimeUtils.formatTime(contentBean.getPlayTime()));
            packageHolder.tvInfo.setTextColor(Color.parseColor("#ffffff"));
            packageHolder.tvState.setText("续费");
        } else {
            packageHolder.tvInfo.setText("未开通");
            packageHolder.tvInfo.setTextColor(Color.parseColor("#66ffffff"));
            packageHolder.tvState.setText("购买");
        }
        packageHolder.tvPackageName.setText(contentBean.getDisplayName());
        ImageFetcher.getInstance().loadImage(contentBean.getImg(), packageHolder.ivPic, R.drawable.placeholder_32);
    }


    public void handlerTitleView(SpringSystem springSystem, RecyclerView.ViewHolder holder, int position) {
        final TitleViewHolder titleHolder = (TitleViewHolder) holder;
        // The count in parentheses is formatted from the bean's contentId, and the title text
        // comes from its display name.
        titleHolder.tvNum.setText(String.format("(共%s个)", infoItemBeanList.get(position).getContentId()));
        titleHolder.tvTitle.setText(infoItemBeanList.get(position).getDisplayName());
    }


    public void handlerEmptyView(SpringSystem springSystem, RecyclerView.ViewHolder holder, int position) {

    }


}
