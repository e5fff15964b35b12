/*
 * Shows the account centre, a three-item menu whose selection switches between member centre,
 * vouchers and purchase records in one container. Each fragment is created on its first selection,
 * then hidden and shown rather than replaced. The initial tab comes from an intent extra or the
 * Small URI fragment. The menu is built only when logged in; otherwise onResume shows a login
 * prompt whose back key closes the screen. A login event builds the menu, a logout event finishes
 * the activity, and order update events reload whichever fragments already exist.
 */
package cn.braletor.ott.app.user;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.braletor.ott.app.user.entity.UpdateOrderListEvent;
import cn.braletor.ott.app.user.fragment.CouponFragment;
import cn.braletor.ott.app.user.fragment.MemberCenterFragment;
import cn.braletor.ott.app.user.fragment.PurchaseRecordFragment;
import cn.braletor.ott.bean.Menu;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.MenuView;
import cn.braletor.ott.livebean.UserStateEvent;

import java.util.ArrayList;
import java.util.List;

import net.wequick.small.Small;

/**
 * 个人中心
 * 包括：会员中心，代金券，交易记录
 */
public class MyAccountActivity extends BaseActivity implements MenuView.OnItemSelectedListener {
    private MenuView menuView;

    private List<Menu> menus;

    /**
     * The fragment now shown; it is hidden before another is shown, so only one is visible at a
     * time.
     */
    private Fragment currentFragment;

    private MemberCenterFragment userInfoFragment;
    private CouponFragment voucherFragment;
    private PurchaseRecordFragment expensesFragment;
    /**
     * Becomes true only inside the posted runnable in setupMenu. Until then, onItemSelected
     * ignores selections unless the initial tab is member centre, so selections fired while the
     * menu is filled do not show tab 0 when another tab was asked for.
     */
    private boolean menuReady;

    private final int TAB_USER_INFO = 0;
    private final int TAB_VOUCHER = 1;
    private final int TAB_EXPENSES = 2;
    /**
     * -1 means nothing has been shown yet, so the first selection of position 0 is not skipped by
     * the equality check.
     */
    private int selectedTab = -1;

    private int initialTab = 0;
    private LoginDialog loginPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        Intent i = getIntent();
        // The intent extra is read only when BaseActivity has not already set epgIdParam; "1000"
        // is the last fallback.
        if (TextUtils.isEmpty(epgIdParam)) {
            //未传递epgid时设置默认值
            epgIdParam = i.getStringExtra("epgid");
            if (TextUtils.isEmpty(epgIdParam)) {
                Lg.e("start MyAccountActivity epgid is null.");
                epgIdParam = "1000";
            }
        }

        String activity_load_fragment_extra = i.getStringExtra("activity_load_fragment_extra");

        if (TextUtils.isEmpty(activity_load_fragment_extra)) {
            //通过Small的Uri获取参数
            activity_load_fragment_extra = Util.getFrag(Small.getUri(this));
            if (TextUtils.isEmpty(activity_load_fragment_extra)) {
                Lg.e("start HisAndColActivity params is invalid.");
                activity_load_fragment_extra = "";
            }
        }

        // An empty or unrecognised name keeps the initial tab at member centre (0).
        if (activity_load_fragment_extra.equalsIgnoreCase("user_info")) {
            initialTab = TAB_USER_INFO;
        } else if (activity_load_fragment_extra.equalsIgnoreCase("voucher_list")) {
            initialTab = TAB_VOUCHER;
        } else if (activity_load_fragment_extra.equalsIgnoreCase("expenses_record")) {
            initialTab = TAB_EXPENSES;
        }
        initViews();

        // When logged out, the menu waits until a login UserStateEvent calls setupMenu.
        if (BaseApplication.isLogin) {
            setupMenu();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while logged out, so the prompt reappears after returning to this
        // screen; the dialog and its key listener are created only once.
        if (!BaseApplication.isLogin) {
            //未登录,弹出登录提示框
            if (loginPromptDialog == null) {
                loginPromptDialog = new LoginDialog.LoginDialogBuilder(this)
                        .create();
                loginPromptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        boolean ret = false;
                        // Only the back key's down event is consumed; other keys and the up event
                        // return false so the dialog handles them normally. When home_launch is
                        // set, the home screen is launched before closing.
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            if (home_launch) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                startActivity(intent);
                            }
                            loginPromptDialog.dismiss();
                            finish();
                            ret = true;
                        }
                        return ret;
                    }
                });
            }

            loginPromptDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the prompt window from outliving the activity.
        if (loginPromptDialog != null) {
            loginPromptDialog.dismiss();
            loginPromptDialog = null;
        }
    }

    private void initViews() {
        initBackGround();
        menuView = (MenuView) findViewById(R.id.v_menu);
        menuView.setOnItemSelectedListener(this);
    }

    private void setupMenu() {
        menus = new ArrayList<Menu>();
        menus.add(new Menu("会员中心"));
        menus.add(new Menu("代金券"));
        menus.add(new Menu("交易记录"));
        menuView.setData(menus);
        // Posting waits until the list is ready. menuReady is set before setSelection so the
        // selection callback it triggers passes the gate in onItemSelected and shows initialTab.
        menuView.getRvMenu().post(new Runnable() {
            @Override
            public void run() {
                menuView.getRvMenu().requestFocus();
                menuReady = true;
                menuView.getRvMenu().setSelection(initialTab);
            }
        });
    }

    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
        // Re-selecting the current position does nothing, so no empty transaction is committed.
        if (selectedTab == position) return;
        if ((menuReady) || initialTab == TAB_USER_INFO) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            switch (position) {
                case TAB_USER_INFO:
                    if (userInfoFragment == null) {
                        userInfoFragment = MemberCenterFragment.newInstance(epgIdParam);
                        // The tag is the position as text, e.g. "1" for vouchers; the add happens
                        // only once per fragment.
                        ft.add(R.id.rl_content, userInfoFragment, String.valueOf(position));
                    }
                    ft.show(userInfoFragment);
                    currentFragment = userInfoFragment;
                    break;

                case TAB_VOUCHER:
                    if (voucherFragment == null) {
                        voucherFragment = CouponFragment.newInstance();
                        ft.add(R.id.rl_content, voucherFragment, String.valueOf(position));
                    }
                    ft.show(voucherFragment);
                    currentFragment = voucherFragment;
                    break;

                case TAB_EXPENSES:
                    if (expensesFragment == null) {
                        expensesFragment = PurchaseRecordFragment.newInstance();
                        ft.add(R.id.rl_content, expensesFragment, String.valueOf(position));
                    }
                    ft.show(expensesFragment);
                    currentFragment = expensesFragment;
                    break;
            }
            ft.commitAllowingStateLoss();
            // selectedTab is updated only when a transaction actually ran, so a selection ignored
            // by the menuReady gate can be repeated later.
            selectedTab = position;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The member centre fragment gets the first chance at every key; when handleLogoutKey
        // returns true the key is consumed.
        if (currentFragment != null && currentFragment instanceof MemberCenterFragment
                && ((MemberCenterFragment) currentFragment).handleLogoutKey(keyCode, event)) {
            return true;
        } else if (menuView.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment != null && currentFragment instanceof MemberCenterFragment) {
                ((MemberCenterFragment) currentFragment).focusFirstCard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新各栏目的订单信息
     */
    public void onEventMainThread(UpdateOrderListEvent event) {
        // Events with isUpdate false are dropped the same way as null ones.
        if (event == null || !event.isUpdate()) {
            Lg.e("PayActivity", " event is null.");
            return;
        }
        // Only fragments already created are refreshed; purchase records use refresh instead of
        // reload.
        if(userInfoFragment != null){
            userInfoFragment.reload();
        }
        if(voucherFragment != null){
            voucherFragment.reload();
        }
        if(expensesFragment != null){
            expensesFragment.refresh();
        }
    }

    public void onEventMainThread(UserStateEvent event) {
        if (event == null) {
            Lg.e("TAG", " event is null.");
            return;
        }
        Log.i("TAG", "UserStateEvent:" + event.isLogined());
        if (loginPromptDialog != null) {
            loginPromptDialog.dismiss();
        }
        // Clearing the reference makes the next logged-out onResume build a fresh prompt.
        loginPromptDialog = null;
        // The menu is built on login only when this activity is on top.
        if (event.isLogined() && AppManager.getAppManager().isTopActivy(this)) {
            setupMenu();
        }
        if (!event.isLogined()) {
            //未登录时关闭本界面
            finish();
        }
    }
}
