package plugin.admob.wasabi;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * リワード動画の広告にかかわる処理を実行します。
 */
class RewardedVideo {

    /**
     * Used as the log tag for every Log.d call in this class; the dispatched events identify
     * themselves with their own "type" value instead.
     */
    private static final String EVENT_NAME = "admob.rewardedVideo";

    // AdMobの広告APIのリワード動画処理を行うデリゲートです。
    private RewardedVideoAd mRewardedVideoAd;

    // リワード動画が読み込まれているか確認します。
    private Boolean isLoaded = false;

    // リワード動画が読み込み中か確認します。
    private Boolean isLoading = false;

    // 広告ユニットID
    private String unitId;

    // 広告を作成します。
    private AdRequest adRequest;

    // イベントを通知するクラスです。
    private EventDispatcher dispatcher;

    // リワード動画の処理に使うActivityです。
    private Activity activity;


    /**
     * コンストラクタです。
     *
     * 渡した広告ユニットに対してリワード動画の処理を行うデリゲートクラスのインスタンスを生成します。
     *
     * @param unitId 広告ユニットID
     * @param _activity Activity
     * @param dispatcher イベント通知クラス
     */
    RewardedVideo(String unitId, Activity _activity, EventDispatcher dispatcher){
        // The SDK instance is bound to the passed activity, and the same activity is kept for
        // pause, resume and destroy below.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(_activity);
        // The listener is attached before any load() can run, so every load result and show
        // callback reaches the state flags and the dispatcher.
        mRewardedVideoAd.setRewardedVideoAdListener(this.getListener());

        this.unitId = unitId;
        this.dispatcher = dispatcher;
        this.activity = _activity;

        isLoaded = false;
        isLoading = false;

        // テストデバイスの設定
        adRequest = new AdRequest.Builder()
                .addTestDevice("BCF04A35B72946FB83E776269D838428")
                .addTestDevice("71C595C8D5914C92AEFE1CE7BFE66F2B")
                .addTestDevice("EDC8B08B998E7F2AC4810D098501BFAE")
                .addTestDevice("1B848C1016A7BD026CA0AAC2660ED774")
                .addTestDevice("9D59F0FE9983A9038898CC6E55B02CB2")
                .addTestDevice("7D3E0028AEAF25F8581AE63FE698E1B7")
                .build();

    }

    /**
     * 広告の読み込みを完了しているか返します。
     *
     * @return 広告が読み込まれているかどうか
     */
    boolean isLoaded(){
        return isLoaded;
    }

    /**
     * 広告を読み込み中か返します。
     *
     * @return 広告読み込み中かどうか
     */
    private boolean isLoading(){
        // The setters never leave both flags true, so this is true only between setAsLoading and a
        // loaded or failed-to-load callback.
        return isLoading && !isLoaded;
    }

    /**
     * 広告の読み込み前か返します。
     *
     * @return 広告の読み込み前かどうか
     */
    private boolean isBeforeLoad(){
        // True only when neither flag is set: after construction, after show(), after the ad is
        // closed, or after a load failure.
        return !isLoaded && !isLoading;
    }

    /**
     * 広告のロードを行います。
     */
    void load(){
        Log.d(EVENT_NAME, String.format("load()が呼ばれました。 isLoaded: %s, isLoading: %s", String.valueOf(isLoaded), String.valueOf(isLoading)));
        // This guard means at most one request is in flight. For example, calling load() twice in
        // a row sends one request, and the second call only logs.
        if (isLoading() || isLoaded()) {
            Log.d(EVENT_NAME, String.format("ロード中またはロード済みなのでロードは行いません。 unitId: %s",this.unitId));
            return;
        }

        // ロード中に移行
        this.setAsLoading();

        Log.d(EVENT_NAME,"リワード広告のロードを開始します。");
        // The result arrives asynchronously through the listener's loaded or failed-to-load
        // callback, and either callback moves the state out of loading.
        mRewardedVideoAd.loadAd(unitId, adRequest);
    }

    /**
     * リワード動画を表示します。
     */
    void show(){
        // This checks the SDK's own ready flag, not this class's isLoaded field. If no ad is
        // ready, the call does nothing and dispatches no event.
        if (mRewardedVideoAd.isLoaded()) {
            // ロード前に移行
            this.setAsBeforeLoad();

            mRewardedVideoAd.show();
        }
    }

    /**
     * リワード動画のバックグランド化処理を実行します。
     */
    void pause(){
        // Forwards the lifecycle change to the SDK with the activity given to the constructor;
        // resume and destroy do the same.
        mRewardedVideoAd.pause(this.activity);
    }

    /**
     * リワード動画の再開処理を実行します。
     */
    void resume(){
        mRewardedVideoAd.resume(this.activity);
    }

    /**
     * リワード動画の終了処理を実行します。
     */
    void destroy(){
        mRewardedVideoAd.destroy(this.activity);
    }

    /**
     * リワード動画の固有のイベント情報を組み立てます。
     *
     * @param phaseName フェイズ名
     * @return フェイズ情報
     */
    private Map<String, Object> createEvent(String phaseName){
        // Every dispatched event carries these three keys. Callers may add more, as the failure
        // handler adds errorCode.
        Map<String, Object> event = new HashMap<>();
        event.put("phase", phaseName);
        event.put("unitId", this.unitId);
        event.put("type", "rewardedVideo");

        return event;
    }

    /**
     * リワード動画広告のJavaイベントハンドルです。
     *
     * @return リワード動画広告のJavaイベントハンドルです。
     */
    private RewardedVideoAdListener getListener(){
        return new RewardedVideoAdListener(){
            // 広告が読み込まれたときに呼び出されます。
            public void onRewardedVideoAdLoaded() {

                // The flag is set before dispatching, so a handler that calls isLoaded() while
                // handling onAdLoaded already sees true.
                setAsLoaded();
                dispatcher.dispatch(createEvent("onAdLoaded"));
            }

            // このイベントは、ユーザがリワード動画広告を表示する場合に最初に呼び出されます。
            public void onRewardedVideoAdOpened() {
                // リワード動画の表示完了
                dispatcher.dispatch(createEvent("onAdShown"));
            }

            // リワードビデオ広告のビデオを開始したときに呼び出されます。
            public void onRewardedVideoStarted() {
                dispatcher.dispatch(createEvent("onRewardedVideoStarted"));
            }

            // ユーザーがリワード動画広告を閉じる場合に呼び出されるイベントです。
            public void onRewardedVideoAdClosed() {
                dispatcher.dispatch(createEvent("onAdHidden"));

                // リワード動画が終了したので再ロードを実施
                Log.d(EVENT_NAME,"リワード動画が閉じられました。再ロードします");

                // Resetting first is needed because load() returns early when either flag is set.
                // Trace: the ad is closed, both flags become false, load() passes its guard, the
                // state becomes loading, and a new request is sent.
                setAsBeforeLoad();
                load();
            }

            // ユーザーがリワードを受け取るときに呼び出されます。
            public void onRewarded(RewardItem reward) {
                dispatcher.dispatch(createEvent("onRewarded"));
            }

            // ユーザーがユーザー操作によってアプリケーションを離れる場合に呼び出されます。
            public void onRewardedVideoAdLeftApplication() {
                dispatcher.dispatch(createEvent("onRewardedVideoAdLeftApplication"));
            }

            // リワード動画を読み込みに失敗したときに呼び出されます。
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Returning to before-load lets the next load() call send a new request. No retry
                // is started here, so reloading after a failure is left to whoever calls load().
                setAsBeforeLoad();

                Map<String,Object> event = createEvent("onAdFailedToLoad");
                // The SDK's integer code is passed through unchanged under the errorCode key.
                event.put("errorCode", errorCode);

                dispatcher.dispatch(event);
            }

            // リワード動画が完了したときに呼び出されます。
            public void onRewardedVideoCompleted() {
                dispatcher.dispatch(createEvent("onRewardedVideoCompleted"));
            }
        };
    }


    /**
     * 状態をロード済みに遷移します。
     */
    private void setAsLoaded(){
        Log.d(EVENT_NAME, "ロード済みに遷移します");
        this.isLoaded = true;
        this.isLoading = false;
    }

    /**
     * 状態をロード中に遷移します。
     */
    private void setAsLoading(){
        Log.d(EVENT_NAME, "ロード中に遷移します");
        this.isLoaded = false;
        this.isLoading = true;
    }

    /**
     * 状態をロード前に遷移します。
     */
    private void setAsBeforeLoad(){
        Log.d(EVENT_NAME, "ロード前に遷移します");
        // Clears both flags in one chained assignment, which is the same state the constructor
        // sets.
        this.isLoaded = this.isLoading = false;
    }

}
