/*
 * Shows a TV member-center screen: the user's profile, a logout button, and one grid listing
 * purchased products followed by a catalogue block. onViewCreated sets up the grid, then starts
 * two asynchronous requests, for block content and for the purchase list. Each callback sets its
 * own loaded flag and calls tryShowContent, which merges the lists only once both flags are set.
 * It then sends message 3000 so the handler gives the merged list to the adapter and hides the
 * loading view. Key and focus handlers move focus between the logout button and the cards, and
 * logout goes through a confirmation dialog.
 */
package cn.braletor.ott.app.user.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.user.DeleteRecordDialog;
import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.adapter.ContentAdapter;
import cn.braletor.ott.app.user.entity.BlockContentBean;
import cn.braletor.ott.app.user.entity.ContentBean;
import cn.braletor.ott.app.user.entity.PurchaseRecordList;
import cn.braletor.ott.app.user.widgets.ProductPackageViewHolder;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.SimpleHttpResponseListener;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.UmengHelper;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MemberCenterFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Read from the "epgid" argument in onCreate, falling back to "1000"; it stays null only when
     * the fragment has no arguments at all.
     */
    private String epgId;
    private View loadingView;
    /**
     * Ends up as the merged list handed to the adapter: purchases, then a title row and the block
     * items when there are any.
     */
    private List<ContentBean> purchaseList;
    private ContentAdapter adapter;
    private CTVRecyclerView recyclerView;
    private Button logoutButton;
    /**
     * Replaced only by a non-empty block response; an empty or failed response leaves the previous
     * items in place. Matched items are changed in place by tryShowContent.
     */
    private List<ContentBean> blockContents;
    /**
     * These two flags are both set by the request callbacks and are both cleared together in
     * tryShowContent once the merge runs.
     */
    private boolean purchaseLoaded;
    private boolean blockLoaded;
    /**
     * Built lazily on the first logout click and reused for later clicks.
     */
    private DeleteRecordDialog logoutDialog;
    private Drawable logoutNormalIcon;
    private Drawable logoutFocusedIcon;


    public static MemberCenterFragment newInstance(String epgId) {
        MemberCenterFragment fragment = new MemberCenterFragment();
        Bundle bundle = new Bundle();
        // Stored under the same "epgid" key that onCreate reads back.
        bundle.putString("epgid", epgId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle == null) {
            Lg.e("start MemberCenterFragment params is invalid.");
        } else {
            // The default applies when the key is missing or mapped to null; the check below also
            // catches an empty string.
            epgId = mBundle.getString("epgid", "1000");
            if (TextUtils.isEmpty(epgId)) {
                Lg.e("start MemberCenterFragment epgid is invalid.");
                epgId = "1000";
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_member_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.loading);
        purchaseList = new ArrayList<>();
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setSelectFirstVisiblePosition(false);
        HomeSpannableGridLayoutManager mgr = new HomeSpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 120, 120);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setSelectedItemOffset(DisplayUtils.getPxOnHDpi(350), DisplayUtils.getPxOnHDpi(100));
        recyclerView.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(68));
        // At the grid border, down is consumed and handed to SpringUtil. Right goes to
        // focusNextCard, which always returns true, so right is consumed too.
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                boolean res = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    res = true;
                    SpringUtil.handleDownEdge(getActivity().getCurrentFocus());
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    res = focusNextCard();
                }
                return res;

            }
        });
        adapter = new ContentAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        TextView txtName = (TextView) view.findViewById(R.id.tv_name);
        // Falls back to a placeholder label when no user name is stored.
        txtName.setText(TextUtils.isEmpty(BaseApplication.userName) ? "未知" : BaseApplication.userName);
        ((TextView) view.findViewById(R.id.tv_id)).setText("用户ID " + BaseApplication.userId);
        if (!TextUtils.isEmpty(BaseApplication.mobile)) {
            // mask the middle four digits of the phone number
            ((TextView) view.findViewById(R.id.tv_mobile)).setText("注册手机 " + BaseApplication.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        ImageFetcher.getInstance().loadCircleImage(BaseApplication.userPic, R.drawable.member_default_ic, (ImageView) view.findViewById(R.id.img_logo));

        logoutButton = ((Button) view.findViewById(R.id.btn_logout));
        logoutButton.setOnFocusChangeListener(this);
        logoutButton.setOnClickListener(this);
        // setCompoundDrawables draws nothing without bounds, and both icons get the same 35-pixel
        // square so swapping them on focus does not shift the button text.
        logoutFocusedIcon = getResources().getDrawable(R.drawable.user_logout_focused);
        logoutFocusedIcon.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));
        logoutNormalIcon = getResources().getDrawable(R.drawable.user_logout_normal);
        logoutNormalIcon.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));
        logoutButton.setCompoundDrawables(logoutNormalIcon, null, null, null);

        // Up with no focused child is always consumed, but focus moves to the logout button only
        // when the grid is scrolled to its first position. Right on the last adapter item is
        // consumed, so focus cannot leave the grid sideways.
        recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
            public boolean handle(View currentFocus, int direction) {
                boolean flag = false;
                if (currentFocus == null && direction == View.FOCUS_UP) {
                    flag = true;
                    if (recyclerView.getFirstVisiblePosition() == 0) {
                        logoutButton.requestFocus();
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null && recyclerView.getChildAdapterPosition(currentFocus) == adapter.getItemCount() - 1) {
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // The order of these two calls does not matter, because tryShowContent waits until both
        // requests have reported.
        loadBlockContent();
        loadPurchaseList();
    }

    /**
     * Selects the first attached child whose holder is a ProductPackageViewHolder. This skips other
     * holder types, such as the title row.
     */
    public void focusFirstCard() {
        recyclerView.requestFocus();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            if (recyclerView.getChildViewHolder(itemView) instanceof ProductPackageViewHolder) {
                recyclerView.setSelection(i);
                break;
            }
        }
    }

    /**
     * Returns true when it handled the key. Down from the logout button enters the grid at the
     * first card. Right from elsewhere returns focus to the button only when the grid holds a
     * single item of view type 2.
     */
    public boolean handleLogoutKey(int keyCode, KeyEvent event) {
        boolean res = false;
        if (logoutButton.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            res = true;
            focusFirstCard();
        } else if (!logoutButton.hasFocus()
                && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getAction() == KeyEvent.ACTION_DOWN
                && adapter != null
                && adapter.getItemCount() == 1
                && adapter.getItemViewType(0) == 2) {
            res = true;
            Log.i("TAG", " btnLogout.requestFocus();");
            logoutButton.requestFocus();
        }
        return res;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Swaps in the icon that matches the button's focus state, using the drawables sized in
        // onViewCreated.
        switch (v.getId()) {
            case R.id.btn_logout:
                if (hasFocus) {
                    logoutButton.setCompoundDrawables(logoutFocusedIcon, null, null, null);
                } else {
                    logoutButton.setCompoundDrawables(logoutNormalIcon, null, null, null);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                if (logoutDialog == null) {
                    logoutDialog = new DeleteRecordDialog(getActivity(), new DeleteRecordDialog.OnSureClickListener() {
                        @Override
                        public void onSure() {
                            // The user is logged out locally and told so at once, without waiting
                            // for the server request below.
                            UmengHelper.onLogoutClick(getActivity());
                            BaseApplication.logoutUser();
                            ToastUtils.show_common_style(getActivity(), "您已退出登录");
                            // Success and error both post a logged-out UserStateEvent, so
                            // subscribers get the same event whatever the server answers.
                            HttpRequest.getInstance().excute("userLogout", new Object[]{BaseUrl.utermUrl, new HttpResponseListener() {
                                @Override
                                public void onSuccess(String dataStr) {
                                    EventBus.getDefault().post(new UserStateEvent(false));
                                }

                                @Override
                                public void onError(String msg) {
                                    EventBus.getDefault().post(new UserStateEvent(false));
                                }
                            }});
                            // When the activity was started as the home screen, the launcher is
                            // started before finishing, so finishing does not leave an empty task.
                            if (((BaseActivity) getActivity()).home_launch) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                getActivity().startActivity(intent);
                            }

                            // The dialog is dismissed before the activity finishes.
                            logoutDialog.dismiss();
                            getActivity().finish();
                        }
                    });
                }
                logoutDialog.setMessage("确认要退出登录吗？");
                logoutDialog.show();
                break;
            default:
                break;
        }
    }

    private void loadBlockContent() {
        // Hidden again only by the handler, once both requests have reported.
        loadingView.setVisibility(View.VISIBLE);
        HttpRequest.getInstance().excute("getBlockContent", new Object[]{ BaseApplication.epgUrl, epgId, 0, 0, new SimpleHttpResponseListener<BlockContentBean>() {
            @Override
            public void onSuccess(BlockContentBean result) {
                handleBlockContent(result);
            }

            private void handleBlockContent(BlockContentBean result) {
                // Every link of the chain is checked, so a missing data object or an empty list
                // leaves blockContents unchanged.
                if (result != null && result.getData() != null && result.getData().getIndexContents() != null && result.getData().getIndexContents().size() > 0) {
                    blockContents = result.getData().getIndexContents();
                }
                // The flag is set even when the response carried nothing usable, so the purchase
                // list can still be shown.
                blockLoaded = true;
                tryShowContent();
            }

            @Override
            public void onError(String error) {
                // Without this, a failed block request would keep tryShowContent from ever
                // merging, and the loading view would stay up.
                blockLoaded = true;
                tryShowContent();
                Log.e("TAG", "getBlockContent onError , " + (error == null ? "" : error));

            }
        }});
    }

    private void loadPurchaseList() {
        // A new list is started for each request so a reload does not keep stale purchases; the
        // adapter keeps the old one until message 3000 hands this one over. It asks for records
        // 0 to 100.
        purchaseList = new ArrayList<>();
        HttpRequest.getInstance().excute("getPaymentList", new Object[]{ BaseApplication.bmsurl, 0, 100, new HttpResponseListener() {
            @Override
            public void onSuccess(String dataStr) {
                PurchaseRecordList result = JSON.parseObject(dataStr, PurchaseRecordList.class);
                // An empty or missing data list adds nothing, so tryShowContent will insert its
                // placeholder item.
                if (result != null && result.getDataList() != null && result.getDataList().size() > 0) {
                    for (PurchaseRecordList.DataListBean data : result.getDataList()) {
                        ContentBean bean = new ContentBean();
                        bean.setContentId(data.getProductId());
                        bean.setImg(data.getImageUrl());
                        bean.setDisplayName(data.getProductName());
                        // Each purchase becomes a type-3 item with its expiry time kept in
                        // playTime, the same shape tryShowContent gives to catalogue items the
                        // user owns.
                        bean.setPackageType(3);
                        bean.setPlayTime(data.getExpTime());
                        purchaseList.add(bean);
                    }

                }
                purchaseLoaded = true;
                tryShowContent();
            }

            @Override
            public void onError(String msg) {
                purchaseLoaded = true;
                tryShowContent();
                Log.e("TAG", "getOrderList onError , " + (msg == null ? "" : msg));
            }
        }});
    }

    private void tryShowContent() {
        if (purchaseLoaded && blockLoaded) {
            purchaseLoaded = false;
            blockLoaded = false;
            // The placeholder has no content ID, so the matching loop below skips it.
            if (purchaseList.size() == 0) {//没有已购买商品，添加一项默认
                ContentBean empty = new ContentBean();
                empty.setPackageType(2);
                purchaseList.add(empty);
            }
            // Example: purchases A and B with block [B, C, D] marks block item B as type 3 with
            // B's expiry. The list then becomes A, B, the title row, B, C, D. Only the first block
            // item with a matching ID is updated, because of the break.
            if (blockContents != null && blockContents.size() > 0) {
                for (ContentBean p : purchaseList) {
                    if (!TextUtils.isEmpty(p.getContentId())) {
                        for (int i = 0; i < blockContents.size(); i++) {
                            if (p.getContentId().equals(blockContents.get(i).getContentId())) {
                                blockContents.get(i).setPackageType(3);
                                blockContents.get(i).setPlayTime(p.getPlayTime());
                                break;
                            }
                        }
                    }
                }


                ContentBean title = new ContentBean();
                title.setPackageType(1);
                title.setDisplayName("全部会员产品");
                // The title row carries the block item count as its content ID, "3" in the example
                // above.
                title.setContentId(blockContents.size() + "");
                purchaseList.add(title);
                purchaseList.addAll(blockContents);
            }
            // The adapter update and the loading view change go through the handler, so they run
            // on the handler's looper thread and not in the network callback.
            handler.sendEmptyMessage(3000);
        }
    }

    /**
     * Created when the fragment is constructed, so it is bound to the looper of the thread that
     * created the fragment. It handles only message 3000.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    // Hands the adapter the current purchaseList object; the next loadPurchaseList
                    // builds a new list instead of changing this one.
                    adapter.setContents(purchaseList);
                    loadingView.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    /**
     * Repeats the initial load; tryShowContent cleared the flags after the last merge, so the new
     * pair of responses is awaited again.
     */
    public void reload() {
        loadBlockContent();
        loadPurchaseList();
    }

    /**
     * Finds the focused item's adapter position and selects the next position whose attached child
     * is focusable. An adapter position maps to a child index by subtracting the first visible
     * position: focused at 5 with 3 first visible, position 6 is checked at child index 3.
     */
    private boolean focusNextCard() {
        try {
            View cur = getActivity().getCurrentFocus();
            if (cur != null) {
                int pos = recyclerView.getChildAdapterPosition(cur);
                int first = recyclerView.getFirstVisiblePosition();
                if (pos < adapter.getItemCount()) {
                    for (int i = pos + 1; i < adapter.getItemCount(); i++) {
                        View child = recyclerView.getChildAt(i - first);
                        // Positions whose views are not attached give a null child and are
                        // skipped.
                        if (child != null && child.isFocusable()) {
                            recyclerView.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the method still returns true, so the right key
            // is consumed either way.
            e.printStackTrace();
        }
        return true;
    }

}
