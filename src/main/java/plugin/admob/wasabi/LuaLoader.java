package plugin.admob.wasabi;

import android.util.DisplayMetrics;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the Lua interface for the Corona Admob Plugin.
 */
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    /**
     * Lua registry ID to the listener function that receives plugin events.
     */
    private int fListener;

    /**
     * Initializes the plugin when a listener is given: registers the listener,
     * reads the settings table and initializes MobileAds with the application ID.
     */
    private class Init implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "init";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            // Nothing is set up unless argument 1 is a listener for this event name. In that case
            // init returns nothing and leaves the dispatcher null.
            if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
                // Holds a Lua registry reference so the listener survives garbage collection.
                // onExiting releases it, and a second init call releases the earlier reference
                // before taking the new one.
                CoronaLua.deleteRef(L, fListener);
                fListener = CoronaLua.newRef(L, 1);

                // Every ad created after this point gets this dispatcher, so init must run before
                // any load call.
                dispatcher = new EventDispatcher(EVENT_NAME, fListener);

                // Each getField pushes one value and the matching pop removes it, keeping the Lua
                // stack balanced for the next field. checkString raises a Lua error if appId is
                // missing or not a string.
                L.getField(2, "appId");
                final String appId = L.checkString(-1);
                L.pop(1);

                L.getField(2, "contentWidth");
                // contentWidth and contentHeight are optional and default to 640 by 1136. They are
                // stored before the activity check below, so they are set even when MobileAds is
                // never initialized.
                logicalDisplayWidth = L.isNoneOrNil(-1) ? 640 : L.checkInteger(-1);
                L.pop(1);

                L.getField(2, "contentHeight");
                logicalDisplayHeight = L.isNoneOrNil(-1) ? 1136 : L.checkInteger(-1);
                L.pop(1);

                Log.d(EVENT_NAME, String.format("Init admob: appId = %s, height = %d, width = %d", appId, logicalDisplayHeight, logicalDisplayWidth));

                // With no activity, the listener and sizes stay registered but MobileAds is not
                // initialized and no "init" event is sent.
                final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                if (coronaActivity == null) {
                    return 0;
                }
                // MobileAds.initialize is called on the main thread.
                coronaActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Check activity before initializing
                        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                        if (coronaActivity == null) {
                            return;
                        }

                        MobileAds.initialize(coronaActivity, appId);

                        // The "init" phase is dispatched only after MobileAds.initialize has
                        // returned on the UI thread, so a listener can start loading ads from this
                        // event.
                        Map<String, Object> coronaEvent = new HashMap<>();
                        coronaEvent.put("phase", "init");
                        dispatcher.dispatch(coronaEvent);
                    }
                });
            }
            return 0;
        }
    }

    /**
     * Returns whether the banner for the given unitId has loaded.
     */
    private class IsBannerLoaded implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "isBannerLoaded";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            // Without an activity this answers false rather than raising an error, so scripts can
            // poll it at any time.
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                L.pushBoolean(false);
                return 1;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            // An unknown unitId counts as not loaded. Only loadBanner adds entries to this map.
            BannerAd ad = bannerList.get(unitId);
            if (ad == null) {
                Log.d(EVENT_NAME, String.format("初期化されていません: %s", unitId));
                L.pushBoolean(false);
            } else {
                L.pushBoolean(ad.isLoaded());
            }

            return 1;
        }
    }

    /**
     * Creates the banner for the given unitId if needed and loads it.
     */
    private class LoadBanner implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "loadBanner";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                return 0;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            L.getField(1, "size");
            final String sizeString = L.checkString(-1);
            L.pop(1);

            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null) {
                        return;
                    }

                    // The size string is resolved on the UI thread. An unrecognised size is logged
                    // and nothing is created or loaded.
                    AdSize size;
                    switch (sizeString) {
                        case "rectangle":
                            size = AdSize.MEDIUM_RECTANGLE;
                            break;
                        case "banner":
                            size = AdSize.BANNER;
                            break;
                        case "smart_banner":
                            size = AdSize.SMART_BANNER;
                            break;
                        default:
                            Log.d(EVENT_NAME, String.format("未定義のサイズです: %s", sizeString));
                            return;
                    }

                    Log.d(EVENT_NAME, String.format("will load: %s", unitId));
                    // There is one BannerAd per unitId. An existing ad is reused as is, so the
                    // size given the first time a unitId is loaded stays in effect for later
                    // loads.
                    BannerAd ad = bannerList.get(unitId);
                    if (ad == null) {
                        ad = new BannerAd(unitId, coronaActivity, size, dispatcher, logicalDisplayHeight, logicalDisplayWidth);
                        bannerList.put(unitId, ad);
                    }
                    ad.load();
                }
            });
            return 0;
        }
    }

    /**
     * Shows the banner for the given unitId at the requested position.
     */
    private class ShowBanner implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "showBanner";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                return 0;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            // showBanner does nothing for a unitId that loadBanner has never created.
            BannerAd ad = bannerList.get(unitId);
            if (ad == null) {
                Log.d(EVENT_NAME, String.format("初期化されていません: %s", unitId));
                return 0;
            }

            final int positionY;
            // The meaning of positionY depends on the ad size. Banner sizes take a position name,
            // medium rectangles take an integer, and any other size is pinned to 0.
            if (ad.size == AdSize.BANNER || ad.size == AdSize.SMART_BANNER) {
                L.getField(1, "positionY");
                String position = L.checkString(-1);
                L.pop(1);
                // 0 = top, 1 = bottom, 2 = forceBottom
                switch (position) {
                    case "top":
                        positionY = 0;
                        break;
                    case "forceBottom":
                        positionY = 2;
                        break;
                    case "bottom":
                        // fallthrough
                    default:
                        positionY = 1;
                        break;
                }
            } else if (ad.size == AdSize.MEDIUM_RECTANGLE) {
                L.getField(1, "positionY");
                // For rectangles, the integer positionY is passed through unchanged as the
                // vertical value, so it is not limited to 0, 1 or 2.
                positionY = L.checkInteger(-1);
                L.pop(1);
            } else {
                positionY = 0;
            }

            L.getField(1, "positionX");
            final int positionX = L.isNoneOrNil(-1) ? 0 : L.checkInteger(-1);

            L.getField(1, "fadeTime");
            // A missing fadeTime means 0.
            final int fadeTime = L.isNoneOrNil(-1) ? 0 : L.checkInteger(-1);
            L.pop(1);

            L.getField(1, "dpX");
            final int dpX = L.isNil(-1) ? 0 : L.checkInteger(-1);
            L.pop(1);

            // Every Lua argument is read on the Lua thread before posting, because the LuaState
            // must not be touched from the UI thread.
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null) {
                        return;
                    }

                    // Uses the ad captured when showBanner was called, even if the map has changed
                    // by the time this runs.
                    ad.show(coronaActivity, positionY, positionX, fadeTime, dpX);
                }
            });

            return 0;
        }
    }

    /**
     * 非表示にします
     */
    private class HideBanner implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "hideBanner";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                return 0;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            // A missing fadeTime means 0.
            L.getField(1, "fadeTime");
            final int fadeTime = L.isNoneOrNil(-1) ? 0 : L.checkInteger(-1);
            L.pop(1);

            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null) {
                        return;
                    }

                    // Unlike showBanner, the lookup here happens on the UI thread, so a hide
                    // posted right after a load for the same unitId finds the ad.
                    BannerAd ad = bannerList.get(unitId);
                    if (ad == null) {
                        Log.w(EVENT_NAME, String.format("は初期化されていません: %s", unitId));
                        return;
                    }
                    ad.hide(coronaActivity, fadeTime);
                }
            });

            return 0;
        }
    }

    /**
     * Returns whether the rewarded video for the given unitId has loaded.
     */
    private class IsRewardedVideoLoaded implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "isRewardedVideoLoaded";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                L.pushBoolean(false);
                return 1;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            // An unknown unitId counts as not loaded. Only loadRewardedVideo adds entries to this
            // map.
            RewardedVideo ad = videoList.get(unitId);
            if (ad == null) {
                Log.d(EVENT_NAME, String.format("初期化されていません: %s", unitId));
                L.pushBoolean(false);
            } else {
                L.pushBoolean(ad.isLoaded());
            }
            return 1;
        }
    }

    /**
     * Creates the rewarded video for the given unitId if needed and loads it.
     */
    private class LoadRewardedVideo implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "loadRewardedVideo";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                return 0;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null) {
                        return;
                    }

                    // Rewarded videos are created lazily, one per unitId, and later calls reload
                    // the same instance.
                    RewardedVideo ad = videoList.get(unitId);
                    if (ad == null) {
                        ad = new RewardedVideo(unitId, coronaActivity, dispatcher);
                        videoList.put(unitId, ad);
                    }
                    ad.load();
                }
            });

            return 0;
        }
    }

    /**
     * Shows the rewarded video for the given unitId.
     */
    private class ShowRewardedVideo implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "showRewardedVideo";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                return 0;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            // showRewardedVideo does nothing for a unitId that loadRewardedVideo has never
            // created.
            RewardedVideo ad = videoList.get(unitId);
            if (ad == null) {
                Log.d(EVENT_NAME, String.format("初期化されていません: %s", unitId));
                return 0;
            }

            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null) {
                        return;
                    }

                    ad.show();
                }
            });

            return 0;
        }
    }

    /**
     * Returns whether the interstitial for the given unitId has loaded.
     */
    private class IsInterstitialVideoLoaded implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "isInterstitialVideoLoaded";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                L.pushBoolean(false);
                return 1;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            // An unknown unitId counts as not loaded. Only loadInterstitialVideo adds entries to
            // this map.
            Interstitial ad = interstitialList.get(unitId);
            if (ad == null) {
                Log.d(EVENT_NAME, String.format("初期化されていません: %s", unitId));
                L.pushBoolean(false);
            } else {
                L.pushBoolean(ad.isLoaded());
            }

            return 1;
        }
    }

    /**
     * Creates the interstitial for the given unitId if needed and loads it.
     */
    private class LoadInterstitialVideo implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "loadInterstitialVideo";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                return 0;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null) {
                        return;
                    }

                    // Interstitials are created lazily, one per unitId, and later calls reload the
                    // same instance.
                    Interstitial ad = interstitialList.get(unitId);
                    if (ad == null) {
                        ad = new Interstitial(unitId, coronaActivity, dispatcher);
                        interstitialList.put(unitId, ad);
                    }
                    ad.load();
                }
            });

            return 0;
        }
    }

    /**
     * Shows the interstitial for the given unitId.
     */
    private class ShowInterstitialVideo implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "showInterstitialVideo";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                return 0;
            }

            L.getField(1, "unitId");
            final String unitId = L.checkString(-1);
            L.pop(1);

            // showInterstitialVideo does nothing for a unitId that loadInterstitialVideo has never
            // created.
            Interstitial ad = interstitialList.get(unitId);
            if (ad == null) {
                Log.d(EVENT_NAME, String.format("初期化されていません: %s", unitId));
                return 0;
            }

            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity == null) {
                        return;
                    }

                    ad.show();
                }
            });
            return 0;
        }
    }

    /**
     * デバイスの横幅をdpで取得します
     */
    public class GetDpWidth implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "getDpWidth";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                // Without an activity this returns the boolean false instead of a number, so
                // callers must check the type.
                L.pushBoolean(false);
                return 1;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            coronaActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Converts pixels to dp by dividing by density. For example, 1080 pixels at density
            // 3.0 gives 360 dp. Only the width is returned to Lua, and the height is logged.
            float dpHeight = metrics.heightPixels / metrics.density;
            float dpWidth = metrics.widthPixels / metrics.density;

            Log.d(EVENT_NAME, "dpWidth -> " + dpWidth + ", dpHeight -> " + dpHeight);

            L.pushNumber(dpWidth);

            return 1;
        }
    }

    /**
     * Invoked by Corona to initialize the plugin.
     * Do not invoke this method from Java.
     *
     * @param L Reference to the Lua state that the script containing the "require" call is running in.
     * @return Returns the number of values that the require call will return.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new Init(),
                new IsBannerLoaded(),
                new LoadBanner(),
                new ShowBanner(),
                new HideBanner(),
                new IsRewardedVideoLoaded(),
                new LoadRewardedVideo(),
                new ShowRewardedVideo(),
                new IsInterstitialVideoLoaded(),
                new LoadInterstitialVideo(),
                new ShowInterstitialVideo(),
                new GetDpWidth()
        };
        // The library name is the module name passed to require. register leaves the new library
        // table on the stack, which is the single value returned.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        // Return an integer of 1 indicating that this plugin has a return value.
        return 1;
    }


    // ---------------------------------------------------------------------------
    // CoronaRuntime Initialize
    // ---------------------------------------------------------------------------

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
     */
    @Override
    public void onLoaded(CoronaRuntime runtime) {
    }

    /**
     * Called when the Corona runtime has started up.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been started.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            // Chartboost lifecycle calls are forwarded whenever an activity exists, whether or not
            // init was called.
            Chartboost.onStart(activity);
        }
    }

    /**
     * Called when the Corona runtime has been suspended.
     * Pauses Chartboost and all banners and rewarded videos.
     *
     * @param runtime Reference to the CoronaRuntime object that is being suspended.
     */
    @Override
    public void onSuspended(CoronaRuntime runtime) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            Chartboost.onPause(activity);
            // Pausing runs on the UI thread, the same thread on which ads are created and added to
            // the maps.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    for (Map.Entry<String, BannerAd> v : bannerList.entrySet()) {
                        v.getValue().pause();
                    }

                    for (Map.Entry<String, RewardedVideo> v : videoList.entrySet()) {
                        v.getValue().pause();
                    }
                }
            });
        }
    }

    /**
     * Called when the Corona runtime has been resumed after being suspended.
     *
     * @param runtime Reference to the CoronaRuntime object that is being resumed.
     */
    @Override
    public void onResumed(CoronaRuntime runtime) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            Chartboost.onResume(activity);
            // Resuming runs on the UI thread, mirroring onSuspended.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    for (Map.Entry<String, BannerAd> v : bannerList.entrySet()) {
                        v.getValue().resume();
                    }

                    for (Map.Entry<String, RewardedVideo> v : videoList.entrySet()) {
                        v.getValue().resume();
                    }
                }
            });
        }
    }

    /**
     * Called just before the Corona runtime terminates.
     *
     * @param runtime Reference to the CoronaRuntime object that is being terminated.
     */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Remove the Lua listener reference.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        // -1 marks that no listener is registered, the same state the constructor starts in.
        fListener = -1;

        // Ads are destroyed and the maps cleared only when an activity still exists. This work
        // runs on the calling thread rather than being posted to the UI thread.
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            Chartboost.onDestroy(activity);
            for (Map.Entry<String, BannerAd> v : bannerList.entrySet()) {
                v.getValue().destroy();
            }
            bannerList.clear();

            for (Map.Entry<String, RewardedVideo> v : videoList.entrySet()) {
                v.getValue().destroy();
            }
            videoList.clear();
        }
    }

    // --------------------------------------
    // Plugin implementation
    // --------------------------------------

    private static final String EVENT_NAME = "plugin.admob.wasabi";

    /**
     * Each of these maps is keyed by unitId and holds at most one ad object per unit.
     */
    private Map<String, BannerAd> bannerList;
    private Map<String, RewardedVideo> videoList;
    private Map<String, Interstitial> interstitialList;

    /**
     * These values are set by init from contentHeight and contentWidth, and are handed to every
     * BannerAd created afterwards.
     */
    private int logicalDisplayHeight;
    private int logicalDisplayWidth;

    /**
     * This stays null until init receives a listener.
     */
    private EventDispatcher dispatcher;

    /**
     * Registering as a runtime listener here is what routes the suspend, resume and exit callbacks
     * to this instance.
     */
    public LuaLoader() {
        bannerList = new ConcurrentHashMap<>();
        videoList = new ConcurrentHashMap<>();
        interstitialList = new ConcurrentHashMap<>();

        fListener = -1;

        CoronaEnvironment.addRuntimeListener(this);
    }
}
