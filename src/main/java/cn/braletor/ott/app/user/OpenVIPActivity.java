/*
 * Shows a TV membership-purchase screen as a focusable grid. For a logged-in user it lists the
 * products they have bought, followed by the items of an EPG block; for a guest it lists only the
 * block items, next to a login button. refreshLoginState runs at creation and on each login or
 * order-update event: it bumps refreshCount, clears the list and starts one or two requests. Each
 * request callback sets a completion flag and calls tryBuildContentList, which merges once both
 * flags are set and posts message 3000 or 3001 to the handler. The handler fills the adapter and
 * moves focus to the first product card, while custom key handlers keep sideways focus inside the
 * grid.
 */
package cn.braletor.ott.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.adapter.ContentAdapter;
import cn.braletor.ott.app.user.entity.BlockContentBean;
import cn.braletor.ott.app.user.entity.ContentBean;
import cn.braletor.ott.app.user.entity.PurchaseRecordList;
import cn.braletor.ott.app.user.entity.UpdateOrderListEvent;
import cn.braletor.ott.app.user.widgets.ProductPackageViewHolder;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.SimpleHttpResponseListener;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.SpringUtil;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.livebean.UserStateEvent;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通会员页
 *
 */
public class OpenVIPActivity extends BaseActivity {

    /**
     * 排版视图
     */
    private CTVRecyclerView recyclerView;

    /**
     * 适配器
     */
    private ContentAdapter adapter;
    /**
     * 刷新完成标记
     */
    private boolean paymentLoaded;
    /**
     * A refresh that still waits on a request has its flag false; tryBuildContentList merges only
     * once both are true and then resets them, so each refresh builds the list at most once.
     */
    private boolean blockLoaded;
    /**
     * 刷新次数：只有最近一次刷新的应答写入列表并合并
     */
    private volatile int refreshCount;
    /**
     * loading视图
     */
    private View loadingView;

    /**
     * Container whose top margin refreshLoginState sets to 171 design pixels when logged in and
     * 284 when not.
     */
    private View packagesView;
    /**
     * 没有内容提示
     */
    private View emptyTipView;
    private TextView tvOpenText;
    /** 会员名称 */
    private TextView tvName;
    /** 会员头像 */
    private ImageView picView;
    /** 登录按钮 */
    private Button loginButton;
    /** 回到前台时是否需要重新聚焦 */
    private boolean pendingRefocus;
    /**
     * One list object reused for every refresh: cleared by refreshLoginState, filled first by
     * purchase records, then completed by tryBuildContentList.
     */
    private List<ContentBean> contentList;
    /**
     * Holds the last non-empty item list from the block request; it is not cleared on refresh, so
     * an empty or failed answer leaves the earlier items in place for the next merge.
     */
    private List<ContentBean> blockContents;
    /**
     * Built lazily on the first login click and dropped on a login-state change, so the next click
     * builds a fresh dialog.
     */
    private LoginDialog loginDialog;
    private View userInfoView;
    private RelativeLayout.LayoutParams packagesLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);
        Intent intent = getIntent();
        // An epgid already set before this point is kept; otherwise the intent extra is used, then
        // the application's host EPG id.
        if (TextUtils.isEmpty(epgIdParam)) {
            epgIdParam = intent.getStringExtra("epgid");
            if (TextUtils.isEmpty(epgIdParam)) {
                Lg.e("start OpenVIPActivity epgid is null.");
                epgIdParam = BaseApplication.hostEpgId;
            }
        }
        initViews();
        // Must run after initViews, since it uses the views and contentList created there.
        refreshLoginState();
    }

    private void initViews() {
        initBackGround();
        loadingView = findViewById(R.id.loading);
        contentList = new ArrayList<>();
        // 没有内容提示
        emptyTipView = findViewById(R.id.tv_emptytip);
        packagesView = findViewById(R.id.rl_packages);
        userInfoView = findViewById(R.id.ll_user_info);
        tvOpenText = (TextView) findViewById(R.id.tv_opentext);
        tvName = (TextView) findViewById(R.id.tv_name);
        picView = (ImageView) findViewById(R.id.iv_pic);
        loginButton = (Button) findViewById(R.id.btn_login);
        // 排版视图
        recyclerView = (CTVRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setInterceptKeyEvent(true);

        HomeSpannableGridLayoutManager layoutManager = new HomeSpannableGridLayoutManager(
                TwoWayLayoutManager.Orientation.VERTICAL, 120, 120);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(68));
        recyclerView.setSelectedItemOffset(DisplayUtils.getPxOnHDpi(350), DisplayUtils.getPxOnHDpi(100));

        adapter = new ContentAdapter(this);
        recyclerView.setAdapter(adapter);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginDialog == null) {
                    loginDialog = new LoginDialog.LoginDialogBuilder(OpenVIPActivity.this).create();
                }
                loginDialog.show();
            }
        });

        recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
            @Override
            public boolean handle(View v, int keyCode) {
                boolean handled = false;
                // keyCode is compared with focus-direction constants; moving up while position 0
                // or 1 is the first visible one scrolls back to the top, and handled stays false
                // so the default focus search still runs.
                if (keyCode == View.FOCUS_UP && (recyclerView.getFirstVisiblePosition() == 0 || recyclerView.getFirstVisiblePosition() == 1)) {
                    recyclerView.smoothScrollToPosition(0);
                } else if (keyCode == View.FOCUS_RIGHT) {
                    View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        int currentPosition = recyclerView.getChildAdapterPosition(focusedView);
                        // Moving right from the last adapter item is consumed, so focus cannot
                        // leave the grid past its end.
                        if (currentPosition == adapter.getItemCount() - 1) {
                            handled = true;
                        }
                    }
                }
                return handled;
            }
        });
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                // Only key-down events at the grid's border are acted on; key-up events and other
                // keys return false and go on to default handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SpringUtil.handleDownEdge(getCurrentFocus());
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return moveFocusRight();
                } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN){
                    return moveFocusLeft();
                }
                return false;
            }
        });
    }

    private void refreshLoginState() {
        // Incrementing first makes every answer to an earlier request fail its refresh check, e.g.
        // a login event moves the count from 1 to 2, and both requests tagged 1 are then dropped.
        refreshCount++;
        if (BaseApplication.isLogin) {
            loginButton.setVisibility(View.GONE);
            tvOpenText.setVisibility(View.GONE);
            userInfoView.setVisibility(View.VISIBLE);
            tvName.setText(TextUtils.isEmpty(BaseApplication.userName) ? "未知" : BaseApplication.userName);
            ImageFetcher.getInstance().loadCircleImage(BaseApplication.userPic, R.drawable.img_tx, picView);

            packagesLayoutParams = ((RelativeLayout.LayoutParams) packagesView.getLayoutParams());
            packagesLayoutParams.topMargin = DisplayUtils.getPxAdaptValueBaseOnHDpi(171);

            paymentLoaded = false;
            blockLoaded = false;
            contentList.clear();
            loadBlockContent();
            loadPaymentList();
        } else {
            userInfoView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            tvOpenText.setVisibility(View.VISIBLE);
            packagesLayoutParams = ((RelativeLayout.LayoutParams) packagesView.getLayoutParams());
            packagesLayoutParams.topMargin = DisplayUtils.getPxAdaptValueBaseOnHDpi(284);


            // A guest has no purchase records, so the payment flag is set in advance and the merge
            // waits only for the block request.
            paymentLoaded = true;
            blockLoaded = false;
            contentList.clear();
            loadBlockContent();
        }
    }

    public void focusFirstCard() {
        // Skipped while another activity is on top; onEventMainThread sets pendingRefocus for that
        // case and onResume retries.
        if (AppManager.getAppManager().isTopActivy(this)) {
            recyclerView.requestFocus();
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                // Only children currently attached are searched. setSelection receives the
                // child's layout position.
                if (recyclerView.getChildViewHolder(child) instanceof ProductPackageViewHolder) {
                    recyclerView.setSelection(recyclerView.getChildLayoutPosition(child));
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefocus) {
            pendingRefocus = false;
            // The retry runs 500 ms after resuming, through the same handler that delivers the
            // load messages.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusFirstCard();
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because of this reset, a refocus carries over only if the login event arrives after this
        // pause, while the screen is hidden.
        pendingRefocus = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive its activity.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * 用户登录状态发生改变
     */
    public void onEventMainThread(UserStateEvent userStateEvent) {
        if (userStateEvent == null) {
            Lg.e("TAG", " event is null.");
        } else {
            Log.i("TAG", "UserStateEvent:" + userStateEvent.isLogined());
            // The list is reloaded first; the dialog is then closed and released, so the next
            // login click creates a new one, and a hidden screen gets its focus back in onResume.
            refreshLoginState();
            if (null != loginDialog) {
                loginDialog.dismiss();
            }
            loginDialog = null;
            if (!AppManager.getAppManager().isTopActivy(this)) {
                pendingRefocus = true;
            }
        }
    }

    // 3000: 内容已就绪，3001: 没有内容
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler runs on the looper of the thread that created the activity, so view
            // updates triggered from request callbacks happen there. For 3000, focusing is posted
            // to the view so it runs after the adapter's new rows are laid out.
            switch (msg.what) {
                case 3000:
                    loadingView.setVisibility(View.GONE);
                    adapter.setContents(contentList);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contentList != null && contentList.size() > 0) {
                                focusFirstCard();
                            }
                        }
                    });
                    break;
                case 3001:
                    loadingView.setVisibility(View.GONE);
                    emptyTipView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void loadPaymentList() {
        // Requests the purchase records with the arguments 0 and 100. Each record becomes a type 3
        // card holding its expiry time. The answer to an earlier refresh is dropped.
        final int refresh = refreshCount;
        HttpRequest.getInstance().excute("getPaymentList", new Object[]{BaseApplication.bmsurl, 0, 100, new HttpResponseListener() {
            @Override
            public void onSuccess(String data) {
                if (refresh != refreshCount) return;
                // Purchase cards are appended straight into contentList, so they come first in the
                // merged list.
                PurchaseRecordList purchaseRecordList = JSON.parseObject(data, PurchaseRecordList.class);
                if (purchaseRecordList != null && purchaseRecordList.getDataList() != null && purchaseRecordList.getDataList().size() > 0) {
                    for (PurchaseRecordList.DataListBean dataListBean : purchaseRecordList.getDataList()) {
                        ContentBean contentBean = new ContentBean();
                        contentBean.setContentId(dataListBean.getProductId());
                        contentBean.setImg(dataListBean.getImageUrl());
                        contentBean.setDisplayName(dataListBean.getProductName());
                        contentBean.setPackageType(3);
                        contentBean.setPlayTime(dataListBean.getExpTime());
                        contentList.add(contentBean);
                    }
                }
                // The flag is set even when no record came back, so the merge still runs.
                paymentLoaded = true;
                tryBuildContentList();
            }

            @Override
            public void onError(String error) {
                if (refresh != refreshCount) return;
                // A failed request counts as finished with no records; for a logged-in user the
                // merge then adds the type 2 bean.
                paymentLoaded = true;
                tryBuildContentList();
                Log.e("TAG", "getOrderList onError , " + "" + (error == null ? "" : error));
            }
        }});
    }

    private void loadBlockContent() {
        // Shows loading and hides the empty tip on every refresh; only the handler's messages hide
        // the loading view again.
        loadingView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.GONE);
        final int refresh = refreshCount;
        // Requests the block given by epgIdParam with the arguments 0 and 0; the answer arrives as
        // a BlockContentBean.
        HttpRequest.getInstance().excute("getBlockContent", new Object[]{BaseApplication.epgUrl, epgIdParam, 0, 0, new SimpleHttpResponseListener<BlockContentBean>() {
            @Override
            public void onSuccess(BlockContentBean response) {
                if (refresh != refreshCount) return;
                onBlockContent(response);
            }

            // Called only from onSuccess, after the refresh check has passed.
            public void onBlockContent(BlockContentBean blockContentBean) {
                if (blockContentBean != null && blockContentBean.getData() != null && blockContentBean.getData().getIndexContents() != null && blockContentBean.getData().getIndexContents().size() > 0) {
                    blockContents = blockContentBean.getData().getIndexContents();
                }
                blockLoaded = true;
                tryBuildContentList();
            }

            @Override
            public void onError(String error) {
                if (refresh != refreshCount) return;
                blockLoaded = true;
                tryBuildContentList();
                Log.e("TAG", "getBlockContent onError , " + "" + (error == null ? "" : error));
            }
        }});
    }

    // 两个请求都完成后再合并列表
    private void tryBuildContentList() {
        // Both flags are reset together, so a late second callback from the same refresh cannot
        // merge again.
        if (paymentLoaded && blockLoaded) {
            paymentLoaded = false;
            blockLoaded = false;
            // A guest sees the block items alone, or the empty tip when there are none.
            if (!BaseApplication.isLogin) {
                if (blockContents == null || blockContents.size() == 0) {
                    handler.sendEmptyMessage(3001);
                } else {
                    contentList.addAll(blockContents);
                    handler.sendEmptyMessage(3000);
                }
            } else {
                // A logged-in user with no purchase records gets one bean carrying only package
                // type 2; it has no content id, so the matching loop below skips it.
                if (contentList.size() == 0) {
                    ContentBean vipInfoContentBean = new ContentBean();
                    vipInfoContentBean.setPackageType(2);
                    contentList.add(vipInfoContentBean);
                }
                if (blockContents != null && blockContents.size() > 0) {
                    // Each purchase card with an id marks the first block item with the same id as
                    // type 3 and copies its expiry. E.g. purchases A and B with block items A, C,
                    // D give A, B, a type 1 header whose content id is "3", then A (type 3, with
                    // A's expiry), C, D.
                    for (ContentBean contentBean : contentList) {
                        if (!TextUtils.isEmpty(contentBean.getContentId())) {
                            for (int i = 0; i < blockContents.size(); i++) {
                                if (contentBean.getContentId().equals(blockContents.get(i).getContentId())) {
                                    blockContents.get(i).setPackageType(3);
                                    blockContents.get(i).setPlayTime(contentBean.getPlayTime());
                                    break;
                                }
                            }
                        }
                    }
                    ContentBean allPackageTagBean = new ContentBean();
                    allPackageTagBean.setPackageType(1);
                    allPackageTagBean.setDisplayName("全部会员产品");
                    allPackageTagBean.setContentId("" + blockContents.size());
                    contentList.add(allPackageTagBean);
                    contentList.addAll(blockContents);
                }
                // A logged-in user always gets 3000, since the list holds at least the purchase
                // cards or the type 2 bean.
                handler.sendEmptyMessage(3000);
            }
        }
    }

    /**
     * 订单更新
     */
    public void onEventMainThread(UpdateOrderListEvent event) {
        // An event whose isUpdate is false is treated like a null one; a real update reloads the
        // whole screen, as a login change does.
        if (event == null || !event.isUpdate()) {
            Lg.e("PayActivity", " event is null.");
        } else {
            refreshLoginState();
        }
    }

    private boolean moveFocusRight() {
        try {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                int currentPosition = recyclerView.getChildAdapterPosition(focusedView);
                // indexOffset maps an adapter position to an index among attached children, e.g.
                // with position 4 first visible, position 7 is child 3. getChildAt returns null
                // outside the attached range, so only attached, focusable items can be selected.
                int indexOffset = recyclerView.getFirstVisiblePosition();
                if (currentPosition < adapter.getItemCount()) {
                    for (int i = currentPosition + 1; i < adapter.getItemCount(); i++) {
                        focusedView = recyclerView.getChildAt(i - indexOffset);
                        if (focusedView != null && focusedView.isFocusable()) {
                            recyclerView.setSelection(i);
                            return true;
                        }
                    }
                    // Every path returns true, even when nothing was selected or an exception was
                    // caught, so the right key at the border is always consumed.
                    return true;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean moveFocusLeft() {
        try {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                int currentPosition = recyclerView.getChildAdapterPosition(focusedView);
                int indexOffset = recyclerView.getFirstVisiblePosition();
                // Mirrors moveFocusRight, scanning backwards from the focused position; at
                // position 0 nothing moves, but the key is still consumed.
                if (currentPosition > 0) {
                    for (int i = currentPosition - 1; i >= 0; i--) {
                        focusedView = recyclerView.getChildAt(i - indexOffset);
                        if (focusedView != null && focusedView.isFocusable()) {
                            recyclerView.setSelection(i);
                            return true;
                        }
                    }
                    return true;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
