/*
 * Shows a share sheet for an item passed in by the caller's Intent and posts it to WeChat friends,
 * WeChat Moments or Sina Weibo through ShareSDK. initData builds the share link from the "data"
 * extra and the text from the "dat" and "title" extras. Each share button builds platform params,
 * starts the share and finishes the activity at once. Results arrive later in the static
 * MyPlatformActionListener, which reports them as toasts using the application context, so it
 * needs no reference to the finished activity.
 */
package com.obbero.xsbyb.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbero.utils.ShareUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.xsbyb.BaseActivity;
import com.obbero.xsbyb.MyApplication;
import com.obbero.xsbyb.R;

import java.util.HashMap;

public class ShareActivity extends BaseActivity implements OnClickListener {
    private TextView tv_wxfriend;
    private TextView tv_wxfriendcircle;
    private TextView tv_sinaweibo;
    private TextView tv_cancle;
    private Intent bigIntent;//上一页面传递的值
    private String iid;//信息id
    private String title;
    private String content;//分享的内容
    /**
     * Share link; it stays null when the Intent carries no "data" extra.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_share);
        initViews();
        initData();
        initListener();
    }

    private void initListener() {
        tv_wxfriend.setOnClickListener(this);
        tv_wxfriendcircle.setOnClickListener(this);
        tv_sinaweibo.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    private void initData() {
        bigIntent = getIntent();
        if (bigIntent.hasExtra("data")) {
            iid = bigIntent.getStringExtra("data");
            // iid is inserted into the query string exactly as received, without encoding.
            url = String.format("https://www.server.example/index.php?r=default/ring/shareModel&iid=%1$s", iid);
        }
        if (bigIntent.hasExtra("dat")) {//分享的内容
            content = bigIntent.getStringExtra("dat");
            // Content is capped at 30 characters; e.g. a 45-character text keeps only its first
            // 30.
            if (content.length() > 30) {
                content = content.substring(0, 30);
            }
        }
        if (bigIntent.hasExtra("title")) {
            title = bigIntent.getStringExtra("title");//分享的标题
        }
        // With no title extra, or an empty one, the title falls back to the already truncated
        // content.
        if (StringUtil.isEmpty(title)) {
            title = content;
        }
    }

    private void initViews() {
        tv_wxfriend = (TextView) findViewById(R.id.tv_wxfriend);
        tv_wxfriendcircle = (TextView) findViewById(R.id.tv_wxfriendcircle);
        tv_sinaweibo = (TextView) findViewById(R.id.tv_sinaweibo);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle://取消
                this.finish();
                break;
            case R.id.tv_wxfriend://微信好友
                shareWeiXin();
                // finish runs right after the share starts, so the outcome is reported only
                // through the listener's toasts.
                this.finish();
                break;
            case R.id.tv_wxfriendcircle://微信朋友圈
                shareFriends();
                this.finish();
                break;
            case R.id.tv_sinaweibo://新浪微博
                shareSina();
                this.finish();
                break;
        }
    }

    //新浪微博
    public void shareSina() {
        // Every share method calls initSDK before getPlatform, so each one works whichever button
        // is tapped first.
        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(title);
        // The Weibo post text carries the title followed by the link, so the link appears in the
        // post body as well as in the url parameter.
        sp.setText(title + "点击看详情" + url);
        sp.setImagePath(ShareUtil.TEST_IMAGE);
        sp.setUrl(url);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        //设置回调监听
        weibo.setPlatformActionListener(new MyPlatformActionListener());
        // 执行图文分享
        weibo.SSOSetting(true);
        weibo.share(sp);
    }

    //微信朋友圈
    public void shareFriends() {
        ShareSDK.initSDK(this);
        Platform plat;
        plat = ShareSDK.getPlatform(WechatMoments.NAME);
        // SinaWeibo.ShareParams is reused for the WeChat platforms; the webpage share type makes
        // it send title, text and url as a link card.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        // Empty path and URL leave the icon bitmap set below as the only image source.
        sp.setImagePath("");//图片的本地路径
        sp.setImageUrl("");
        plat.setPlatformActionListener(new MyPlatformActionListener());
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.icon);
        sp.setImageData(bitmap);//直接显示一个图片
        plat.share(sp);
    }

    //微信好友
    public void shareWeiXin() {
        ShareSDK.initSDK(this);
        Platform plat;
        plat = ShareSDK.getPlatform(Wechat.NAME);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Friend shares use the truncated content as the card title as well as the text, rather
        // than the title field.
        sp.setTitle(content);//标签
        sp.setText(content);//内容
        sp.setUrl(url);
        plat.setPlatformActionListener(new MyPlatformActionListener());
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.icon);
        sp.setImageData(bitmap);//直接显示一个图片
        plat.share(sp);
    }

    /**
     * Static, so it holds no reference to the activity, which has usually finished by the time a
     * callback arrives.
     */
    static class MyPlatformActionListener implements PlatformActionListener {

        @Override
        public void onError(Platform platform, int arg1, Throwable arg2) {
            // The toast is posted through MyApplication.handler instead of being shown directly
            // from the thread that delivers the callback.
            MyApplication.handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeShortText(MyApplication.getInstance(), "分享失败");
                }

            });
        }

        @Override
        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
            MyApplication.handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeShortText(MyApplication.getInstance(), "分享成功");
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            MyApplication.handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeShortText(MyApplication.getInstance(), "取消分享");
                }
            });
        }
    }

}
