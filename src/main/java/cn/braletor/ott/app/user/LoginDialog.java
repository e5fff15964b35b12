/*
 * Shows a full-screen login dialog with a QR code built from a login link fetched from the server,
 * and polls the server for the user's login state while the dialog is attached to its window.
 * LoginDialogBuilder inflates the layout, sets a blurred background and requests the link. The
 * link response is stored in a field and handed to a Handler, which encodes the QR bitmap on the
 * thread that created the builder. The poll timer starts on attach and stops on detach, after its
 * third run, or on the first response that carries user data. That response saves the user, posts
 * a UserStateEvent and shows a toast.
 */
package cn.braletor.ott.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.braletor.ott.app.user.entity.UserLoginStatus;
import cn.braletor.ott.bean.UserBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.UserHelper;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ZxingHandler;
import cn.braletor.ott.livebean.UserStateEvent;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class LoginDialog extends Dialog {

    private static String tag;
    private Timer pollTimer;
    private int pollCount;
    private TimerTask pollTask;
    private int pollDelay = 20000;
    private int pollPeriod = 10000;

    public LoginDialog(Context context) {
        super(context);
    }

    public LoginDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops further poll runs once the dialog leaves the window, so no request is sent for a
        // dialog that is no longer visible.
        pollTimer.cancel();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The count and timer are created fresh on each attach, so a dialog that is shown again
        // gets a new budget of three polls.
        pollCount = 0;
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                pollLoginStatus();
                // Counts requests sent, not responses received, because pollLoginStatus only
                // starts an asynchronous request.
                pollCount++;

                // Caps polling at three runs: with the 20000 ms delay and 10000 ms period they
                // fall at about 20 s, 30 s and 40 s after attach.
                if (pollCount == 3) {
                    pollTimer.cancel();
                }
                Log.i("TAG", "" + pollCount);
            }
        };

        // Timer runs the task on its own background thread, not on the UI thread.
        pollTimer.schedule(pollTask, pollDelay, pollPeriod);

        UmengHelper.onLoginClick(getContext());
    }

    /**
     * Timer查询用户登录状态,最多查询3次
     */
    private void pollLoginStatus() {
        HttpRequest.getInstance().excute("getUserLoginStatus", new Object[]{BaseUrl.utermUrl, new HttpResponseListener() {
            @Override
            public void onSuccess(String content) {

                UserLoginStatus userLoginStatus = JSON.parseObject(content, UserLoginStatus.class);
                // A null parse result, a code other than 200 or missing data is treated as "not
                // logged in yet", and the timer keeps running.
                if (userLoginStatus != null && userLoginStatus.getCode() == 200 && userLoginStatus.getData() != null) {
                    // Cancelled before the user is saved, so a later run cannot start a second
                    // login for the same scan.
                    pollTimer.cancel();

                    UserBean userBean = userLoginStatus.getData();
                    // The isLogin check makes a duplicate success a no-op: nothing is saved again,
                    // no event is posted and no toast is shown.
                    if (userBean != null && !BaseApplication.isLogin) {
                        // 保存UserBean信息
                        BaseApplication.saveUserInfo(userBean);

                        // Sent only after saveUserInfo, so this request and the VIP check come
                        // after the new user's info has been stored.
                        HttpRequest.getInstance().excute("userLoginSet", new Object[]{BaseApplication.userId});

                        UserHelper.checkVipStatus();

                        // Posted so that other screens listening for UserStateEvent, such as
                        // UserActivity, can refresh for the logged-in user.
                        EventBus.getDefault().post(new UserStateEvent(true));

                        // 登录成功提示
                        final Activity activity = BaseApplication.getAppManager().currentActivity();
                        if (activity != null) {
                            // 友盟统计
                            UmengHelper.onLoginSuccess(activity);

                            // The response may arrive off the UI thread, so the toast is posted to
                            // the current Activity's UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show_common_style(activity, "您已成功登录示例应用");
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("TAG", "getUserLoginStatus onError , " + (errorMsg == null ? "" : errorMsg));
            }
        }});
    }

    /**
     * Builds the dialog and loads its QR code. create() must be called on a thread with a Looper,
     * because the Handler field below binds to the looper of the thread that constructs the
     * builder.
     */
    public static class LoginDialogBuilder {

        private Context context;
        private String loginUrl;
        private ImageView qrCodeView;
        // result listener
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {

                    // Message 1001 is sent only by requestLoginUrl after loginUrl has been set, so
                    // loginUrl is filled in here.
                    case 1001:// 获取到登录链接, 生成二维码

                        Log.i("TAG", "wxBindUrl:" + loginUrl);

                        // Encodes a square bitmap whose side is 468 converted by getPxOnHDpi; a
                        // null result leaves the image view unchanged.
                        Bitmap qrCodeBitmap = ZxingHandler.encode(loginUrl,
                                DisplayUtils.getPxOnHDpi(468), DisplayUtils.getPxOnHDpi(468));

                        if (qrCodeBitmap != null) {
                            qrCodeView.setImageBitmap(qrCodeBitmap);
                        }

                        break;
                    default:
                        break;

                }
                // Returning false from a Handler.Callback lets the Handler's own handleMessage run
                // as well.
                return false;
            }
        });

        public LoginDialogBuilder(Context context) {
            this.context = context;
        }

        public LoginDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The DialogFullscreen theme and the screen-sized width and height below make the
            // dialog cover the whole screen.
            LoginDialog dialog = new LoginDialog(context, R.style.DialogFullscreen);
            View layout = inflater.inflate(R.layout.dialog_login, null);
            dialog.setContentView(layout);

            WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
            lay.width = BaseApplication.ScreenWidth;
            lay.height = BaseApplication.ScreenHeight;

            // Must be assigned before requestLoginUrl runs, because the Handler draws the QR code
            // into this view when the link arrives.
            qrCodeView = (ImageView) layout.findViewById(R.id.iv_qrcode);

            ImageView backgroundView = (ImageView) layout.findViewById(R.id.iv_backgroud);
            // The builder's context must be an Activity, since it is cast here to blur the screen
            // behind the dialog; any other Context throws ClassCastException.
            backgroundView.setImageBitmap(Util.blur((Activity) context));

            // The request is asynchronous, so the dialog is returned before the QR code is shown;
            // the image is filled in when the link arrives.
            requestLoginUrl();

            return dialog;
        }

        /**
         * 获取登录链接
         */
        private void requestLoginUrl() {
            HttpRequest.getInstance().excute("getLoginUrl", new Object[]{BaseApplication.wxBindUrl, new HttpResponseListener() {
                @Override
                public void onSuccess(String content) {
                    // The raw response body is used as the link, and it is stored before the
                    // message is sent so the Handler reads the new value.
                    loginUrl = content;
                    handler.sendEmptyMessage(1001);
                }

                @Override
                public void onError(String errorMsg) {
                    // On failure only a log line is written, and the QR view stays empty.
                    Log.e("TAG", "getLoginUrl onError , " + (errorMsg == null ? "" : errorMsg));
                }
            }});
        }
    }
}
