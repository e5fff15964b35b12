/*
 * Item decoration that gives every item a top gap of space pixels and, within each group of five
 * positions, shifts positions 1, 2 and 3 left by 15, 11 and 6 HDPI-scaled pixels using negative
 * left offsets. Example: position 7 gives 7 % 5 = 2, so its offset is -11.
 */
package cn.braletor.ott.app.user.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import cn.braletor.ott.lib.DisplayUtils;

public class MineItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    public MineItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.top=space;
        if(itemPosition%5==1){
            outRect.left= DisplayUtils.getPxOnHDpi(-15);
        }else if(itemPosition%5==2){
            outRect.left= DisplayUtils.getPxOnHDpi(-11);
        }else if(itemPosition%5==3){
            outRect.left= DisplayUtils.getPxOnHDpi(-6);
        }
    }
}
