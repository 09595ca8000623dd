/*
 * Hosts an H5 page in a bridge-enabled WebView with a native title bar, a load progress bar, an
 * error page and file picking. onCreate installs the chrome and page clients, registers the
 * JavaScript bridge handlers, then loads the URL that handleIntent read from the launch extras, so
 * clients and handlers exist before the first load. Page events from CaocaoWebViewClient and
 * progress callbacks drive the shared flags isError, pageUrl and mShowWebViewProgress, which
 * decide whether the web view or the error page shows and when the progress runnable starts.
 * Bridge handlers answer the page through jsCallBackNormal or jsCallBack, except nativeFlushWeb,
 * whose callback is held until onStart.
 */
package cn.belvivo.taxidriver.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import belvivo.cn.lib_base.common.DataWraper;
import belvivo.cn.lib_base.jsbridge.BridgeHandler;
import belvivo.cn.lib_base.jsbridge.BridgeWebView;
import belvivo.cn.lib_base.jsbridge.BridgeWebViewClient;
import belvivo.cn.lib_base.jsbridge.CallBackFunction;
import belvivo.cn.lib_base.jsbridge.base.JSBHandler;
import belvivo.cn.lib_base.jsbridge.handler.GetUserInfoHandler;
import belvivo.cn.lib_base.jsbridge.handler.LoginHandler;
import belvivo.cn.lib_base.jsbridge.handler.LogoutHandler;
import belvivo.cn.lib_base.utils.L;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.h5.handler.SelectCouponHandler;
import cn.belvivo.taxidriver.http.dto.UserDTO;
import cn.belvivo.taxidriver.utils.GpsAndNetWorkUtils;
import cn.belvivo.taxidriver.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ActWebView extends BaseActivity implements View.OnClickListener,
    DownloadListener {

  protected  static final int REQUEST_NANNY_GET_ADDRESS = 0x222;
  protected  static final int REQUEST_GET_CONTACT = 0x111;
  public static final String URL = "URL";

  public static final String IS_HIDDEN_NAVI = "IS_HIDDEN_NAVI";
  public static final String IS_HALF_NATIVE = "IS_HALF_NATIVE";
  public boolean isHalfNative, isHiddenNavi;
  public String url;

  /**
   * isHalfNative suppresses the top shadow and page-title updates; isHiddenNavi hides the normal
   * top bar and makes initPage load the URL even when it is empty.
   */
  public static void launch(Activity activity, String url,boolean isHalfNative, boolean isHiddenNavi) {
    Intent intent = new Intent(activity, ActWebView.class);
    intent.putExtra(URL, url);
    intent.putExtra(IS_HIDDEN_NAVI, isHiddenNavi);
    intent.putExtra(IS_HALF_NATIVE, isHalfNative);
    activity.startActivity(intent);
  }

  @Override
  protected void handleIntent(Intent intent) {
    this.isHalfNative = intent.getBooleanExtra(IS_HALF_NATIVE, false);
    this.isHiddenNavi = intent.getBooleanExtra(IS_HIDDEN_NAVI, false);
    this.url = intent.getStringExtra(URL);

  }

  /**
   * JS callbacks held for a later reply, keyed by bridge handler name; putting a second one under
   * the same name drops the earlier one unanswered.
   */
  protected HashMap<String, CallBackFunction> cacheJsBridgeCallback = new HashMap();
  protected BridgeWebView mWvContent;
  protected View mLLNormalTopBar;
  private View mErrorContainer;
  private TextView mTvError;
  private View mErrorClickContainer;
  private View mBack;
  private View mClose;
  private TextView mTvTitle;
  /**
   * Set by showNoNetWorkPage; while true, a progress report of 100 hides the web view again and
   * re-shows the error page, because onPageStarted shows the web view for every load.
   */
  private boolean isError;

  private View mTopShadowView;
  private String failurl;
  /**
   * Address of the most recent page start, checked by the user-info handler before it hands out
   * the token.
   */
  private String pageUrl;
  private TextView tvRightMessage;

  private String tempRightButtonNativeUrl;
  private String tempDuibaCurrentUrl = "";
  protected Handler mHandler = new Handler();
  protected ProgressBar mPbProgress;
  /**
   * Last progress reported by the WebView, 0 to 100; the bar uses a scale ten times finer, with
   * max 1000 set in initPage.
   */
  private int mProgress;
  /**
   * Animates the bar toward mProgress * 10 and reposts itself until the bar is full and the page
   * reports 100. Each tick adds 5, or 15 once loading is done; the next tick comes after 1 ms
   * while the gap is 200 or more and after 100 ms once it is smaller, so with mProgress 50 the bar
   * races from 0 to 305 and then steps every 100 ms toward 500.
   */
  Runnable runnable = new Runnable() {
    @Override
    public void run() {
      // Equality with 1000 is reachable because ProgressBar clamps setProgress to its max, so a
      // step of 15 from 990 lands on exactly 1000.
      if (mPbProgress.getProgress() == 1000 && mProgress == 100) {
        //hide progressBar
        mPbProgress.setVisibility(View.GONE);
      } else {
        mPbProgress.setVisibility(View.VISIBLE);

        // The first tick after a page start restarts the bar from zero.
        if (mShowWebViewProgress) {
          mPbProgress.setProgress(0);
        }
        if (mPbProgress.getProgress() < (mProgress * 10)) {
          mPbProgress.setProgress(mPbProgress.getProgress() + (mProgress == 100 ? 15 : 5));
        }

        mHandler.postDelayed(runnable,
            mProgress == 100 ? 1 : ((mProgress * 10) - mPbProgress.getProgress() < 200 ? 100 : 1));
      }

      // Cleared here so onProgressChanged stops posting new runnables; the chain started by the
      // first post keeps itself going through postDelayed.
      if (mShowWebViewProgress) {
        mShowWebViewProgress = false;
      }
    }
  };
  /**
   * Armed by onPageStarted; the next progress report posts runnable once, and the runnable's first
   * tick clears it.
   */
  private boolean mShowWebViewProgress;
  private View mHideNaviBack;
  private View mHideNaviBackContainer;

  @Override
  protected void initField() {

  }

  @Override
  protected void getServerData() {

  }

  @Override
  protected View[] clickableViews() {
    return new View[0];
  }

  @Override
  protected void initView() {
    tvRightMessage = findViewById(R.id.common_webview_top_right_message);
    mBack = findViewById(R.id.common_webview_top_back);
    mClose = findViewById(R.id.common_webview_top_close);
    mTvTitle = findViewById(R.id.common_webview_top_middle_title);
    mWvContent = findViewById(R.id.wv_webview_content);
    mErrorContainer = findViewById(R.id.common_webview_error_container);
    mTvError = findViewById(R.id.common_webview_error_tv);
    mErrorClickContainer = findViewById(R.id.common_webview_error_click_container);
    mPbProgress = findViewById(R.id.common_webview_pb_webview_progress);

    mLLNormalTopBar = findViewById(R.id.common_webview_normal_top_bar_container);
    mTopShadowView = findViewById(R.id.common_webview_top_shade);
    // Half-native pages skip the shadow under the top bar.
    if (!isHalfNative){
      showView(mTopShadowView);
    }

    mBack.setOnClickListener(this);
    mClose.setOnClickListener(this);
    tvRightMessage.setOnClickListener(this);
    mErrorClickContainer.setOnClickListener(this);
    // Floating back button for hidden-navigation mode, shown only on the error page where no other
    // way back is visible.
    mHideNaviBackContainer = findViewById(R.id.common_webview_full_screen_top_bar_container);
    mHideNaviBack = findViewById(R.id.common_webview_full_screen_iv_back);
    mHideNaviBack.setOnClickListener(this);
  }

  @Override
  protected int title() {
    return 0;
  }

  @Override
  protected int layoutRes() {
    return R.layout.act_web_view;
  }

  /**
   * When offline, shows the error page with no fail URL, so the retry button comes back here
   * instead of reloading an address. Otherwise sets the bar scale to 1000 and loads url; with a
   * visible navigation bar an empty url loads nothing.
   */
  protected void initPage() {
    if (!GpsAndNetWorkUtils.isNetworkAvailable(this)) {
      showNoNetWorkPage(null, "请检查网络连接");
      return;
    }
    mPbProgress.setMax(1000);
    if (isHiddenNavi) {
      hideView(mLLNormalTopBar);
      loadUrl(url);
    } else if (!TextUtils.isEmpty(url)) {
      loadUrl(url);
    }

  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.common_webview_top_back) {
      onBackPressed();
    } else if (view.getId() == R.id.common_webview_top_close) {
      finish();
    } else if (view.getId() == R.id.common_webview_error_click_container) {
      // Cleared before retrying so the next progress report of 100 does not re-show the error
      // page.
      isError = false;
      if (TextUtils.isEmpty(failurl)) {
        initPage();
      } else {
        loadUrl(failurl);
      }

    } else if (view.getId() == R.id.common_webview_top_right_message) {
    } else if (view.getId() == R.id.common_webview_full_screen_iv_back) {
      onBackPressed();
    }
  }

  protected void loadUrl(String url) {
    mWvContent.loadUrl(url);
  }

  /**
   * Walks WebView history first and closes only at its start; the right-hand button is hidden
   * because it belongs to the page being left.
   */
  @Override
  public void onBackPressed() {
    hideView(tvRightMessage);
    if (mWvContent.canGoBack()) {
      mWvContent.goBack();
    } else {
      finish();
    }
  }

  private void initWebview() {
    mWvContent.getSettings().setDomStorageEnabled(true);
    WebChromeClient client = new WebChromeClient() {
      // Older single-Uri chooser hook, not an override of a public method; each such hook stores
      // its callback in mUploadMessage and opens an image picker whose result returns under
      // FILECHOOSER_RESULTCODE.
      protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        ActWebView.this.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"),
            FILECHOOSER_RESULTCODE);
      }

      @Override
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
          WebChromeClient.FileChooserParams fileChooserParams) {
        // A request still pending is answered with null first, since each WebView chooser callback
        // must get exactly one reply before another chooser can open.
        if (uploadMessage != null) {
          uploadMessage.onReceiveValue(null);
          uploadMessage = null;
        }

        uploadMessage = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        try {
          startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
          uploadMessage = null;
          Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
          return false;
        }
        return true;
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
          String capture) {
        ActWebView.this.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"),
            FILECHOOSER_RESULTCODE);

      }

      protected void openFileChooser(ValueCallback<Uri> uploadMsg) {

        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(
            Intent.createChooser(i, "File Chooser"),
            FILECHOOSER_RESULTCODE);

      }



      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mProgress = newProgress;
        // Only the first report after a page start posts the runnable.
        if (mShowWebViewProgress) {
          mHandler.post(runnable);
        }
        L.e("webview_process:" + newProgress);
        if (isError && newProgress == 100) {
          mWvContent.setVisibility(View.GONE);
          showView(mErrorContainer);
        }
      }
    };

    mWvContent.setWebChromeClient(client);

    mWvContent.setWebViewClient(new CaocaoWebViewClient(mWvContent));

  }


  private void registerHandler() {
    mWvContent.registerHandler(new SelectCouponHandler(this));
    // Object-style handlers register under their own method name through
    // registerHandler(JSBHandler).
    registerHandler(new GetUserInfoHandler() {
      @Override
      protected GetUserInfoHandler.UserInfoEntity getUserInfo() {
        UserDTO user = UserConfig.getUser();
        // only the app's own pages get the user and token
        if (user == null || pageUrl == null || !pageUrl.startsWith(EnvConfig.BASE_URL_H5)) {
          return null;
        }
        return new GetUserInfoHandler.UserInfoEntity(user.getId(), user.getName(), user.getPhone(), UserConfig.getCityCode(), user.getToken());
      }
    });

    registerHandler(new LoginHandler() {
      @Override
      protected void handleLoginRequest(LoginHandler.LoginParams object) {
        if (object.isShow()) {
          ToastUtil.showMessage(object.getMessage());
        }
        ToastUtil.showMessage("弹出登录对话框，暂时不做");

      }
    });

    registerHandler(new LogoutHandler() {
      @Override
      protected void handleLogout(LogoutHandler.LogoutParams object) {
        if (object.isShow()) {
          ToastUtil.showMessage(object.getMessage());
        }
        // The stored user is cleared whether or not the message is shown.
        UserConfig.clearUser();
      }
    });

    mWvContent.registerHandler(ConstsHandlerName.nativeChangeTitle, new BridgeHandler() {

      @Override
      public void handler(String data, CallBackFunction function) {
        // Reads title from the JSON payload and puts it in the native title bar.
        JSONObject jsonObject = JSONObject.parseObject(data);
        mTvTitle.setText(jsonObject.getString("title"));

        jsCallBackNormal(function, null);
      }
    });
    mWvContent.registerHandler(ConstsHandlerName.nativeFlushWeb, new BridgeHandler() {

      @Override
      public void handler(String data, CallBackFunction function) {

        // Stored instead of answered; onStart replies, so the page hears back only when this
        // activity next starts, for example after a screen opened on top of it closes.
        cacheJsBridgeCallback.put(ConstsHandlerName.nativeFlushWeb, function);

      }
    });

    mWvContent.registerHandler(ConstsHandlerName.nativeRightAction, new BridgeHandler() {

      @Override
      public void handler(String data, CallBackFunction function) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        String title = jsonObject.getString("title");
        String nativeUrl = jsonObject.getString("nativeUrl");

        // An empty title hides the button; a title without nativeUrl leaves the button as it was.
        // Both early returns skip the JS callback, which is sent only after the button is shown.
        if (TextUtils.isEmpty(title)) {
          tempRightButtonNativeUrl = null;
          hideView(tvRightMessage);
          return;
        }
        if (TextUtils.isEmpty(nativeUrl)) {
          tempRightButtonNativeUrl = null;
          return;
        }
        tvRightMessage.setText(title);
        showView(tvRightMessage);
        tempRightButtonNativeUrl = nativeUrl;

        jsCallBackNormal(function, null);
      }
    });
    mWvContent.registerHandler(ConstsHandlerName.nativeEnterNewPage, new BridgeHandler() {

      @Override
      public void handler(String data, CallBackFunction function) {


        // Close is shown only when there is history to step back through; INVISIBLE keeps its
        // space in the bar.
        if (mWvContent.canGoBack()) {
          mClose.setVisibility(View.VISIBLE);
        } else {
          mClose.setVisibility(View.INVISIBLE);

        }

        jsCallBackNormal(function, null);
      }
    });

    mWvContent.registerHandler(ConstsHandlerName.nativeCopyToBoard, new BridgeHandler() {

      @Override
      public void handler(String data, CallBackFunction function) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        final String content = jsonObject.getString("content");
        // Empty content replies with code 1005 instead of 200 and leaves the clipboard unchanged.
        if (TextUtils.isEmpty(content)) {
          jsCallBack(function, "1005", "调用成功", null);
          return;
        }

        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", content));

        jsCallBackNormal(function, null);
      }
    });


    mWvContent.registerHandler(ConstsHandlerName.nativeClosePage, new BridgeHandler() {

      @Override
      public void handler(String data, CallBackFunction function) {
        // finish only schedules closing, so the reply below still reaches the page.
        finish();
        jsCallBackNormal(function, null);
      }
    });
  }

  protected void registerHandler(JSBHandler handler) {
    mWvContent.registerHandler(handler.getMethodName(), handler);
  }





  /**
   * Success reply: a DataWraper with code 200 serialized by fastjson, with data set only when
   * non-null.
   */
  private void jsCallBackNormal(CallBackFunction function, Object data) {
    DataWraper wraper = new DataWraper();
    wraper.setCode("200");
    wraper.setMessage("成功");
    if (data != null) {
      wraper.setData(data);
    }
    function.onCallBack(JSONObject.toJSONString(wraper));
  }

  /**
   * Same envelope as jsCallBackNormal with a caller-chosen code and message.
   */
  private void jsCallBack(CallBackFunction function, String code, String message, Object data) {
    DataWraper wraper = new DataWraper();
    wraper.setCode(code);
    wraper.setMessage(message);
    if (data != null) {
      wraper.setData(data);
    }
    function.onCallBack(JSONObject.toJSONString(wraper));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWebview();
    registerHandler();
    initPage();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // remove makes the reply one-shot; later starts answer nothing until the page registers the
    // handler again.
    CallBackFunction flushWebCallBack = cacheJsBridgeCallback.remove(ConstsHandlerName.nativeFlushWeb);
    if (flushWebCallBack != null) {
      DataWraper wraper = new DataWraper();
      wraper.setCode("200");
      wraper.setMessage("");
      flushWebCallBack.onCallBack(JSONObject.toJSONString(wraper));
    }

  }

  @Override
  protected void onStop() {
    super.onStop();

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Swallows the menu key so it opens nothing over the page.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ((FrameLayout) mWvContent.getParent()).removeView(mWvContent);
    // The WebView is destroyed after being detached from its parent; removing queued messages
    // stops the progress runnable from touching views afterwards.
    mWvContent.destroy();
    mHandler.removeCallbacksAndMessages(null);

  }

  public void hideView(View view) {
    view.setVisibility(View.GONE);
  }

  protected void showView(View view) {
    view.setVisibility(View.VISIBLE);
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition,
      String mimetype,
      long contentLength) {
    // Hands the download address to any app that can view it; startActivity throws
    // ActivityNotFoundException if none can.
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }

  /**
   * failUrl is kept for the retry click, and null makes retry rerun initPage. In hidden-navigation
   * mode the floating back button is shown because the normal bar is gone.
   */
  protected void showNoNetWorkPage(String failUrl, String letter) {

    isError = true;
    if (isHiddenNavi) {
      showView(mHideNaviBack);
    }
    mWvContent.setVisibility(View.GONE);
    mTvError.setText(letter);
    showView(mErrorContainer);
    failurl = failUrl;
  }

  /**
   * Page-level events layered on the bridge client; each super call keeps the bridge's own
   * handling.
   */
  public class CaocaoWebViewClient extends BridgeWebViewClient {


    public CaocaoWebViewClient(BridgeWebView webView) {
      super(webView);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Any certificate error cancels that load.
      handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      // Records the failing address so the retry button reloads it.
      showNoNetWorkPage(failingUrl, "页面加载失败");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

      // Resets page-owned chrome for each new page: the right button and full-screen back button
      // hide, pageUrl updates for the user-info check, and the error page gives way to the web
      // view.
      hideView(tvRightMessage);
      if (isHiddenNavi) {
        hideView(mHideNaviBack);
      }


      super.onPageStarted(view, url, favicon);
      pageUrl = url;
      mShowWebViewProgress = true;
      showView(mPbProgress);

      L.i("webview_onPageStarted", url);
      showView(mWvContent);
      hideView(mErrorContainer);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      L.i("webview_onPageFinished", url);
      // Half-native pages keep their own title; titles containing http, such as a bare address,
      // are skipped.
      if (!isHalfNative && !view.getTitle().contains("http")) {
        mTvTitle.setText(view.getTitle());
      }
      if (mWvContent.canGoBack()) {
        mClose.setVisibility(View.VISIBLE);
      } else {
        mClose.setVisibility(View.INVISIBLE);

      }
    }


  }


  /**
   * Request code for the older single-Uri chooser; REQUEST_SELECT_FILE serves onShowFileChooser.
   */
  private static final int FILECHOOSER_RESULTCODE = 2;
  public static final int REQUEST_SELECT_FILE = 100;
  /**
   * Pending chooser callbacks, each set when a picker opens and cleared after its one reply.
   */
  private ValueCallback<Uri> mUploadMessage;
  public ValueCallback<Uri[]> uploadMessage;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // On Lollipop and later only REQUEST_SELECT_FILE is handled and other request codes fall
    // through silently; below it only FILECHOOSER_RESULTCODE is handled and any other code shows
    // the failure toast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (requestCode == REQUEST_SELECT_FILE) {
        if (uploadMessage == null) {
          return;
        }
        // parseResult yields null for a cancelled pick, which still answers and releases the
        // callback.
        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        uploadMessage = null;
      }
    } else if (requestCode == FILECHOOSER_RESULTCODE) {
      if (null == mUploadMessage) {
        return;
      }
      Uri result = null;
      // A cancel passes null, which still answers the callback.
      if (intent != null && resultCode == Activity.RESULT_OK) {
        result = intent.getData();
      }

      mUploadMessage.onReceiveValue(result);
      mUploadMessage = null;

    } else {
      Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }
  }

}
