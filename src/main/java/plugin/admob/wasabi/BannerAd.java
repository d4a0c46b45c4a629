/*
 * Wraps a Google Mobile Ads AdView as a banner or medium rectangle that a Corona app loads, shows
 * on the activity's overlay view and later hides. load() and the ad listener's callbacks set
 * isLoading and isLoaded. show() needs isLoaded, hide() needs isShown, and isFadingOut stops a
 * second hide() during a fade-out. Each callback and state change becomes a phase map handed to
 * the EventDispatcher. Hiding removes the view and replaces it with a fresh AdView that starts
 * loading at once, so the next show() can use it.
 */
package plugin.admob.wasabi;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class BannerAd {
  private static final String EVENT_NAME = "admob.wasabi.banner";

  private String unitId;

  private EventDispatcher dispatcher;

  /**
   * show() compares this by reference with AdSize constants to pick a layout branch, and reload()
   * gives each new AdView the same size.
   */
  public AdSize size;

  private boolean isLoaded = false;
  private boolean isLoading = false;
  private AdRequest adRequest;
  private AdView adView;
  private boolean isShown = false;
  private boolean isFadingOut = false;

  // コンテンツ領域の縦横値
  private int contentHeight;
  private int contentWidth;

  /**
   * contentHeight and contentWidth are the app's logical content area. show() divides the screen's
   * pixel size by them, so both must be nonzero.
   */
  BannerAd (final String unitId, final Activity activity, final AdSize size, final EventDispatcher dispatcher, final int contentHeight, final int contentWidth) {
    this.unitId = unitId;
    this.size = size;
    this.contentHeight = contentHeight;
    this.contentWidth = contentWidth;
    this.dispatcher = dispatcher;

    adView = new AdView(activity);
    adView.setAdSize(this.size);
    adView.setAdUnitId(this.unitId);

    adView.setAdListener(getAdListener());

    // Each id is registered as a test device on the request.
    final String[] TEST_DEVICES = new String[] {
      "BC3372FC09D7FDE77E90AFF99B780C3B", // HTC 805J
      "719A9B548D82EC25C36CF5D93DC32FBD", // HTC SC-02G
      "EDEF2AD047B014E2979F2D2EF6CD059F", // Nexus5
      "1BD789988F41245869FF13F7EBE71B81", // Nexus7 with 4.4.2
      "9D39DB376E55B096385C6A5D4D66B99B", // Nexus7
      "C1B24E095B667ADBCA036F4B7AFD56C5", // Xperia Z5
    };

    AdRequest.Builder builder = new AdRequest.Builder();

    for (String device : TEST_DEVICES) {
      builder.addTestDevice(device);
    }

    // Built once and reused by every load(), including loads on the AdViews that reload() creates.
    adRequest = builder.build();
  }

  private String getStatus() {
    if (isShown) {
      return "shown";
    } else {
      return "hidden";
    }
  }


  /**
   * Common payload for Lua events; callers add "status" where the load state matters.
   */
  private Map<String, Object> createEvent(String phase) {
    Map<String, Object> data = new HashMap<String, Object>();
    data.put("phase", phase);
    data.put("unitId", this.unitId);
    data.put("type", "banner");
    return data;
  }

  private AdListener getAdListener() {
    return new AdListener() {
      @Override
      public void onAdClosed() {
        super.onAdClosed();
        dispatcher.dispatch(createEvent("onAdClosed"));
      }

      /**
       *
       * バナー広告が表示されていない時のみロード失敗を通知する
       */
      @Override
      public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // While the banner is on screen a load failure is not reported and the flags stay as they
        // are.
        if (!isShown) {
          isLoaded = false;
          isLoading = false;
          Map<String, Object> data = createEvent("onAdFailedToLoad");
          data.put("status", getStatus());
          dispatcher.dispatch(data);
        }
      }

      @Override
      public void onAdLeftApplication() {
        super.onAdLeftApplication();
        dispatcher.dispatch(createEvent("onAdLeftApplication"));
      }

      @Override
      public void onAdOpened() {
        super.onAdOpened();
        dispatcher.dispatch(createEvent("onAdOpened"));
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        // status is "shown" if this arrives while the banner is visible, otherwise "hidden".
        isLoaded = true;
        isLoading = false;
        Map<String, Object> data = createEvent("onAdLoaded");
        data.put("status", getStatus());
        dispatcher.dispatch(data);
      }

      @Override
      public void onAdClicked() {
        super.onAdClicked();

        dispatcher.dispatch(createEvent("onAdClicked"));
      }

      @Override
      public void onAdImpression() {
        super.onAdImpression();

        dispatcher.dispatch(createEvent("onAdImpression"));
      }

    };
  }


  void load() {
    // Banner は呼ばれたその時にロードを開始する
    if ((isLoading && !isLoaded) || (!isLoading && isLoaded)) {
      Log.d(EVENT_NAME, String.format("ロード中またはロード済みなのでロードは行いません。 unitId: %s", this.unitId));
      return;
    }

    isLoading = true;
    isLoaded = false;

    adView.loadAd(adRequest);
  }

  /**
   * Called after the view has left the overlay. The destroyed AdView is replaced in the field by a
   * new one with the same size, unit id and listener, which starts loading. Later show(), pause()
   * and destroy() act on this new view.
   */
  private void reload(CoronaActivity activity) {
    adView.destroy();
    isLoaded = false;
    isLoading = false;
    adView = new AdView(activity);
    adView.setAdSize(this.size);
    adView.setAdUnitId(this.unitId);

    adView.setAdListener(getAdListener());

    load();
  }

  // dp -> pixel
  // 端末の仕様に合わせてpixel値を指定する
  private static int convertDpToPx(Context context, int dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel: 50 dp at density 2.625 gives 131.25 + 0.5 = 131.75, cast to
    // 131.
    return (int) (dp * scale + 0.5);
  }


  void show(final CoronaActivity activity, int y, int x, int duration, int padding) {
    if (isShown) {
      Log.d(EVENT_NAME, String.format("表示済みです: %s", unitId));
      return;
    }

    // Banner は呼ばれたその時にロードを開始するので呼ばれていないことはあり得ないが
    // ロードされていないときはシグナルを送る
    if (!isLoaded) {
      Map<String, Object> data = new HashMap<String, Object>();
      data.put("phase", "onAdFailedToShow");
      data.put("unitId", this.unitId);
      dispatcher.dispatch(data);

      load();
      return;
    }

    // Clearing isLoaded marks the ad as used, so isLoaded() returns false while the banner is
    // shown.
    isShown = true;
    isLoading = false;
    isLoaded = false;

    // 表示時点で signal を送る
    dispatcher.dispatch(createEvent("onAdShown"));

    //
    // 広告を実際に表示する処理
    //

    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    int deviceHeight = metrics.heightPixels;
    int deviceWidth = metrics.widthPixels;

    // Ratio of screen pixels to content units per axis. scale keeps the smaller one: a 1280x800
    // screen with 480x320 content gives 2.667 and 2.5, so scale is 2.5.
    float heightScale = (float)deviceHeight / contentHeight;
    float widthScale = (float)deviceWidth / contentWidth;

    float scale;
    if (heightScale < widthScale) {
      scale = heightScale;
    } else {
      scale = widthScale;
    }

    // Integer aspect test: 1920x1080 gives tabHeight 120 and tabWidth 9, so isWide is true;
    // 1280x800 gives 80 and 10, so false.
    int tabHeight = deviceHeight / 16;
    int tabWidth = deviceWidth / tabHeight;

    boolean isWide = tabWidth == 9;

    Log.d(EVENT_NAME, String.format("device height: %d, device width: %d, virtualToDeviceRatio %f", deviceHeight, deviceWidth, scale));

    // 幅・高さは内容に合わせる
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Sizes other than these three are added with default gravity and no margins.
    if (this.size == AdSize.MEDIUM_RECTANGLE) {
      params.gravity = Gravity.CENTER;

      // y and x are content units scaled per axis into pixel margins on a centered view; y 100
      // with heightScale 4 gives topMargin 400.
      params.topMargin = (int)(y * heightScale);
      params.leftMargin = (int)(x * widthScale);

      Log.d(EVENT_NAME, String.format("topMargin: %d, leftMargin: %d, logicalTop: %d, contentHeight: %d, deviceHeight: %d",
        params.topMargin, params.leftMargin, y, this.contentHeight, deviceHeight));
    } else if (this.size == AdSize.BANNER || this.size == AdSize.SMART_BANNER) {
      // Any nonzero y anchors the banner to the bottom, and zero anchors it to the top.
      params.gravity = (y != 0) ? Gravity.BOTTOM : Gravity.TOP;
      // バナーを水平方向に中央に配置
      params.gravity |= Gravity.CENTER_HORIZONTAL;

      params.leftMargin = convertDpToPx(activity, padding);

      // 画面下でデバイスの高さとコンテンツの高さの差の半分をマージンとして
      // 割り当てる
      int marginHeight = (int)((deviceHeight - scale * contentHeight) * 0.5);

      // Only bottom banners on screens that are not wide get this margin, and not when y is 2.
      if (y != 0 && !isWide && y != 2) {
        params.bottomMargin = marginHeight;
        Log.d(EVENT_NAME, String.format("bottom margin: %d", marginHeight));
      } else {
        Log.d(EVENT_NAME, "アスペクト比 16:9 の端末なので位置の微調整をしません");
      }
    }

    activity.getOverlayView().addView(adView, params);

    // A nonzero duration fades the view in over that many milliseconds.
    if (duration != 0) {
      AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
      alphaAnimation.setDuration(duration);
      adView.startAnimation(alphaAnimation);
    }
  }

  void hide(final CoronaActivity activity, int duration) {
    if (!isShown) {
      Log.d(EVENT_NAME, String.format("表示していないのに削除しようとしました: %s", unitId));
      return;
    } else if (isFadingOut) {
      Log.d(EVENT_NAME, String.format("非表示アニメーション中です: %s", unitId));
      return;
    }

    //
    // 広告を非表示にする処理 (表示用の処理の realse)
    //
    if (duration != 0) {
      AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
      alphaAnimation.setDuration(duration);
      alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          // isFadingOut is cleared together with isShown when the fade ends.
          isFadingOut = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Same teardown as the zero-duration branch: flags cleared, onAdHidden sent, view
          // removed, then reload() swaps in a new AdView that is loading.
          isShown = false;
          isFadingOut = false;
          dispatcher.dispatch(createEvent("onAdHidden"));
          activity.getOverlayView().removeView(adView);
          reload(activity);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
      });

      adView.startAnimation(alphaAnimation);
    } else {
      isShown = false;
      isFadingOut = false;
      dispatcher.dispatch(createEvent("onAdHidden"));
      activity.getOverlayView().removeView(adView);
      reload(activity);
    }
  }


  /**
   * Logs both flags but returns only isLoaded, which is false while loading and while shown.
   */
  boolean isLoaded() {
    Log.d(EVENT_NAME, String.format("Banner loging state. isLoaded: %s, isLoading: %s", String.valueOf(isLoaded), String.valueOf(isLoading)));
    return this.isLoaded;
  }

  /**
   * pause, resume and destroy act on whichever AdView is current after any reload().
   */
  void pause() {
    adView.pause();
  }

  void resume() {
    adView.resume();
  }

  void destroy() {
    adView.destroy();
  }
}
