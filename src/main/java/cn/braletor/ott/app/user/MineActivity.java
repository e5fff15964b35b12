/*
 * Hosts the "mine" page. It places a MineFragment built from the user navigation id, shows a
 * UID/TID line, and handles EventBus events, delivered on the main thread by the onEventMainThread
 * naming convention, by refreshing parts of the fragment. A ShowLogoutDialogEvent opens a confirm
 * dialog when this activity is on top. Confirming logs out locally, notifies the server and posts
 * UserStateEvent(false) on success or error. That event comes back into this activity's own
 * handler and refreshes the header and fragment.
 */
package cn.braletor.ott.app.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import cn.braletor.ott.app.user.entity.ShowLogoutDialogEvent;
import cn.braletor.ott.app.user.fragment.MineFragment;
import cn.braletor.ott.bean.AboutUsDataBean;
import cn.braletor.ott.eventBean.MessageEvent;
import cn.braletor.ott.eventBean.UpdateRecordEvent;
import cn.braletor.ott.eventBean.UtermMessageFlagEvent;
import cn.braletor.ott.eventBean.VipStateEvent;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.livebean.UserStateEvent;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class MineActivity extends BaseActivity {
    private MineFragment mineFragment;
    private TextView uidView;
    private DeleteRecordDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // epgIdParam is inherited from BaseActivity; when nothing set it, "1000" is used for the
        // fragment.
        if (TextUtils.isEmpty(epgIdParam)) {
            //epgid为空时使用默认值
            epgIdParam = "1000";
        }
        // Order matters: initFragment looks up uidView at its end, and updateUserInfo writes to
        // it.
        initFragment();
        updateUserInfo();
        initBackGround();
    }

    /**
     * String.format is called without a Locale, hence the lint suppression.
     */
    @SuppressLint("DefaultLocale")
    private void updateUserInfo() {
        // A userId of 0 shows only the TID, e.g. "TID:T1"; otherwise both are shown, e.g. userId
        // 42 gives "UID:42  TID:T1".
        if (BaseApplication.userId == 0) {
            uidView.setText(String.format("TID:%s", BaseApplication.publicTID));
        } else {
            uidView.setText(String.format("UID:%d  TID:%s",
                    BaseApplication.userId, BaseApplication.publicTID));
        }
    }

    /**
     * 如果用户导航id为空，则从关于我们配置中读取
     */
    private void initFragment() {
        // The fallback writes into the shared static, so later screens find the id without parsing
        // again. If the cache is empty or unparsable, the fragment receives the empty id.
        if (TextUtils.isEmpty(BaseApplication.userNavId)) {
            String aboutUsJson = BaseApplication.getCache().getAsString("config_about_us");
            if (!TextUtils.isEmpty(aboutUsJson)) {
                AboutUsDataBean bean = JSON.parseObject(aboutUsJson, AboutUsDataBean.class);
                if (bean != null) {
                    BaseApplication.userNavId = bean.getUserNavigationId();
                }
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mineFragment = MineFragment.newInstance(BaseApplication.userNavId,
                "mine", epgIdParam,null);

        transaction.replace(R.id.content, mineFragment);
        // Allowing state loss lets the commit go through even after state was saved, at the cost
        // of not restoring this transaction.
        transaction.commitAllowingStateLoss();
        uidView = (TextView) findViewById(R.id.tv_uid);
    }

    /**
     * A login state change refreshes everything: the UID/TID line, user info, play history and the
     * message marker.
     */
    public void onEventMainThread(UserStateEvent event) {
        if (event == null) {
            Lg.e("TAG", " event is null.");
            return;
        }

        updateUserInfo();
        if (mineFragment != null) {
            mineFragment.updateUserInfoView();
            mineFragment.updatePlayHistoryView();
            //刷新消息状态
            mineFragment.updateMessageView(1);
        }

    }

    public void onEventMainThread(VipStateEvent event) {
        if (event == null) {
            Lg.e("TAG", " event is null.");
            return;
        }

        if (mineFragment != null) {
            mineFragment.updateUserInfoView();
        }
    }

    public void onEventMainThread(ShowLogoutDialogEvent event) {
        if (event == null) {
            Lg.e("TAG", " event is null.");
            return;
        }
        //当前页面在最上层时弹出退出登录对话框
        if (AppManager.getAppManager().isTopActivy(this)) {
            showLogoutDialog();
        }
    }

    public void onEventMainThread(MessageEvent event) {
        if (event == null) {
            Lg.e("TAG", " event is null.");
            return;
        }
        Lg.i("TAG", "onEventMainThread: 消息设置为已读--");
        if (mineFragment != null) {
            mineFragment.updateMessageView(1);
        }
    }

    public void onEventMainThread(UtermMessageFlagEvent event) {
        if (event == null) {
            Lg.e(" event is null.");
            return;
        }
        Lg.i("TAG", "onEventMainThread: 收到消息--");
        if (mineFragment != null) {
            mineFragment.updateMessageView(1);
        }

    }

    public void onEventMainThread(UpdateRecordEvent event) {
        if (event == null) {
            Lg.e("TAG", " event is null.");
            return;
        }

        if (mineFragment != null) {
            mineFragment.updatePlayHistoryView();
        }
    }

    private void showLogoutDialog() {
        // The dialog and its listener are built once and reused on later logout requests; the
        // listener keeps a reference to this activity.
        if (deleteDialog == null) {
            deleteDialog = new DeleteRecordDialog(this, new DeleteRecordDialog.OnSureClickListener() {

                @Override
                public void onSure() {

                    // The local logout and toast happen before the server call, so the app is
                    // logged out whatever the network result. Both callbacks post
                    // UserStateEvent(false), which re-enters onEventMainThread(UserStateEvent)
                    // above.
                    BaseApplication.logoutUser();
                    ToastUtils.show_common_style(MineActivity.this, "您已退出登录");
                    //通知服务端退出登录
                    HttpRequest.getInstance().excute("userLogout",
                            new Object[]{BaseUrl.utermUrl, new HttpResponseListener() {

                                @Override
                                public void onSuccess(String str) {
                                    EventBus.getDefault().post(new UserStateEvent(false));
                                }

                                @Override
                                public void onError(String msg) {
                                    //即使注销失败，应用内仍执行登出逻辑
                                    EventBus.getDefault().post(new UserStateEvent(false));
                                }
                            }});
                    //对话框消失
                    deleteDialog.dismiss();
                    // Reports the logout click through the project's analytics helper after the
                    // dialog is closed.
                    UmengHelper.onLogoutClick(MineActivity.this);
                }
            });
        }
        // The message is set on every show; setMessage ignores empty input, so a non-empty string
        // is passed each time.
        deleteDialog.setMessage("确认要退出登录吗？");
        deleteDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the dialog, and this activity captured by its listener, be
        // released.
        deleteDialog = null;
    }

}
