/*
 * Shares text, and optionally an image or thumbnail, to Sina Weibo, Tencent Weibo, WeChat friends
 * or WeChat Moments, as chosen by the "type" intent extra. onCreate reads the app credentials,
 * link, title, text and file from the intent, builds a title bar and an editable text box, then
 * calls shareInfo right away, and the right title button calls it again. For either Weibo, a
 * stored token from AccessTokenKeeper decides whether to post now or to run authorization first;
 * after authorization succeeds the user must tap share again. The WeChat path builds a webpage
 * message on a worker thread, attaches a downloaded thumbnail or the bundled logo, sends it and
 * closes the activity.
 */
package com.galnovex.ma.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.galnovex.ma.common.AppIO;
import com.galnovex.ma.common.AppImage;
import com.galnovex.ma.common.AppShow;
import com.galnovex.groupclient.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 分享微信.
 */
public class AppShareWXActivity extends Activity {

    /**
     * Toasts and listener callbacks use this activity as their context.
     */
    Context mContext;
    Context mContextParent;

    TextView mTitleLeftTV;
    TextView mTitleCenterTV;
    TextView mTitleRightTV;

    private EditText mContentET;
    private Button mShareBtn;
    private CheckBox mHasImageCB;
    private ImageView mImageView;
    private TextView mTipTV;
    private SharedPreferences sp;

    /**
     * mKey serves as the Sina app key, the Tencent client id and the WeChat app id; mSecret is
     * read only by the Tencent path.
     */
    String mKey;
    String mSecret;
    /**
     * mUrl goes to Weibo.getInstance, to the OAuthV2 constructor and, for WeChat, becomes the
     * shared webpage link.
     */
    String mUrl;
    String mType;
    String mShareTitle;
    /**
     * Initial text for the edit box; the WeChat branches send this original value, not what the
     * user types.
     */
    String mContent;
    String mTitle;
    /**
     * The Weibo paths treat this as a local path checked with File.exists, while the WeChat path
     * hands it to AppIO.urlToFile to fetch a thumbnail.
     */
    String mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.app_share_edit);
        mContext = this;
        mContextParent = this.getParent();

        mKey = getIntent().getStringExtra("key");
        mSecret = getIntent().getStringExtra("secret");
        mUrl = getIntent().getStringExtra("url");
        mType = getIntent().getStringExtra("type");
        mShareTitle = getIntent().getStringExtra("title");
        mContent = getIntent().getStringExtra("content");
        mFile = getIntent().getStringExtra("file");// 分享的文件
        // Set before init because initView copies it into the centre title.
        mTitle = "分享到";

        // init must run first: shareInfo reads mContentET and mHasImageCB, which only initView
        // assigns.
        init();
        // Sharing starts as soon as the screen opens, without waiting for a tap.
        shareInfo(mType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 初始化
     */
    private void init() {
        // Data, then views, then UI refresh; initView relies on fields filled in onCreate.
        initData();
        initView();
        refreshUI();
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 1.左边
        mTitleLeftTV = (TextView) findViewById(com.galnovex.groupclient.R.id.left);
        mTitleLeftTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_back_selector);
        mTitleLeftTV.setVisibility(View.VISIBLE);
        mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the screen without sharing.
                finish();
            }
        });

        // 2.中间
        mTitleCenterTV = (TextView) findViewById(com.galnovex.groupclient.R.id.center);
        mTitleCenterTV.setText(mTitle);
        mTitleCenterTV.setGravity(Gravity.CENTER);
        mTitleCenterTV.setTextColor(Color.WHITE);
        mTitleCenterTV.setVisibility(View.VISIBLE);
        mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 3.右边
        mTitleRightTV = (TextView) findViewById(com.galnovex.groupclient.R.id.right);
        mTitleRightTV.setBackgroundResource(com.galnovex.groupclient.R.drawable.title_btn_text_selector);
        mTitleRightTV.setText("分享");
        mTitleRightTV.setGravity(Gravity.CENTER);
        mTitleRightTV.setTextColor(Color.WHITE);
        mTitleRightTV.setTextSize(14);
        mTitleRightTV.setVisibility(View.VISIBLE);
        mTitleRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the visible share trigger, used to retry or to post after a login
                // finished.
                shareInfo(mType);
            }
        });

        mContentET = (EditText) findViewById(com.galnovex.groupclient.R.id.content);
        mShareBtn = (Button) findViewById(com.galnovex.groupclient.R.id.share);
        mHasImageCB = (CheckBox) findViewById(com.galnovex.groupclient.R.id.hasimage);
        mImageView = (ImageView) findViewById(com.galnovex.groupclient.R.id.imageview);
        // Starts unchecked, so the Weibo paths post text only unless the user ticks it.
        mHasImageCB.setChecked(false);
        mContentET.setText(mContent);

        mTipTV = (TextView) findViewById(com.galnovex.groupclient.R.id.tip);
        // Character counter; initial text "abc" shows 共3字.
        mTipTV.setText("共" + mContentET.getText().length() + "字");
        mContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounted after every edit so the counter tracks the box.
                mTipTV.setText("共" + mContentET.getText().length() + "字");
            }
        });

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInfo(mType);
            }
        });
        // The in-page share button is hidden, leaving the title-bar button as the only way to
        // share again.
        mShareBtn.setVisibility(View.GONE);
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {

    }

    /**
     * 执行分享：分为微信朋友和朋友圈 //0、新浪微博 1、腾讯微博 2、微信朋友 3、微信朋友圈 4、人人网
     */
    private void shareInfo(String way) {
        // Weibo branches send the trimmed edit-box text; WeChat branches send mContent and
        // mShareTitle from the intent. An unmatched type does nothing.
        if (AppShare.SHARE_WAYS_SINA_WEIBO.equals(way)) {
            shareForSinaWeibo(mContentET.getText().toString().trim(), mFile);
        } else if (AppShare.SHARE_WAYS_TENCENT_WEIBO.equals(way)) {
            shareForTencentWeibo(mContentET.getText().toString().trim(), mFile);
        } else if (AppShare.SHARE_WAYS_WEIXIN_FRIEND.equals(way)) {
            shareForWeixinFriend(mContent, mShareTitle, mFile, false);
        } else if (AppShare.SHARE_WAYS_WEIXIN_FRIENDGROUP.equals(way)) {
            shareForWeixinFriendGroup(mContent, mShareTitle, mFile);
        } else if ("4".equals(way)) {
            // 人人网：不执行任何操作
        }
    }

    /**
     * 分享到新浪微博
     * 
     * @param content
     * @param fileStr
     *            文件名
     */
    private void shareForSinaWeibo(String content, String fileStr) {
        // A null result means no stored token, which sends the flow to authorization instead of
        // posting.
        Oauth2AccessToken accessToken = AccessTokenKeeper
                .readAccessTokenForSinaWeibo(this);
        Weibo weibo = Weibo.getInstance(mKey, mUrl);
        boolean isAuth = true;
        if (accessToken == null) {
            isAuth = false;
        }
        if (!isAuth) {
            try {
                // Authorization only stores a token through the listener; nothing is posted in
                // this call, so the user must tap share again.
                weibo.authorize(this,
                        new AuthDialogSinaWeiboListener(mContext, accessToken));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            StatusesAPI statusesAPI = new StatusesAPI(accessToken);
            // Unchecked box means a text-only status update.
            if (mHasImageCB.isChecked() == false) {
                statusesAPI.update(content, "", "",
                        new PublishSinaWeiboListener(mContext));
            } else {
                // With the box ticked but no usable file (null, empty or not on disk), it falls
                // back to a text-only update.
                if (fileStr == null || fileStr.length() <= 0
                        || !(new File(fileStr).exists())) {
                    statusesAPI.update(content, "", "",
                            new PublishSinaWeiboListener(mContext));
                } else {
                    // Uploads the text together with the image at fileStr;
                    // PublishSinaWeiboListener closes the screen on success.
                    statusesAPI.upload(content, fileStr, "", "",
                            new PublishSinaWeiboListener(mContext));
                }
            }
        }
    }

    /**
     * 分享到腾讯微博
     * 
     * @param content
     * @param file
     *            文件名
     */
    private void shareForTencentWeibo(final String content, final String file) {
        OAuthV2 oAuth = new OAuthV2(mUrl);
        oAuth.setClientId(mKey);
        oAuth.setClientSecret(mSecret);
        // Replaces oAuth with the stored token; a null return is taken as not yet authorized.
        oAuth = AccessTokenKeeper.readAccessTokenForTencentWeibo(mContext, oAuth);
        boolean isAuth = true;
        if (oAuth == null) {
            isAuth = false;
        }
        if (!isAuth) {
            // Open a webView authentication
            oAuth = new OAuthV2(mUrl);
            oAuth.setClientId(mKey);
            oAuth.setClientSecret(mSecret);
            Intent intent = new Intent(mContext, OAuthV2AuthorizeWebView.class);
            intent.putExtra("oauth", oAuth);
            // Request code 20 is the one onActivityResult checks for.
            startActivityForResult(intent, 20);
        } else {
            // The post is a network call, so it runs on a worker; its outcome is posted back to
            // the UI thread.
            final OAuthV2 auth = oAuth;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TAPI tAPI = new TAPI("2.a");
                    try {
                        // Same image rule as Sina: text only unless ticked and the file exists.
                        if (mHasImageCB.isChecked() == false) {
                            tAPI.add(auth, "json", content, "127.0.0.1");
                            tAPI.shutdownConnection();
                        } else {
                            if (file == null || file.length() <= 0
                                    || !(new File(file).exists())) {
                                tAPI.add(auth, "json", content, "127.0.0.1");
                            } else {
                                tAPI.addPic(auth, "json", content, "127.0.0.1", file);
                            }
                            tAPI.shutdownConnection();
                        }
                        // The activity closes only after the post call returns; on an exception it
                        // stays open and says so, so the user can retry.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AppShow.showToast(mContext, "分享失败，请重试！", 2000);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 20 with result code 2 is handled; any other result is ignored.
        if (requestCode == 20 && resultCode == 2) {
            Bundle extras = data.getExtras();
            OAuthV2 oAuth = (OAuthV2) extras.getSerializable("oauth");
            // 如果token依然是无效的，则提示重试
            if (oAuth == null || oAuth.getStatus() != 0) {
                AppShow.showToast(mContext, "登录失败，请重试！", 2000);
            } else {
                // Saving the token lets the next shareInfo call take the posting branch.
                AccessTokenKeeper.keepAccessTokenForTencentWeibo(mContext,
                        oAuth);
                AppShow.showToast(mContext, "登录成功！请点击分享！", 2000);
            }
        }
    }

    /**
     * 分享到微信朋友
     * 
     * @param content
     * @param title
     * @param file
     *            文件名
     * @param friendgroup
     *            ：true，表示分享到朋友圈；false，表示分享到朋友
     */
    @SuppressWarnings("deprecation")
    private void shareForWeixinFriend(final String content, final String title,
            final String file, final boolean friendgroup) {
        // A fresh API handle is created on every share.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, mKey, false);
        // If registration returns false nothing is sent and the screen stays open.
        boolean isAuth = api.registerApp(mKey);
        if (isAuth) {
            // Runs off the UI thread because building the thumbnail may download a file.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The message is a link to mUrl carrying the title and description.
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = mUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = content;

                    // Thumbnail choice: a given file is fetched and decoded; otherwise the bundled
                    // logo is used.
                    if (file != null && file.length() > 0) {
                        Bitmap bmp = null;
                        try {
                            if (Environment.MEDIA_MOUNTED.equals(Environment
                                    .getExternalStorageState())) {
                                // A random UUID name gives each download its own file in the
                                // folder.
                                String fileName = UUID.randomUUID().toString();
                                String filePath = Environment
                                        .getExternalStorageDirectory()
                                        .getAbsolutePath();
                                String path = filePath + "/galnovex/wx/";
                                File destDir = new File(path);
                                // The target folder is created before AppIO.urlToFile writes into
                                // it.
                                if (!destDir.exists()) {
                                    destDir.mkdirs();
                                }
                                // Runs only when external storage is mounted; otherwise bmp stays
                                // null and the logo fallback below applies.
                                bmp = BitmapFactory.decodeFile(AppIO
                                        .urlToFile(file, "/galnovex/wx/",
                                                fileName));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bmp != null) {
                            // The decoded image goes through bmpToByteArray_40, while the logo
                            // fallbacks use plain bmpToByteArray.
                            msg.thumbData = AppImage.bmpToByteArray_40(bmp,
                                    true);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "成功，bitmap", 2000)
                                            .show();
                                }
                            });
                        } else {
                            // Reached when storage is not mounted, the fetch threw, or decoding
                            // returned null.
                            final Bitmap bm = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.app_logo_114);
                            msg.thumbData = AppImage.bmpToByteArray(bm, true);

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "生成图片异常", 2000)
                                            .show();
                                }
                            });
                        }
                    } else {
                        // No file at all: the logo is attached and a toast says the image URL is
                        // empty.
                        final Bitmap bm = BitmapFactory.decodeResource(
                                getResources(), R.drawable.app_logo_114);
                        msg.thumbData = AppImage.bmpToByteArray(bm, true);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, "图片url为空", 2000).show();
                            }
                        });
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction id is "webpage" plus the current milliseconds, e.g. 12345
                    // gives "webpage12345".
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // true selects Moments (timeline); false selects a single chat.
                    if (friendgroup == true) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    api.sendReq(req);
                    // The screen closes right after the request is handed over, whatever the
                    // outcome.
                    finish();
                }
            }).start();
        }
    }

    private static final int THUMB_SIZE = 150;

    /**
     * 分享到微信朋友圈
     * 
     * @param content
     * @param title
     * @param file
     *            文件名
     */
    private void shareForWeixinFriendGroup(String content, String title,
            String file) {
        // Same flow as the friend share, with the Moments scene.
        shareForWeixinFriend(content, title, file, true);
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 新浪微博认证对话框事件监听器
     */
    class AuthDialogSinaWeiboListener implements WeiboAuthListener {

        /**
         * Despite its name, content is a Context used for toasts and token storage.
         */
        Context content;
        Oauth2AccessToken accessToken;

        public AuthDialogSinaWeiboListener(Context content,
                Oauth2AccessToken accessToken) {
            this.content = content;
            this.accessToken = accessToken;
        }

        @Override
        public void onComplete(Bundle values) {
            // The new token is built from the access_token and expires_in values in the result
            // bundle.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            accessToken = new Oauth2AccessToken(token, expires_in);
            // A valid session is stored and the user is told to tap share again; an invalid one
            // clears any stored Sina token.
            if (accessToken.isSessionValid()) {
                String date = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss")
                        .format(new Date(
                                accessToken.getExpiresTime()));
                AppShow.showToast(content, "登录成功！请点击分享！", 3000);
                // Saved against the activity so readAccessTokenForSinaWeibo finds it on the next
                // share.
                AccessTokenKeeper.keepAccessTokenForSinaWeibo(
                        AppShareWXActivity.this, accessToken);
            } else {
                AccessTokenKeeper.clearForSinaWeibo(content);
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            // Dialog errors only show a toast; the screen stays open for another try.
            Toast.makeText(content,
                    "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            // Cancelling authorization leaves no token, so the next share opens the dialog again.
            Toast.makeText(content, "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // SDK exceptions during authorization are reported the same way as dialog errors.
            Toast.makeText(content,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 新浪微博发布监听器
     */
    class PublishSinaWeiboListener implements RequestListener {

        Context content;

        public PublishSinaWeiboListener(Context content) {
            this.content = content;
        }

        @Override
        public void onIOException(IOException e) {
            // I/O failures are only logged; the screen stays open and nothing is cleared.
            System.out.println("共享异常!");
            e.printStackTrace();
        }

        @Override
        public void onError(WeiboException e) {
            System.out.println("共享错误!");
            e.printStackTrace();
            // An API error drops the stored token, so the next share runs authorization again.
            AccessTokenKeeper.clearForSinaWeibo(mContext);
        }

        @Override
        public void onComplete(String response) {
            System.out.println("共享成功!" + response);
            // A successful post closes the share screen.
            finish();
        }
    }
}
