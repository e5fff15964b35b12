/*
 * Gives every grid item the same top gap. Items at positions 1, 2 and 3 of each run of five are
 * shifted left, each by a smaller amount than the one before.
 */
package cn.braletor.ott.app.user.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import cn.braletor.ott.lib.DisplayUtils;

public class ProductItemDecoration extends RecyclerView.ItemDecoration {

    private int topOffset;

    public ProductItemDecoration(int topOffset){
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.top = topOffset;
        // Example: position 7 gives 7%5=2, so left becomes getPxOnHDpi(-11). Positions with
        // remainder 0 or 4 leave left untouched.
        if(itemPosition%5==1){
            outRect.left = DisplayUtils.getPxOnHDpi(-15);
        } else if(itemPosition%5==2){
            outRect.left = DisplayUtils.getPxOnHDpi(-11);
        }else if(itemPosition%5==3){
            outRect.left = DisplayUtils.getPxOnHDpi(-6);
        }
    }
}
