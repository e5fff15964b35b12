/*
 * Shows a fixed menu of ten entries, each with a local icon and label chosen by position. Position
 * 0 is the account entry, which shows the logged-in user's avatar, name and VIP badge from
 * BaseApplication; position 6 also shows the app version. Positions 0 and 5 are twice as wide,
 * because getItemViewType returns 2 for them and onBindViewHolder multiplies the base width by
 * that value. Each focused item scales up with a spring from the shared SpringSystem, and clicks
 * are passed with their position to the listener set through setItemClickListener.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.base.BaseApplication;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

public class MineRvAdapter extends RecyclerView.Adapter<MineRvAdapter.MineViewHolder> {

    private IItemClickListener itemClickListener;

    /**
     * Receives the clicked item view and its adapter position. onBindViewHolder's click handler
     * calls it directly, so setItemClickListener must be called before any item can be clicked.
     */
    public interface IItemClickListener {
        void itemClick(View v, int position);
    }

    /**
     * One spring system is shared by all items; each holder creates its spring once.
     */
    final SpringSystem springSystem = SpringSystem.create();
    /**
     * Base item size in pixels. The width is multiplied by the item's view type, so for example
     * position 0 gets twice the width converted from 270.
     */
    private int itemWidth = DisplayUtils.getPxOnHDpi(270);
    private int itemHeight = DisplayUtils.getPxOnHDpi(360);
    private Context context;

    public MineRvAdapter(Context context, String epgid) {
        this.context = context;
        this.epgid = epgid;
    }

    private String epgid;

    @Override
    public MineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_rv_adapter_item, parent, false);
        MineViewHolder viewHolder = new MineViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MineViewHolder holder, final int position) {
        // The version label is hidden first because a recycled holder may still show it from
        // position 6.
        holder.version.setVisibility(View.GONE);
        // Positions past 9 match no case and would keep these defaults, but getItemCount limits
        // the list to ten.
        int img_res = 0;
        String name = "";
        switch (position) {
            case 0:
                img_res = R.drawable.icon_login;
                name = "登录";
                break;
            case 1:
                img_res = R.drawable.icon_play_record;
                name = "观看记录";
                break;
            case 2:
                img_res = R.drawable.icon_mail;
                name = "消息通知";
                break;
            case 3:
                img_res = R.drawable.icon_character;
                name = "人物标签";
                break;
            case 4:
                img_res = R.drawable.icon_idea_back;
                name = "意见反馈";
                break;
            case 5:
                img_res = R.drawable.icon_open_vip;
                name = "开通会员";
                break;
            case 6:
                img_res = R.drawable.icon_version;
                name = "版本升级";
                holder.version.setVisibility(View.VISIBLE);
                holder.version.setText("V" + BaseApplication.versionName);
                break;
            case 7:
                img_res = R.drawable.icon_program_sub;
                name = "节目预约";
                break;
            case 8:
                img_res = R.drawable.icon_setting;
                name = "通用设置";
                break;
            case 9:
                img_res = R.drawable.icon_about_us;
                name = "关于我们";
                break;

        }
        ImageFetcher.getInstance().loadLocalImage(img_res, holder.img);
        // When logged in, the avatar appears only if a picture URL is set, the name falls back to
        // a placeholder label when empty, and the badge follows isVip. When logged out, the entry
        // shows its plain label with no avatar or badge.
        if (position == 0) {
            if (BaseApplication.isLogin) {
                if (!TextUtils.isEmpty(BaseApplication.userPic)) {
                    ImageFetcher.getInstance().loadCircleImage(BaseApplication.userPic, 0, holder.icon);
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
                holder.name.setText(TextUtils.isEmpty(BaseApplication.userName) ? "未知" : BaseApplication.userName);
                holder.vip.setVisibility(BaseApplication.isVip ? View.VISIBLE : View.GONE);
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.name.setText(name);
                holder.vip.setVisibility(View.GONE);
            }
        } else {
            // A holder recycled from position 0 may show the vip badge, so it is hidden here.
            holder.icon.setVisibility(View.GONE);
            holder.name.setText(name);
            holder.vip.setVisibility(View.GONE);
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = itemWidth * getItemViewType(position);
        layoutParams.height = itemHeight;
        holder.itemView.setLayoutParams(layoutParams);
        // The spring and its two Performers, which write the spring value to scaleX and scaleY,
        // are created only once per holder, so rebinding does not add more listeners to the same
        // view.
        if (holder.spring == null) {
            holder.spring = springSystem.createSpring();
            holder.spring.addListener(new Performer(holder.itemView, View.SCALE_X));
            holder.spring.addListener(new Performer(holder.itemView, View.SCALE_Y));
        }
        final Spring spring = holder.spring;

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Resetting velocity and current value to 1.0 makes each focus animation start
                // from normal size before springing to 1.1. Losing focus springs back to 1.0 from
                // wherever the value currently is.
                if (hasFocus) {
                    spring.setVelocity(0);
                    holder.focus.setVisibility(View.VISIBLE);
                    spring.setCurrentValue(1.0);
                    spring.setEndValue(1.1);
                } else {
                    holder.focus.setVisibility(View.GONE);
                    spring.setEndValue(1.0);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, not re-read when the click
                // happens.
                itemClickListener.itemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the double-width entries; the value also serves as the width multiplier in
        // onBindViewHolder.
        return (position == 0 || position == 5) ? 2 : 1;
    }

    class MineViewHolder extends RecyclerView.ViewHolder {

        ImageView focus;
        ImageView img;
        ImageView icon;
        TextView name, version;
        View itemView;
        ImageView vip;
        Spring spring;

        public MineViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            focus = (ImageView) itemView.findViewById(R.id.focus);
            img = (ImageView) itemView.findViewById(R.id.img);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            version = (TextView) itemView.findViewById(R.id.tv_version);
            vip = (ImageView) itemView.findViewById(R.id.vip);

            // Negative margins of BaseApplication.focus_width push the focus frame outward past
            // each edge, so it surrounds the item and scales along with it as its child.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focus.getLayoutParams();
            layoutParams.leftMargin = -BaseApplication.focus_width;
            layoutParams.rightMargin = -BaseApplication.focus_width;
            layoutParams.topMargin = -BaseApplication.focus_width;
            layoutParams.bottomMargin = -BaseApplication.focus_width;
            focus.setLayoutParams(layoutParams);
        }
    }

    public void setItemClickListener(IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
