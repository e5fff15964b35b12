/*
 * Shows the logged-in user's profile and a vertical grid of member packages, and lets the user log
 * out. onViewCreated fills the profile views, wires key and focus handling, then starts two
 * requests: getBlockContent loads the catalog into indexContents and getOrderList turns purchase
 * records into payedList. Each callback sets its own flag and calls integrationList, which only
 * proceeds once both flags are set. It marks catalog items that were bought, appends a header and
 * the catalog to payedList, and posts message 3000 so the handler gives the list to the adapter
 * and hides the loading view. update repeats both requests, and the merge needs both callbacks
 * again each time.
 */
package cn.braletor.ott.app.user;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.user.adapter.PackageAdapter;
import cn.braletor.ott.app.user.entity.BlockContentBean;
import cn.braletor.ott.app.user.entity.ContentBean;
import cn.braletor.ott.app.user.entity.PurchaseRecordList;
import cn.braletor.ott.app.user.widgets.PackageViewHolder;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.SimpleHttpResponseListener;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.livebean.UserStateEvent;

import com.alibaba.fastjson.JSON;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MemberCenterFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Shared by the bounce springs made when Down is pressed at the list's lower border; each one
     * removes itself once at rest.
     */
    SpringSystem springSystem = SpringSystem.create();
    private CTVRecyclerView rvMyPackage;
    private PackageAdapter myPackageAdapter;
    private Button btnLogout;
    /**
     * Catalog from the block request; replaced only by a non-empty response, so an empty or failed
     * reload keeps the previous list.
     */
    private List<ContentBean> indexContents;
    /**
     * Starts as the purchased items and, after integrationList, is the whole list handed to the
     * adapter: purchases (or one placeholder), then a header, then the catalog.
     */
    private List<ContentBean> payedList;
    private Drawable logoutFocus;
    private Drawable logoutUnFocus;
    private String epgid;
    private View loading;

    /**
     * Completion flags for the order and block requests; integrationList waits for both and clears
     * them after merging.
     */
    private boolean isPayedGet;
    private boolean isUnPayedGet;


    /**
     * Delivers the merged list to the adapter; integrationList posts message 3000 here instead of
     * touching the views from the response callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    myPackageAdapter.setData(payedList);
                    loading.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });


    /**
     * Factory that stores epgid in the arguments bundle, which onCreate reads back.
     */
    public static MemberCenterFragment newInstance(String epgid) {
        MemberCenterFragment newFragment = new MemberCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("epgid", epgid);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            Lg.e("start MemberCenterFragment params is invalid.");
        } else {
            // The default applies when the key is missing or null, and the empty check below
            // covers an empty string, so epgid ends as "1000" in both cases. Without arguments it
            // stays null.
            epgid = bundle.getString("epgid","1000");
            if (TextUtils.isEmpty(epgid)) {
                Lg.e("start MemberCenterFragment epgid is invalid.");
                epgid = "1000";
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
        loading = view.findViewById(R.id.loading);

        payedList = new ArrayList<>();
        rvMyPackage = (CTVRecyclerView) view.findViewById(R.id.recyclerview);

        rvMyPackage.setHasFixedSize(true);//设置item固定大小，优化性能
        rvMyPackage.setInterceptKeyEvent(true);
        rvMyPackage.setSelectFirstVisiblePosition(false);

        HomeSpannableGridLayoutManager gridLayoutManager = new HomeSpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL,
                120,
                120);
        rvMyPackage.setLayoutManager(gridLayoutManager);
        rvMyPackage.setSelectedItemOffset(DisplayUtils.getPxOnHDpi(350), DisplayUtils.getPxOnHDpi(100));
        rvMyPackage.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(68));
        // Only key-down events of Down and Right at the list border are consumed; anything else
        // returns false and is left to the default handling.
        rvMyPackage.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {

            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Down at the bottom border has no next row, so the focused view is put 20 px
                    // lower and a loosely damped spring (tension 100, friction 1) pulls its
                    // translationY back to 0, giving a short bounce.
                    final Spring spring = springSystem.createSpring();
                    spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1));
                    spring.addListener(new Performer(getActivity().getCurrentFocus(), View.TRANSLATION_Y));
                    // The spring leaves the system once the bounce has come to rest.
                    spring.addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringAtRest(Spring spring) {
                            spring.destroy();
                        }
                    });
                    spring.setCurrentValue(20);
                    spring.setEndValue(0);

                    // Consuming the key keeps focus on the current item.
                    flag = true;
                }//按下右键
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Right at the border is always consumed, because handleBorderInRight returns
                    // true on every path.
                    flag = handleBorderInRight();
                }

                return flag;

            }
        });
        myPackageAdapter = new PackageAdapter(getActivity());
        rvMyPackage.setAdapter(myPackageAdapter);

        //user name
        ((TextView) view.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(BaseApplication.userName) ? "未知" : BaseApplication.userName);
        //user id
        ((TextView) view.findViewById(R.id.tv_id)).setText("用户ID " + BaseApplication.userId);
        //user mobilephone
        if (!TextUtils.isEmpty(BaseApplication.mobile)) {
            ((TextView) view.findViewById(R.id.tv_mobile)).setText("注册手机 " + BaseApplication.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        //user pic
        ImageFetcher.getInstance().loadCircleImage(BaseApplication.userPic, 2130837683, (ImageView) view.findViewById(R.id.iv_avatar));

        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnFocusChangeListener(this);
        btnLogout.setOnClickListener(this);

        // setCompoundDrawables uses the drawables' existing bounds, so both icons get a fixed 35
        // px square, scaled by getPxOnHDpi, before use.
        logoutFocus = getResources().getDrawable(R.drawable.user_logout_focused);
        logoutFocus.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));

        logoutUnFocus = getResources().getDrawable(R.drawable.user_logout_normal);
        logoutUnFocus.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));

        // Unfocused icon first; onFocusChange swaps the two as the button gains or loses focus.
        btnLogout.setCompoundDrawables(logoutUnFocus, null, null, null);

        // Moving up with no target inside the list is always consumed; focus jumps to the logout
        // button only when the first visible position is 0, otherwise it stays put. Moving right
        // from the last item is consumed too: with 5 items, focus on position 4 matches 5 - 1.
        rvMyPackage.setFocusHandler(new TvRecyclerView.FocusHandler() {

            @Override
            public boolean handle(View focus, int direction) {
                boolean result = false;
                if (null == focus && direction == View.FOCUS_UP) {
                    //列表在顶部时焦点移到退出按钮
                    if (rvMyPackage.getFirstVisiblePosition() == 0) {
                        btnLogout.requestFocus();
                    }
                    //自己处理Focus
                    result = true;
                } else if (direction == View.FOCUS_RIGHT) {
                    View currentView = getActivity().getCurrentFocus();

                    if (currentView != null) {
                        //当前焦点位置
                        int adapterPosition = rvMyPackage.getChildAdapterPosition(currentView);
                        //已是最后一项
                        if (adapterPosition == myPackageAdapter.getItemCount() - 1) {
                            result = true;
                        }
                    }
                }
                return result;
            }
        });
        // Both start at once; whichever answers last triggers the merge, so their order of
        // completion does not matter.
        getBlockContent();
        getOrderList();
    }

    /**
     * Gives the list focus, then selects the first attached child whose holder is a
     * PackageViewHolder, skipping children of other holder types; the loop index is the child
     * index among the attached views.
     */
    public void setFirstFocus() {
        rvMyPackage.requestFocus();
        for (int i = 0; i < rvMyPackage.getChildCount(); i++) {
            View v = rvMyPackage.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = rvMyPackage.getChildViewHolder(v);
            if (viewHolder instanceof PackageViewHolder) {
                rvMyPackage.setSelection(i);
                break;
            }
        }
    }

    /**
     * Returns true when the key was handled here. Down from the logout button goes into the list;
     * Right from elsewhere goes to the logout button when the adapter holds a single item of view
     * type 2.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (btnLogout.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            setFirstFocus();
            result = true;
        } else if (!btnLogout.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (myPackageAdapter != null && myPackageAdapter.getItemCount() == 1 && myPackageAdapter.getItemViewType(0) == 2) {
                Log.i("TAG", " btnLogout.requestFocus();");
                btnLogout.requestFocus();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.btn_logout:
                if (hasFocus) btnLogout.setCompoundDrawables(logoutFocus, null, null, null);
                else btnLogout.setCompoundDrawables(logoutUnFocus, null, null, null);
                break;
            default:
                break;
        }
    }


    /**
     * Local logout comes first: user state is cleared, UserStateEvent(false) is posted and a toast
     * shown before the server logout request is sent. The request's result is ignored and the
     * activity finishes at once without waiting for it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                UmengHelper.onLogoutClick(getActivity());
                BaseApplication.logoutUser();
                EventBus.getDefault().post(new UserStateEvent(false));
                ToastUtils.show_common_style(getActivity(), "您已退出登录");

                HttpRequest.getInstance().excute("userLogout", new Object[]
                                {BaseUrl.utermUrl, new HttpResponseListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                    }

                                    @Override
                                    public void onError(String err) {
                                    }
                                }
                                });
                //finish user activity
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading view, which stays until the handler receives message 3000 after both
     * requests complete. The request is sent with the EPG URL, epgid and two zero arguments.
     */
    private void getBlockContent() {
        loading.setVisibility(View.VISIBLE);
        HttpRequest.getInstance().excute("getBlockContent",
                new Object[]{BaseApplication.epgUrl, epgid, 0, 0, new SimpleHttpResponseListener<BlockContentBean>() {
                    @Override
                    public void onSuccess(BlockContentBean blockContent) {

                        if (null != blockContent && null != blockContent.getData()
                                && null != blockContent.getData().getIndexContents()
                                && blockContent.getData().getIndexContents().size() > 0) {
                            indexContents = blockContent.getData().getIndexContents();
                        }
                        // The flag is set even when the response holds no items, so an empty
                        // catalog does not block the merge.
                        isUnPayedGet = true;
                        integrationList();
                    }

                    @Override
                    public void onError(String error) {
                        // A failed catalog request still counts as complete; the merge then uses
                        // whatever indexContents already holds.
                        isUnPayedGet = true;
                        integrationList();
                        Log.e("TAG", "getBlockContent onError , " + (error == null ? "" : error));
                    }
                }
                });
    }

    /**
     * Requests purchase records with arguments 0 and 100 and converts each into a ContentBean of
     * package type 3, using the product id, image, name and expiry time.
     */
    private void getOrderList() {
        HttpRequest.getInstance().excute("getPaymentList", new Object[]
                {BaseApplication.bmsurl, 0, 100, new HttpResponseListener() {
                            @Override
                            public void onSuccess(String response) {
                                // Cleared first so a repeated load replaces the earlier purchases
                                // instead of adding to them; this also drops the header and
                                // catalog appended by the last merge.
                                payedList.clear();
                                PurchaseRecordList purchaseRecordList = JSON.parseObject(response, PurchaseRecordList.class);
                                if (null != purchaseRecordList && null != purchaseRecordList.getDataList()
                                        && purchaseRecordList.getDataList().size() > 0) {
                                    List<PurchaseRecordList.DataListBean> dataList = purchaseRecordList.getDataList();
                                    for (PurchaseRecordList.DataListBean data : dataList) {
                                        ContentBean contentBean = new ContentBean();
                                        contentBean.setContentId(data.getProductId());
                                        contentBean.setImg(data.getImageUrl());
                                        contentBean.setDisplayName(data.getProductName());
                                        contentBean.setPackageType(3);
                                        // The expiry time is stored as play time; integrationList
                                        // copies it onto the matching catalog item.
                                        contentBean.setPlayTime(data.getExpTime());
                                        payedList.add(contentBean);
                                    }
                                }

                                isPayedGet = true;
                                integrationList();
                            }

                            @Override
                            public void onError(String err) {
                                // The list of the last load is dropped too, so it is not merged again.
                                payedList.clear();
                                isPayedGet = true;
                                integrationList();
                                Log.e("TAG", "getOrderList onError , " + (err == null ? "" : err));
                            }
                        }
                        });
    }


    /**
     * Runs on every callback but only merges when both flags are set. Example: purchases A and B
     * with catalog A, C, D gives A, B, header "3", A, C, D, where the catalog's A now has type 3
     * and A's expiry time. With no purchases and no catalog the list holds only the type-2
     * placeholder.
     */
    private void integrationList() {
        if (isPayedGet && isUnPayedGet) {
            isPayedGet = false;
            isUnPayedGet = false;

            // An empty purchase list gets one type-2 entry without a content id, so the list
            // handed to the adapter is never empty.
            if (payedList.size() == 0) {
                ContentBean contentBean = new ContentBean();
                contentBean.setPackageType(2);
                payedList.add(contentBean);
            }


            if (null != indexContents && indexContents.size() > 0) {
                for (ContentBean contentBeanOrder : payedList) {
                    // Entries without a content id, such as the placeholder, cannot match any
                    // catalog item.
                    if (TextUtils.isEmpty(contentBeanOrder.getContentId())) {
                        continue;
                    }
                    for (int i = 0; i < indexContents.size(); i++) {
                        // Only the first catalog item with the same id is marked; the marks are
                        // set on the indexContents objects themselves and so remain for later
                        // merges.
                        if (contentBeanOrder.getContentId().equals(indexContents.get(i).getContentId())) {
                            indexContents.get(i).setPackageType(3);
                            indexContents.get(i).setPlayTime(contentBeanOrder.getPlayTime());
                            break;
                        }
                    }
                }

                ContentBean headerBean = new ContentBean();
                headerBean.setPackageType(1);
                headerBean.setDisplayName("全部会员产品");
                // The header's content id carries the catalog size as text, e.g. "3" for three
                // items.
                headerBean.setContentId(indexContents.size() + "");
                payedList.add(headerBean);
                payedList.addAll(indexContents);
            }

            // Hand-off to the handler, which sets the adapter data and hides the loading view.
            handler.sendEmptyMessage(3000);
        }


    }

    /**
     * Re-runs both requests. payedList is cleared in the order callbacks, but indexContents
     * persists if the block call returns empty.
     */
    public void update() {
        getBlockContent();
        getOrderList();
    }


    /**
     * Moves selection to the next focusable item after the focused one. Adapter positions become
     * child indexes by subtracting the first visible position: with first visible 4 and focus on
     * 6, position 7 is child 3. A position with no attached child gives null from getChildAt and
     * is skipped.
     */
    private boolean handleBorderInRight() {
        try {
            View currentView = getActivity().getCurrentFocus();
            if (currentView != null) {
                //当前焦点位置
                int adapterPosition = rvMyPackage.getChildAdapterPosition(currentView);
                //第一个显示在页面的位置
                int firstVisiblePosition = rvMyPackage.getFirstVisiblePosition();
                if (adapterPosition < myPackageAdapter.getItemCount()) {
                    //选中右侧第一个可获取焦点的元素
                    for (int i = adapterPosition + 1; i < myPackageAdapter.getItemCount(); i++) {

                        View child = rvMyPackage.getChildAt(i - firstVisiblePosition);

                        if (child != null && child.isFocusable()) {
                            rvMyPackage.setSelection(i);
                            return true;
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
