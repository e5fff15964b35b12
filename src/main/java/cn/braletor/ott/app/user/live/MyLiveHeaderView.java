/*
 * Builds a fixed view by inflating my_liveheader_view into itself when constructed.
 */
package cn.braletor.ott.app.user.live;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.user.R;

/**
 * 预约日期菜单的头部与尾部留白
 */
public class MyLiveHeaderView extends RelativeLayout {

    public MyLiveHeaderView(Context context) {
        super(context);
        // Passing this as the root attaches the layout's views as children of this RelativeLayout.
        inflate(context, R.layout.my_liveheader_view, this);
    }
}
