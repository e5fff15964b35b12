/*
 * Shows a one-off diagnostics screen for support: current time, login user ID, local terminal ID,
 * IP, MAC address and app version. It also shows a feedback QR code and a QQ group taken from the
 * cached "config_about_us" JSON. Everything is filled once in onCreate, and nothing refreshes
 * afterwards.
 */
package cn.braletor.ott.app.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.bean.AboutUsDataBean;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.DeviceUtils;
import cn.braletor.ott.lib.utils.IPv4Utils;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.wequick.small.Small;

public class ProblemFeedbackActivity extends BaseActivity {
    String publicTid;
    String versionName;
    long userId;
    String feedbackQrCodeFid;
    String companyQq;

    AboutUsDataBean aboutUsData;
    TextView titleTimeView;
    TextView userIdView;
    TextView localIdView;
    TextView macAddressView;
    TextView customerPhoneView;
    ImageView feedbackQrcodeView;
    TextView versionView;
    TextView ipView;
    private String aboutUsJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_feedback);
        // Logs the version that the Small plugin framework reports for this plugin bundle.
        Lg.i("TAG", "我的当前插件版本versionCode : " + Small.getBundleVersions().get("cn.braletor.ott.app.user"));
        initBackGround();// 添加背景图
        titleTimeView = (TextView) findViewById(R.id.title_time);
        userIdView = (TextView) findViewById(R.id.user_idname_content);
        localIdView = (TextView) findViewById(R.id.local_idname_content);
        macAddressView = (TextView) findViewById(R.id.local_mac_address_content);
        customerPhoneView = (TextView) findViewById(R.id.customerphone_content);
        feedbackQrcodeView = (ImageView) findViewById(R.id.feedback_qrcode_img);
        versionView = (TextView) findViewById(R.id.local_pg_num);
        ipView = (TextView) findViewById(R.id.ip_content);
        // 获得date
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The time is formatted once at creation, so it does not change while the screen stays
        // open.
        titleTimeView.setText(sdf.format(new Date(date)));

        // 获取本地ID
        publicTid = UserApplication.publicTID;
        // 获取用户ID
        userId = UserApplication.userId;

        // 一键反馈所需数据的装填
        try {
            // If getting the IP throws, the exception is only printed and the view keeps its
            // layout text.
            String useIP = IPv4Utils.getLocalIP();
            ipView.setText(useIP);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A user ID of 0 is shown as not logged in.
        if (userId == 0) {
            userIdView.setText("用户未登录");
        } else {
            userIdView.setText(String.valueOf(userId));
        }
        // 本地ID
        localIdView.setText(publicTid);

        // 添加有线 WiFi Mac 地址
        String mac = DeviceUtils.getLanMac();
        // The MAC comes from the wired interface first, then Wi-Fi, then the Java interface
        // lookup. A null or empty result moves on to the next source.
        if (mac == null || mac.equals("")) {
            mac = DeviceUtils.getWlanMac(this);
            if (mac == null || mac.equals("")) {
                mac = DeviceUtils.useJavaInterFace();
            }
        }
        macAddressView.setText(mac);

        aboutUsJson = BaseApplication.getCache().getAsString("config_about_us");
        // Without cached about-us JSON, the QR code, QQ group and version name are all left at
        // their layout defaults.
        if (aboutUsJson != null && aboutUsJson != "") {
            aboutUsData = JSON.parseObject(aboutUsJson, AboutUsDataBean.class);
            if (aboutUsData != null) {
                feedbackQrCodeFid = aboutUsData.getNew_feedbackQrCodeFid();
                companyQq = aboutUsData.getCompanyQQ();
                System.out.println("意见反馈二维码" + feedbackQrCodeFid);
                System.out.println("意见反馈电话" + companyQq);
                if (feedbackQrCodeFid != null) {
                    // R.drawable.feedback_qrcode is passed to the image loader along with the
                    // fetched ID and the target view.
                    ImageFetcher.getInstance().loadImage(feedbackQrCodeFid, feedbackQrcodeView, R.drawable.feedback_qrcode);
                }
                if (companyQq != null && !companyQq.equals("")) {
                    customerPhoneView.setText("QQ群:" + companyQq);
                }
                try {
                    // The version name is read here, inside the about-us branch, so it is shown
                    // only when that config parsed. Lookup failures are ignored.
                    versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                    if (versionName != null && !versionName.equals("")) {
                        versionView.setText(versionName);
                    }
                } catch (Exception e) {
                }

            }
        }
    }
}
