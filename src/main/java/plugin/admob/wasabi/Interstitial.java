/*
 * Wraps a Google Mobile Ads interstitial whose request asks the nend mediation adapter for video
 * ads, and reports its callbacks to Lua through the EventDispatcher. isLoaded and isLoading form a
 * small state machine: load() sends a request only from the before-load state and onAdLoaded moves
 * it to loaded. Failure, show() and closing move it back to before-load. Closing the ad reloads at
 * once, so after the first load() one ad is normally kept ready.
 */
package plugin.admob.wasabi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.nend.NendAdapter;
import com.google.ads.mediation.nend.NendExtrasBundleBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

class Interstitial {

  private static final String EVENT_NAME = "admob.interstitial";
  /**
   * Boxed Booleans, unboxed wherever they are tested.
   */
  private Boolean isLoaded = false;
  private Boolean isLoading = false;

  private InterstitialAd mInterstitialAd;
  private AdRequest adRequest;
  private String unitId;

  private EventDispatcher dispatcher;

  Interstitial (final String unitId, final Activity activity, final EventDispatcher dispatcher) {
    mInterstitialAd = new InterstitialAd(activity);
    mInterstitialAd.setAdUnitId(unitId);

    // イベントを送るリスナーを登録
    mInterstitialAd.setAdListener(getListener());

    this.unitId = unitId;

    this.dispatcher = dispatcher;

    Bundle extra = new NendExtrasBundleBuilder()
      .setInterstitialType(NendAdapter.InterstitialType.TYPE_VIDEO)
      .build();

    final String[] TEST_DEVICES = new String[] {
      "BC3372FC09D7FDE77E90AFF99B780C3B",
      "719A9B548D82EC25C36CF5D93DC32FBD", // HTC SC-02G
      "EDEF2AD047B014E2979F2D2EF6CD059F", // Nexus5
      "1BD789988F41245869FF13F7EBE71B81", // Nexus7 with 4.4.2
      "9D39DB376E55B096385C6A5D4D66B99B", // Nexus7
      "7D50E8D7E43AB148D3B0ED902B2830C5" // OPPO R3
    };
    AdRequest.Builder builder = new AdRequest.Builder();

    for (String device : TEST_DEVICES) {
      builder.addTestDevice(device);
    }

    // Built once with the test devices and nend extras, and reused by every load().
    adRequest = builder.addNetworkExtrasBundle(NendAdapter.class, extra).build();
  }

  boolean isLoaded() {
    return this.isLoaded;
  }

  /**
   * True only while a request is in flight.
   */
  private boolean isLoading() {
    if (isLoading && !isLoaded) {
      return true;
    }
    return false;
  }

  private boolean isBeforeLoad() {
    if (!isLoaded && !isLoading) {
      return true;
    }
    return false;
  }

  void load() {
    Log.d(EVENT_NAME, String.format("load() が呼ばれました。 isLoaded: %s, isLoading: %s", String.valueOf(isLoaded), String.valueOf(isLoading)));

    // ロード中またはロード済みでないならロードしに行く
    if (isLoading() || isLoaded()) {
      Log.d(EVENT_NAME, String.format("ロード中またはロード済みなのでロードは行いません。 unitId: %s", this.unitId));
    } else {
      setAsLoading();
      mInterstitialAd.loadAd(adRequest);
    }
  }

  void show() {
    // Tests the SDK's own loaded state, not the flag. Resetting the flags first lets the load() in
    // the else branch send a request.
    if (mInterstitialAd.isLoaded()) {
      setAsBeforeLoad();
      mInterstitialAd.show();
    } else {
      // ロードされていなければロードする
      setAsBeforeLoad();
      load();
    }
  }

  private Map<String, Object> createEvent(String phase) {
    Map<String, Object> data = new HashMap<String, Object>();
    data.put("phase", phase);
    data.put("unitId", this.unitId);
    data.put("type", "interstitial");
    return data;
  }

  private AdListener getListener() {
    return new AdListener() {
      @Override
      public void onAdClosed() {
        // Lua sees a close as onAdHidden, the same phase name the banner uses.
        dispatcher.dispatch(createEvent("onAdHidden"));

        // 閉じられたらすぐに再ロードする
        Log.d(EVENT_NAME, "インタースティシャル動画が閉じられました。再ロードします");
        // Resetting first means load() sends a new request rather than skipping.
        setAsBeforeLoad();
        load();
      }
      @Override
      public void onAdFailedToLoad(int errorCode) {
        // Returns to before-load so a later load() or show() can retry; nothing here retries on
        // its own.
        setAsBeforeLoad();

        Map<String, Object> data = createEvent("onAdFailedToLoad");
        // errorCode is an Integer, so EventDispatcher logs it but does not pass it to Lua.
        data.put("errorCode", errorCode);
        dispatcher.dispatch(data);
      }

      @Override
      public void onAdLeftApplication() {
        dispatcher.dispatch(createEvent("onAdLeftApplication"));
      }

      @Override
      public void onAdOpened() {
        // Opening is reported as onAdShown.
        dispatcher.dispatch(createEvent("onAdShown"));
      }

      @Override
      public void onAdLoaded() {
        setAsLoaded();
        dispatcher.dispatch(createEvent("onAdLoaded"));
      }

      @Override
      public void onAdClicked() {
        dispatcher.dispatch(createEvent("onAdClicked"));
      }

      @Override
      public void onAdImpression() {
        dispatcher.dispatch(createEvent("onAdImpression"));
      }
    };
  }


  private void setAsLoaded() {
    Log.d(EVENT_NAME, "ロード済みに遷移します");
    isLoaded = true;
    isLoading = false;
  }

  private void setAsLoading() {
    Log.d(EVENT_NAME, "ロード中に遷移します");
    isLoaded = false;
    isLoading = true;
  }

  private void setAsBeforeLoad() {
    Log.d(EVENT_NAME, "ロード前に遷移します");
    // The chained assignment clears both flags.
    isLoaded = isLoading = false;
  }
}
