/*
 * Hosts a JS-bridge WebView in an activity that loads a URL from its launching Intent, with a
 * native top bar, a load-progress bar, an error panel with retry, and a camera-or-gallery picker
 * for page file inputs. onCreate wires the chrome client, registers the named bridge handlers,
 * then initViews checks the network and loads the URL. ActWebViewClient's page callbacks reset the
 * bar, record pageUrl and restart the progress animation that mainHandler drives. Page scripts
 * call handlers to set the title, right-side text, close button, clipboard or close the page, and
 * most replies go out as a JSON code/message wrapper. showError, the progress callback and the
 * retry click share hasError and retryUrl; callbackMap holds a pending nativeFlushWeb callback
 * until the next onStart.
 */
package cn.belvivo.taxidriver.common.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import belvivo.cn.lib_base.config.LibBaseConfig;
import belvivo.cn.lib_base.jsbridge.BridgeHandler;
import belvivo.cn.lib_base.jsbridge.BridgeWebView;
import belvivo.cn.lib_base.jsbridge.BridgeWebViewClient;
import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.handler.GetUserInfoHandler;
import belvivo.cn.lib_base.jsbridge.handler.LoginHandler;
import belvivo.cn.lib_base.jsbridge.handler.LogoutHandler;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.GpsAndNetWorkUtils;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.common.h5.handler.SelectCouponHandler;
import cn.belvivo.taxidriver.http.dto.UserDTO;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity behind every in-app H5 page; it is also its own click listener for the top bar and
 * error panel, and its own download listener.
 */
@SuppressWarnings("all")
public class ActWebView extends BaseActivity implements View.OnClickListener, DownloadListener {

    /**
     * 要加载的 URL
     */
    public String url;
    /**
     * 是否半native界面， 即头顶是否需要显示为 原生的
     */
    public boolean isHalfNative;
    /**
     * 是否需要隐藏 web的 自定义 头部
     */
    public boolean isHiddenNavi;

    /**
     * 正常的布局
     */
    protected View normalTopBar;
    /**
     * Set in initWidgets; setupWebView and registerJsHandlers dereference it, so it must be found
     * before they run in onCreate.
     */
    protected BridgeWebView webView;
    /**
     * Its maximum is 1000, ten steps per WebView progress percent, and progressRunnable animates
     * it.
     */
    protected ProgressBar progressBar;

    /**
     * 处理回调类
     */
    protected HashMap<String, CallBackFunction> callbackMap = new HashMap<>();

    private View topBackView;
    private View topCloseView;
    private TextView titleView;
    private View topShade;
    private TextView topRightMessageView;
    private View errorContainer;

    /**
     * 右边文字的跳转url
     */
    private String rightNativeUrl;
    /**
     * URL of the page last started, written in onPageStarted; the user-info handler only answers
     * while this starts with the H5 base URL.
     */
    private String pageUrl;
    private View errorClickContainer;
    private TextView errorText;

    /**
     * Pending result callback of a page's file input; it must be answered exactly once, then
     * cleared so a new chooser can open.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadCallback;
    /**
     * Where a camera app writes its photo; returned to the page when the picker result holds no
     * data.
     */
    private Uri cameraImageUri;
    private View fullScreenTopBar;
    private View fullScreenBackView;

    @Override
    protected void handleIntent(Intent intent) {
        // Keys must match the ones startWebView writes; missing flags default to false and a
        // missing URL to null.
        isHalfNative = intent.getBooleanExtra("IS_HALF_NATIVE", false);
        isHiddenNavi = intent.getBooleanExtra("IS_HIDDEN_NAVI", false);
        this.url = intent.getStringExtra("URL");
    }

    /**
     * @param activity 调用的activity
     * @param url url地址
     * @param isHalfNative 是否是半native的
     * @param isHiddenNavi 是否隐藏头topBar（也就是 H5 中我们自定义的一部分）
     */
    public static void startWebView(Activity activity, String url, boolean isHalfNative,
                                    boolean isHiddenNavi) {
        // All three values travel as Intent extras and are read back in handleIntent.
        Intent intent = new Intent(activity, ActWebView.class);
        intent.putExtra("URL", url);
        intent.putExtra("IS_HIDDEN_NAVI", isHiddenNavi);
        intent.putExtra("IS_HALF_NATIVE", isHalfNative);
        activity.startActivity(intent);
    }

    /**
     * 启动webView， 默认 否 隐藏头Top Bar
     */
    public static void startWebViewSimple(Activity activity, String url) {
        startWebView(activity, url, false, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_webview_top_back) {
            onBackPressed();
        } else if (v.getId() == R.id.common_webview_top_close) {
            finish();
        } else if (v.getId() == R.id.common_webview_error_click_container) {
            // hasError is cleared first; otherwise the next progress of 100 would hide the web
            // view again and show the error panel over the reloaded page.
            hasError = false;
            // 重新加载
            if (TextUtils.isEmpty(retryUrl)) {
                initViews();
            } else {
                loadUrl(retryUrl);
            }
        } else if (v.getId() == R.id.common_webview_top_right_message) {
        } else if (v.getId() == R.id.common_webview_full_screen_iv_back) {
            onBackPressed();
        }
    }

    /**
     * 加载url
     *
     * @param url
     */
    protected void loadUrl(final String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The right-side action belongs to the current page, so it is hidden before moving back
        // through history; with no history left, the activity closes.
        hideView(topRightMessageView);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWebView and registerJsHandlers must run before initViews, so the first load already
        // has its clients and bridge handlers.
        setupWebView();
        registerJsHandlers();
        initViews();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View[] getClickableViews() {
        // Returns none because initWidgets attaches click listeners itself.
        return new View[0];
    }

    @Override
    protected void initWidgets() {
        topRightMessageView = findViewById(R.id.common_webview_top_right_message);
        topBackView = findViewById(R.id.common_webview_top_back);
        topCloseView = findViewById(R.id.common_webview_top_close);
        titleView = findViewById(R.id.common_webview_top_middle_title);
        webView = findViewById(R.id.wv_webview_content);
        errorContainer = findViewById(R.id.common_webview_error_container);
        errorText = findViewById(R.id.common_webview_error_tv);
        errorClickContainer = findViewById(R.id.common_webview_error_click_container);
        progressBar = findViewById(R.id.common_webview_pb_webview_progress);
        normalTopBar = findViewById(R.id.common_webview_normal_top_bar_container);
        topShade = findViewById(R.id.common_webview_top_shade);
        // 不是半native界面  就需要遮罩状态栏了
        if (!isHalfNative) {
            // The shade stays hidden only for half-native pages.
            showView(topShade);
        }
        // Every button routes to onClick, which dispatches by view id.
        topBackView.setOnClickListener(this);
        topCloseView.setOnClickListener(this);
        topRightMessageView.setOnClickListener(this);
        errorClickContainer.setOnClickListener(this);

        fullScreenTopBar = findViewById(R.id.common_webview_full_screen_top_bar_container);
        fullScreenBackView = findViewById(R.id.common_webview_full_screen_iv_back);
        fullScreenBackView.setOnClickListener(this);
    }

    @Override
    protected int getCenterMessageResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_web_view;
    }

    protected void initViews() {
        // Without a network, showError is called with a null retry URL, so tapping the error panel
        // reruns this method.
        if (!GpsAndNetWorkUtils.isNetworkAvailable(this)) {
            showError(null, "请检查网络连接");
        } else {
            // WebView reports 0–100; a bar of 1000 lets progressRunnable advance in steps of 5
            // rather than jumping by whole percents.
            progressBar.setMax(1000);
            // 隐藏头部自定义bar
            if (isHiddenNavi) {
                // 隐藏topBar
                hideView(normalTopBar);
                // With the navigation bar hidden, the URL is loaded as given; in the other branch
                // an empty URL loads nothing.
                loadUrl(url);
            } else {
                if (TextUtils.isEmpty(url)) {
                } else {
                    loadUrl(url);
                }
            }
        }
    }

    private void setupWebView() {
        // 调用js的时候，必须打开此开关，否则会调不动js里面的方法
        webView.getSettings().setDomStorageEnabled(true);

        // The chrome client feeds load progress to the bar and the error panel and takes over page
        // file inputs.
        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressWarnings("all")
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Stored for progressRunnable, which reads it on each run.
                loadProgress = newProgress;
                // 更新进度信息
                if (progressRestart) {
                    // Posted only on the first progress report after a page start; from then on
                    // the runnable reposts itself until the bar is full.
                    mainHandler.post(progressRunnable);
                }

                LibBaseConfig.log("webview_process:" + newProgress);
                // A failed load still reaches 100, so the error panel is shown again at that point
                // in case the page start callback had hidden it.
                if (hasError && newProgress == 100) {
                    webView.setVisibility(View.GONE);
                    showView(errorContainer);
                }
            }

            // For Android API >= 21 (5.0 OS)
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (ActWebView.this.filePathCallback != null) {
                    // An earlier chooser that was never answered receives null first, so the
                    // WebView is not left waiting on it.
                    ActWebView.this.filePathCallback.onReceiveValue(null);
                    ActWebView.this.filePathCallback = null;
                }
                ActWebView.this.filePathCallback = filePathCallback;
                openImageChooser();
                // Returning true tells the WebView this activity will answer filePathCallback
                // itself.
                return true;
            }
        });

        webView.setWebViewClient(new ActWebViewClient(webView));
        webView.setDownloadListener(this);
    }

    // 打开相机或图库选择图片
    private void openImageChooser() {
        // 相册路径
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "MyApp");
        // The folder is created on first use so the camera has somewhere to write.
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // 拍照输出文件
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        // From Android 7 a file URI may not be handed to camera apps; the media store gives a content URI.
        cameraImageUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
            : getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // 相机
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // 获取相机里面的程序信息
        final List<ResolveInfo> listCameraApps = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent per camera app, each with EXTRA_OUTPUT set, so whichever app is
        // picked writes to cameraImageUri.
        for (ResolveInfo res : listCameraApps) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(intent);
        }
        // 图片浏览器
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE); // 打开文件
        galleryIntent.setType("image/*");
        // 选择器，附带相机程序
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // Camera apps are listed beside the gallery picker in the same chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // Request code 2 is the one onActivityResult and handleFileResult accept.
        startActivityForResult(chooserIntent, 2);
    }

    // 注册 js 句柄
    private void registerJsHandlers() {
        // This handler gets the activity itself, unlike the handlers below that are registered by
        // their own method name.
        webView.registerHandler(new SelectCouponHandler(this));

        registerJsHandler(new GetUserInfoHandler() {
            @Override
            protected UserInfoEntity getUserInfo() {
                // The location's city code is null when no location is stored, and the whole
                // answer is null when no user is stored.
                UserDTO userDTO = UserConfig.getUser();
                // only the app's own pages get the user and token
                if (userDTO == null || pageUrl == null || !pageUrl.startsWith(EnvConfig.BASE_URL_H5)) {
                    return null;
                } else {
                    return new UserInfoEntity(userDTO.getId(), userDTO.getName(), userDTO.getPhone(),
                            UserConfig.getLocationInfo() == null ? null : UserConfig.getLocationInfo().getCityCode(), userDTO.getToken());
                }
            }
        });
        registerJsHandler(new LoginHandler() {
            @Override
            protected void handleLoginRequest(LoginParams loginParams) {
                // The page's message is shown only when the page asks for it; the login dialog is
                // not shown.
                if (loginParams.isShow()) {
                    ToastUtil.showMessage(loginParams.getMessage());
                }
                ToastUtil.showMessage("弹出登录对话框，暂时不做");
            }
        });
        registerJsHandler(new LogoutHandler() {
            @Override
            protected void handleLogout(LogoutParams params) {
                if (params.isShow()) {
                    ToastUtil.showMessage(params.getMessage());
                }
                // Clears the stored user; later getUserInfo calls then return null.
                UserConfig.clearUser();
            }
        });
        webView.registerHandler("nativeChangeTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects JSON such as {"title":"Orders"} and puts that text in the native title
                // bar.
                JSONObject jsonObject = JSONObject.parseObject(data);
                titleView.setText(jsonObject.getString("title"));
                respondSuccess(function, null);
            }
        });

        webView.registerHandler("nativeFlushWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // No reply now: the callback is kept until the next onStart, i.e. when the user
                // returns to this page. A second call before then replaces the first.
                callbackMap.put("nativeFlushWeb", function);
            }
        });

        // 右边文字
        webView.registerHandler("nativeRightAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // With {"title":"Help","nativeUrl":"x"} the text shows and the page gets a 200
                // reply; an empty title hides the text; a title with an empty nativeUrl only
                // clears rightNativeUrl, leaving the view as it was and sending no reply.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String title = jsonObject.getString("title");
                String nativeUrl = jsonObject.getString("nativeUrl");
                if (TextUtils.isEmpty(title)) {
                    rightNativeUrl = null;
                    hideView(topRightMessageView);
                } else {
                    if (TextUtils.isEmpty(nativeUrl)) {
                        rightNativeUrl = null;
                    } else {
                        topRightMessageView.setText(title);
                        showView(topRightMessageView);
                        rightNativeUrl = nativeUrl;
                        // 反馈成功
                        respondSuccess(function, null);
                    }
                }
            }
        });

        // 进入新页面
        webView.registerHandler("nativeEnterNewPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The close button shows only once there is history, since back alone then no
                // longer leaves the page.
                if (webView.canGoBack()) {
                    topCloseView.setVisibility(View.VISIBLE);
                } else {
                    topCloseView.setVisibility(View.INVISIBLE);
                }
                // 操作成功 反馈
                respondSuccess(function, null);
            }
        });

        // 复制内容到剪切板
        webView.registerHandler("nativeCopyToBoard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects {"content":"..."}; empty content replies with code 1005 and copies
                // nothing.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String content = jsonObject.getString("content");
                if (TextUtils.isEmpty(content)) {
                    respond(function, "1005", "调用成功", null);
                } else {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    //创建ClipData对象
                    ClipData clipData = ClipData.newPlainText("Label", content);
                    //添加ClipData对象到剪切板中
                    cmb.setPrimaryClip(clipData);
                    //操作成功  反馈
                    respondSuccess(function, null);
                }
            }
        });

        // 点x关闭界面
        webView.registerHandler("nativeClosePage", new BridgeHandler() {
            // The reply is sent after finish() is requested; finish only schedules the close, so
            // the call still returns.
            @Override
            public void handler(String data, CallBackFunction function) {
                // 关闭界面
                finish();
                //操作成功  反馈
                respondSuccess(function, null);
            }
        });

    }

    protected void registerJsHandler(JSBHandler jsbHandler) {
        // The handler supplies its own bridge name, so each subclass registers under the name it
        // declares.
        webView.registerHandler(jsbHandler.getMethodName(), jsbHandler);
    }

    // 反馈消息
    private void respondSuccess(CallBackFunction function, Object obj) {
        // Fixed code "200" and message "成功"; data is set only when non-null, and the wrapper is
        // serialized with fastjson for the page.
        belvivo.cn.lib_base.common.DataWraper resp = new belvivo.cn.lib_base.common.DataWraper();
        resp.setCode("200");
        resp.setMessage("成功");
        if (obj != null) {
            resp.setData(obj);
        }
        function.onCallBack(JSONObject.toJSONString(resp));
    }

    /**
     * Same wrapper as respondSuccess with caller-chosen code and message, e.g. "1005" from the
     * clipboard handler.
     */
    private void respond(CallBackFunction function, String code, String msg, Object obj) {
        belvivo.cn.lib_base.common.DataWraper resp = new belvivo.cn.lib_base.common.DataWraper();
        resp.setCode(code);
        resp.setMessage(msg);
        if (obj != null) {
            resp.setData(obj);
        }
        function.onCallBack(JSONObject.toJSONString(resp));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // remove() makes the stored nativeFlushWeb callback answer only once, with code 200 and an
        // empty message.
        CallBackFunction callBackFunction = callbackMap.remove("nativeFlushWeb");
        if (callBackFunction != null) {
            belvivo.cn.lib_base.common.DataWraper resp = new belvivo.cn.lib_base.common.DataWraper();
            resp.setCode("200");
            resp.setMessage("");
            callBackFunction.onCallBack(JSONObject.toJSONString(resp));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here, so the base activity never sees it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((FrameLayout) webView.getParent()).removeView(webView);
        webView.destroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Inner class so page callbacks can reach the activity's views and flags; it extends the
     * bridge client, so each override calls super where the bridge needs it.
     */
    public class ActWebViewClient extends BridgeWebViewClient {

        public ActWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        /**
         * Cancelling means a page with a bad certificate is not loaded at all.
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // 证书有误时断开连接
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failing URL becomes retryUrl, so tapping the error panel reloads exactly that
            // page.
            showError(failingUrl, "页面加载失败");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page starts without the previous page's right action, and in full-screen
            // mode without the back button that showError may have shown.
            hideView(topRightMessageView);
            if (isHiddenNavi) {
                hideView(fullScreenBackView);
            }
            super.onPageStarted(view, url, favicon);
            pageUrl = url;
            // Makes the next progress report post progressRunnable, which restarts the bar from 0.
            progressRestart = true;
            showView(progressBar);
            LibBaseConfig.logWithTag("webview_onPageStarted", url);
            showView(webView);
            hideView(errorContainer);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LibBaseConfig.logWithTag("webview_onPageFinished", url);
            // Half-native pages keep their own title, and titles containing "http" (often just the
            // URL) are skipped.
            if (!isHalfNative && !view.getTitle().contains("http")) {
                titleView.setText(view.getTitle());
            }
            // Same rule as nativeEnterNewPage, rechecked after every page load.
            if (webView.canGoBack()) {
                topCloseView.setVisibility(View.VISIBLE);
            } else {
                topCloseView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 进度条
     */
    private boolean progressRestart;
    /**
     * Last WebView progress, 0–100; the bar may advance only up to ten times this.
     */
    private int loadProgress;
    /**
     * Created when the activity is constructed, so the runnable runs on that thread, the UI
     * thread.
     */
    protected Handler mainHandler = new Handler();
    private boolean hasError;
    private String retryUrl;
    private String blank = "";
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // Stops only with the bar clamped to 1000 and the page at 100; ProgressBar caps values
            // at its maximum.
            if (progressBar.getProgress() == 1000 && loadProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                if (progressRestart) {
                    progressBar.setProgress(0);
                }
                // Each run adds 5, or 15 once loading is done. At load 50 and bar 300 it becomes
                // 305; it stops rising at 500, while the runnable keeps reposting.
                if (progressBar.getProgress() < loadProgress * 10) {
                    progressBar.setProgress(5 + progressBar.getProgress()
                        + (loadProgress == 100 ? 10 : 0));
                }
                // Delay is 1 ms when loading is done or the bar trails by 200 or more, else 100
                // ms. At load 50, bar 300 trails by exactly 200, so the next run comes in 1 ms; at
                // 305 it trails by 195 and waits 100 ms.
                mainHandler.postDelayed(
                    progressRunnable,
                    loadProgress == 100 ? 1 : (loadProgress * 10 - progressBar.getProgress()) < 200 ? 100
                        : 1);
            }
            // Cleared after the first run so only that run resets the bar to 0.
            if (progressRestart) {
                progressRestart = false;
            }
        }
    };

    // ====================  布局控制 ===============================

    public void hideView(View v) {
        // GONE rather than INVISIBLE, so the view also gives up its space.
        v.setVisibility(View.GONE);
    }

    protected void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled in the WebView; the URL goes to whatever app handles
        // ACTION_VIEW.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    protected void showError(String reloadUrl, String errorMsg) {

        // Read by the progress callback and cleared by the retry click.
        hasError = true;

        if (isHiddenNavi) {
            // In full-screen mode this back button is the only way out of the error panel.
            showView(fullScreenBackView);
        }
        webView.setVisibility(View.GONE);
        errorText.setText(errorMsg);
        showView(errorContainer);

        // A null reloadUrl makes the retry click rerun initViews instead of loading a URL.
        this.retryUrl = reloadUrl;
    }

    // 处理文件返回数据的操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker opened by openImageChooser uses code 2; any other code shows the failure
        // toast.
        if (requestCode == 2) {
            if (null == uploadCallback && null == filePathCallback) return;
            // result is null on cancel or when the picker returned nothing, which the
            // older-callback branch treats as a camera photo.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // When filePathCallback is set, handleFileResult decides the result instead of result.
            if (filePathCallback != null) { // 5.0以上
                handleFileResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                if (result == null) {
                    // Camera photo.
                    uploadCallback.onReceiveValue(cameraImageUri);
                    uploadCallback = null;
                } else {
                    // Gallery photo.
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            }
        } else {
            // Default
            Toast.makeText(this.getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 2 || filePathCallback == null) return;

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            // Read as intent == null || (no data and no clip data): the camera wrote to
            // cameraImageUri and returned nothing.
            if (intent == null || intent.getData() == null && intent.getClipData() == null) {
                // Camera photo.
                results = new Uri[]{cameraImageUri};
            } else {
                // When both are present, the data string below overrides the clip-data list, so
                // the page gets that single URI.
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Several picks come as clip data, one URI per item in order.
                if (clipData != null) {
                    // Multiple pictures
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // Gallery photo.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Null after cancel or a non-OK result tells the page nothing was chosen; clearing the
        // field lets the next chooser open.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

}
