package plugin.admob.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class VideoAdsTest extends PluginTestBase {
    /**
     * Unlike the banner tests, init here passes no content size.
     */
    private static final String INIT = "admob.init(listener, {appId = 'app-id'})\n";

    @Test
    public void aRewardedVideoLoadsShowsRewardsAndLoadsAgain() {
        runGame(INIT
            + "before = admob.isRewardedVideoLoaded{unitId = 'video'}\n"
            + "admob.loadRewardedVideo{unitId = 'video'}\n");
        assertFalse(lua("return before").toboolean());
        assertTrue(lua("return admob.isRewardedVideoLoaded{unitId = 'video'}").toboolean());
        lua("admob.showRewardedVideo{unitId = 'video'}");
        // Start, completion and reward are expected between shown and hidden, and a fresh
        // onAdLoaded after hidden is why the video reads loaded again.
        assertEquals(Arrays.asList("init", "rewardedVideo onAdLoaded", "rewardedVideo onAdShown",
            "rewardedVideo onRewardedVideoStarted", "rewardedVideo onRewardedVideoCompleted", "rewardedVideo onRewarded",
            "rewardedVideo onAdHidden", "rewardedVideo onAdLoaded"), events());
        assertTrue(lua("return admob.isRewardedVideoLoaded{unitId = 'video'}").toboolean());
    }

    @Test
    public void anInterstitialLoadsShowsAndLoadsAgain() {
        runGame(INIT
            + "before = admob.isInterstitialVideoLoaded{unitId = 'interstitial'}\n"
            + "admob.loadInterstitialVideo{unitId = 'interstitial'}\n");
        assertFalse(lua("return before").toboolean());
        assertTrue(lua("return admob.isInterstitialVideoLoaded{unitId = 'interstitial'}").toboolean());
        lua("admob.showInterstitialVideo{unitId = 'interstitial'}");
        assertEquals(Arrays.asList("init", "interstitial onAdLoaded", "interstitial onAdShown",
            "interstitial onAdHidden", "interstitial onAdLoaded"), events());
        assertTrue(lua("return admob.isInterstitialVideoLoaded{unitId = 'interstitial'}").toboolean());
    }

    @Test
    public void aFailedLoadIsSentAndALaterLoadOrShowRetries() {
        runGame(INIT
            + "admob.loadRewardedVideo{unitId = ''}\n"
            + "admob.loadInterstitialVideo{unitId = ''}\n");
        // The second rewarded load retries and fails again; showing the unloaded interstitial
        // gives a failed load rather than a show event.
        lua("admob.loadRewardedVideo{unitId = ''}\n"
            + "admob.showInterstitialVideo{unitId = ''}\n");
        assertEquals(Arrays.asList("init", "rewardedVideo onAdFailedToLoad", "interstitial onAdFailedToLoad",
            "rewardedVideo onAdFailedToLoad", "interstitial onAdFailedToLoad"), events());
        // The empty id never loads, so both stay unloaded after the retries.
        assertFalse(lua("return admob.isRewardedVideoLoaded{unitId = ''}").toboolean());
        assertFalse(lua("return admob.isInterstitialVideoLoaded{unitId = ''}").toboolean());
    }
}
