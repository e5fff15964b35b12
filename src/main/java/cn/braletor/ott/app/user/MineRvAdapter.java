/*
 * Fills a fixed grid of eight tiles, each position bound to its own local image and title in
 * onBindViewHolder. Tile 0 shows the user's name and round avatar while logged in, and its title
 * otherwise. Every holder creates one spring from the adapter's shared SpringSystem, wired to the
 * tile's X and Y scale, and the focus listener set at bind time drives it. Clicks are forwarded
 * with the bound position to the listener given to setItemClickListener.
 */
package cn.braletor.ott.app.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.base.BaseApplication;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

public class MineRvAdapter extends RecyclerView.Adapter<MineRvAdapter.MineViewHolder> {

    private Context context;
    private String epgid;
    /**
     * One system for all holder springs; a spring is created per holder, not per bind, so a
     * recycled holder reuses its own.
     */
    final SpringSystem springSystem = SpringSystem.create();

    public MineRvAdapter(Context context, String epgid) {
        this.context = context;
        this.epgid = epgid;
    }

    @Override
    public MineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_rv_adapter_item, parent, false);
        MineViewHolder viewHolder = new MineViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MineViewHolder holder, final int position) {
        // These stay 0 and empty only for positions outside 0 to 7, which getItemCount never
        // produces.
        int resId = 0;
        String title = "";
        switch (position) {
            case 0:
                resId = 2130837674;
                title = "登录";
                break;
            case 1:
                resId = 2130837675;
                title = "观看记录";
                break;
            case 2:
                resId = 2130837676;
                title = "消息通知";
                break;
            case 3:
                resId = 2130837677;
                title = "人物标签";
                break;
            case 4:
                resId = 2130837678;
                title = "开通会员";
                break;
            case 5:
                resId = 2130837679;
                title = "收藏追剧";
                break;
            case 6:
                resId = 2130837680;
                title = "节目预约";
                break;
            case 7:
                resId = 2130837682;
                title = "设置";
                break;
        }

        ImageFetcher.getInstance().loadLocalImage(resId, holder.img);

        // Login state and user fields are read when the tile is bound, so tile 0 changes only when
        // it is bound again.
        if (position == 0) {
            if (BaseApplication.isLogin) {
                if (!TextUtils.isEmpty(BaseApplication.userPic)) {
                    ImageFetcher.getInstance().loadCircleImage(BaseApplication.userPic, 0, holder.icon);
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }

                holder.name.setText(TextUtils.isEmpty(BaseApplication.userName) ? "未知" : BaseApplication.userName);
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.name.setText(title);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.name.setText(title);
        }


        // Fixed tile size of 410 by 297 pixels, scaled by getPxOnHDpi and applied on every bind.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = DisplayUtils.getPxOnHDpi(410);
        layoutParams.height = DisplayUtils.getPxOnHDpi(297);
        holder.itemView.setLayoutParams(layoutParams);

        // The holder's spring, made once with the holder, scales the tile to 1.1 while focused and
        // back to 1 after.
        final Spring spring = holder.spring;

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus always restarts from rest at scale 1 and grows to 1.1; losing
                    // focus only changes the target, so the shrink continues from wherever the
                    // scale is.
                    spring.setVelocity(0);
                    holder.focus.setVisibility(View.VISIBLE);
                    spring.setCurrentValue(1);
                    spring.setEndValue(1.1);
                } else {
                    holder.focus.setVisibility(View.GONE);
                    spring.setEndValue(1);
                }
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; setItemClickListener must have
                // been called before the first click, as the listener is used without a null
                // check.
                MineRvAdapter.this.itemClickListener.itemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always eight tiles, matching the eight cases in onBindViewHolder.
        return 8;
    }

    class MineViewHolder extends RecyclerView.ViewHolder {
        ImageView focus;
        ImageView img;
        ImageView icon;
        TextView name;
        View itemView;
        Spring spring;

        public MineViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            spring = springSystem.createSpring();
            spring.addListener(new Performer(itemView, View.SCALE_X));
            spring.addListener(new Performer(itemView, View.SCALE_Y));
            focus = (ImageView) itemView.findViewById(R.id.focus);
            img = (ImageView) itemView.findViewById(R.id.img);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);

            // Negative margins of focus_width on every side let the focus frame extend beyond the
            // tile's bounds, so it surrounds the tile instead of covering its edge.
            RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
            focusLp.leftMargin = -BaseApplication.focus_width;
            focusLp.rightMargin = -BaseApplication.focus_width;
            focusLp.topMargin = -BaseApplication.focus_width;
            focusLp.bottomMargin = -BaseApplication.focus_width;
            focus.setLayoutParams(focusLp);
        }
    }

    private IItemClickListener itemClickListener;

    public void setItemClickListener(IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback for tile clicks; position is the tile index, 0 to 7.
     */
    public interface IItemClickListener {
        void itemClick(View view, int position);
    }

}
