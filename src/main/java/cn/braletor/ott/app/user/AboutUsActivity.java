/*
 * Builds the about screen. It shows the current clock time once at creation, then the version name
 * and TID from static fields on UserApplication. It finds a MAC address by trying the wired
 * lookup, then the wireless one, then a fallback, each only when the step before gave nothing.
 * Last, if the cached about-us JSON is present, it parses it and fills in company name, service
 * phone, email and the QR code image.
 */
package cn.braletor.ott.app.user;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.bean.AboutUsDataBean;
import cn.braletor.ott.bean.AboutUsResultBean;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.DeviceUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.wequick.small.Small;

/**
 * 关于我们Activity
 */
public class AboutUsActivity extends BaseActivity {
    
    TextView timeView;

    AboutUsDataBean dataBean;
    String companyName;
    String companyEmail;
    String qrCodeFid;
    String serviceTel;
    String tid;
    String versionName;
    String macAddress;
    
    TextView companyNameView;
    TextView servicePhoneView;
    TextView companyEmailView;
    TextView versionView;
    TextView macAddressView;
    TextView tidView;
    ImageView qrCodeView;

    AboutUsResultBean resultBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abount_as);
        //获取当前插件的版本号
        Lg.i("TAG", "我的当前插件版本versionCode : " + Small.getBundleVersions().get("cn.braletor.ott.app.user"));
        initBackGround();
        timeView = (TextView) findViewById(R.id.title_time);
        qrCodeView = (ImageView) findViewById(R.id.abount_us_qrcode);
        companyNameView = (TextView) findViewById(R.id.companyname);
        servicePhoneView = (TextView) findViewById(R.id.servicephone);
        companyEmailView = (TextView) findViewById(R.id.company_email);
        versionView = (TextView) findViewById(R.id.version_content);
        macAddressView = (TextView) findViewById(R.id.mac_address_content);
        tidView = (TextView) findViewById(R.id.abount_us_tid_content);
        
        // The time is formatted once here and never updated afterwards, so the title keeps the
        // minute at which the screen opened, e.g. "14:05".
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String date = formatter.format(new Date(time));
        timeView.setText(date);
        //从缓存中获取关于我们的所有信息
        String result = BaseApplication.getCache().getAsString("config_about_us");
        tid = UserApplication.publicTID;
        
        versionName = UserApplication.versionName;
        System.out.println("版本号"+versionName);
        // Version and TID are set before the cache check below, so they show even when the early
        // return is taken.
        versionView.setText(versionName);
        tidView.setText(tid);
        //获取到当前电视的mac地址
        String mac = DeviceUtils.getLanMac();//获取有线的mac地址
        // Each fallback runs only when the previous lookup returned null or an empty string; if
        // all three fail, null reaches setText and the view is left empty.
        if(mac == null || mac.equals("")){
            //为空时获取无线的mac地址
            mac = DeviceUtils.getWlanMac(this);
        }
        if(mac == null || mac.equals("")){
            //为空是直接使用java的接口去获取
            mac = DeviceUtils.useJavaInterFace();
        }
        macAddressView.setText(mac);
        // With no cached config the method stops here. Company name, phone, email and QR code keep
        // whatever the layout defines, while MAC, version and TID are already filled in.
        if (null == result || result == "") {
            return;
        } else {
            dataBean = JSON.parseObject(result, AboutUsDataBean.class);
            // The parse result is null-checked, so a cached value that yields no bean leaves the
            // same defaults as the early return.
            if(dataBean != null){
                companyName = dataBean.getCompanyName();
                companyEmail = dataBean.getCompanyEmail();
                qrCodeFid = dataBean.getNew_qrCodeFid();
                serviceTel = dataBean.getServiceTel();
                
                System.out.println("公司名字"+companyName);
                System.out.println("公司邮箱"+companyEmail);
                System.out.println("公司电话"+serviceTel);
                System.out.println("关于我们二维码图"+qrCodeFid);
                //如果不为空就显示公司名称
                if(companyName!= null && !companyName.equals("")){
                    companyNameView.setText(companyName);
                }
                
                //显示客服电话
                if(serviceTel != null && !serviceTel.equals("")){
                    servicePhoneView.setText(serviceTel);
                }
                //显示公司邮箱
                if(companyEmail != null && !companyEmail.equals("")){
                    companyEmailView.setText(companyEmail);
                }
                //加载关于我们二维码图
                if(qrCodeFid != null){
                    ImageFetcher.getInstance().loadImage(qrCodeFid, qrCodeView, 1006764074);
                }
            }
        }
    }
}
