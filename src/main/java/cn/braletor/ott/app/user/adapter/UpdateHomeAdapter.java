/*
 * Shows six home-background tiles, each bound by position to a drawable id and a title, which grow
 * with a spring animation while focused and show their title. Clicking a tile stores its position
 * under "SETTING_IMG_BG" with SharePrefUtils, posts an UpdateHomeBgEvent with the tile's drawable
 * id on the default EventBus, then marks that tile as selected. The selected index is the static
 * selectedPosition, so every instance of this adapter shares it. updateHomePosition changes it and
 * requests rebinds, and onBindViewHolder shows the mark only on the tile whose position equals it.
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
import cn.braletor.ott.app.user.UserApplication;
import cn.braletor.ott.bean.UpdateHomeBgEvent;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.base.BaseApplication;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class UpdateHomeAdapter extends RecyclerView.Adapter<UpdateHomeAdapter.UpdateHomeViewHolder> {

    private Context context;
    /**
     * One spring system serves all tiles of this adapter; each holder gets its own spring from it.
     */
    final SpringSystem springSystem = SpringSystem.create();

    /**
     * index 第几个背景
     */
    int clickposition;
    /**
     * 上一次点击的item位置
     */
    private static int selectedPosition = -1;

    // item position
    int newPos;
    // 资源文件的数组
    List<String> list = Arrays.asList(UserApplication.valuesResources);
    String target = null;
    String str;

    public UpdateHomeAdapter(Context context) {
        this.context = context;
    }


    @Override
    public UpdateHomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_home_adapter_item, parent, false);
        UpdateHomeViewHolder viewHolder = new UpdateHomeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final UpdateHomeViewHolder holder, final int position) {
        int resId = 0;
        String title = "";
        // Positions outside 0 to 5 would keep resId 0 and an empty title, but getItemCount limits
        // binding to those six.
        switch (position) {
            case 0:
                resId = 2130837596;
                title = "默认背景";
                break;
            case 1:
                resId = 2130837598;
                title = "蓝调梦境";
                break;
            case 2:
                resId = 2130837599;
                title = "浩瀚星海";
                break;
            case 3:
                resId = 2130837600;
                title = "静湖余晖";
                break;
            case 4:
                resId = 2130837601;
                title = "秋窗听雨";
                break;
            case 5:
                resId = 2130837602;
                title = "灯火摇曳";
                break;

        }

        // Each tile is sized as 576 by 324 in HDPI units converted to pixels, a 16:9 frame.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = DisplayUtils.getPxOnHDpi(576);
        layoutParams.height = DisplayUtils.getPxOnHDpi(324);
        holder.itemView.setLayoutParams(layoutParams);
        // Holders are recycled, so the selection mark is first hidden and then shown again only
        // for the tile equal to selectedPosition.
        holder.setting_view_onfocus.setVisibility(View.GONE);
        ImageFetcher.getInstance().loadLocalImage(resId, holder.img);

        // 设计效果回弹动画
        if (holder.spring == null) {
            // The null check makes a recycled holder reuse its spring, so rebinding never adds a
            // second pair of scale listeners.
            holder.spring = springSystem.createSpring();
            holder.spring.addListener(new Performer(holder.itemView, View.SCALE_X));
            holder.spring.addListener(new Performer(holder.itemView, View.SCALE_Y));
        }
        // The local final copy lets the focus listener below use this holder's spring.
        final Spring spring = holder.spring;

        final String finalTitle = title;
        final int finalResId = resId;

        if (selectedPosition == position) {
            holder.setting_view_onfocus.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the velocity is cleared and the value reset to 1 so the spring starts
                // at rest from normal size, then it springs toward 1.1, a 10% enlargement. On blur
                // it springs back to 1 from wherever it is.
                if (hasFocus) {
                    spring.setVelocity(0);
                    holder.focus.setVisibility(View.VISIBLE);
                    spring.setCurrentValue(1);
                    spring.setEndValue(1.1);
                    holder.name.setVisibility(View.VISIBLE);
                    holder.name.setText(finalTitle);
                } else {
                    holder.focus.setVisibility(View.GONE);
                    spring.setEndValue(1);
                    holder.name.setVisibility(View.GONE);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so each click listener reports the
                // tile it was bound to.
                clickposition = position;
                SharePrefUtils.saveInt("SETTING_IMG_BG", clickposition);
                // Subscribers receive the drawable id, not the position.
                EventBus.getDefault().post(new UpdateHomeBgEvent(finalResId));
                // Example: selection at 2, clicking tile 4 sets selectedPosition to 4 and rebinds.
                // Clicking tile 4 again still saves and posts, but updateHomePosition changes
                // nothing.
                updateHomePosition(clickposition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Six matches the six cases in onBindViewHolder's switch.
        return 6;
    }


    public void updateHomePosition(int newPos) {
        if (newPos != selectedPosition) {
            selectedPosition = newPos;
            // Rebinding each index up to the length of UserApplication.bgResources makes
            // onBindViewHolder hide the old mark and show the new one.
            for (int i = 0; i < UserApplication.bgResources.length; i++) {
                notifyItemChanged(i);
            }
        }
    }


    /**
     * Caches the tile's views and its spring so rebinding neither looks them up again nor creates
     * a new spring.
     */
    class UpdateHomeViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView img;
        ImageView focus, setting_view_onfocus;
        TextView name;
        Spring spring;

        public UpdateHomeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            focus = (ImageView) itemView.findViewById(R.id.collect_focus_border);
            img = (ImageView) itemView.findViewById(R.id.cardview_imageview);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            setting_view_onfocus = (ImageView) itemView.findViewById(R.id.setting_view_onfocus);

            // Negative margins equal to BaseApplication.focus_width let the focus border overhang
            // the image by that width on every side.
            RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
            focusLp.leftMargin = -BaseApplication.focus_width;
            focusLp.rightMargin = -BaseApplication.focus_width;
            focusLp.topMargin = -BaseApplication.focus_width;
            focusLp.bottomMargin = -BaseApplication.focus_width;
            focus.setLayoutParams(focusLp);
        }
    }
}
