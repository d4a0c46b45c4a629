package plugin.admob.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class LuaLoaderTest extends PluginTestBase {
    @Test
    public void requireGivesTheTwelveFunctions() {
        // Only function-valued keys are kept and then sorted, so the expected string is
        // alphabetical and any extra function fails it.
        runGame("names = {}\n"
            + "for name, value in pairs(admob) do\n"
            + "  if type(value) == 'function' then names[#names + 1] = name end\n"
            + "end\n"
            + "table.sort(names)\n");
        assertEquals("getDpWidth hideBanner init isBannerLoaded isInterstitialVideoLoaded isRewardedVideoLoaded"
            + " loadBanner loadInterstitialVideo loadRewardedVideo showBanner showInterstitialVideo showRewardedVideo",
            lua("return table.concat(names, ' ')").tojstring());
    }

    @Test
    public void initInitializesMobileAdsAndSendsInit() {
        // An inline listener is used here; the init event has a name and a phase.
        runGame("admob.init(function(event) heard = event.name .. ' ' .. event.phase end,"
            + " {appId = 'app-id', contentWidth = 640, contentHeight = 1136})");
        assertEquals("plugin.admob.wasabi init", lua("return heard").tojstring());
        assertTrue(logs("MobileAds").contains("MobileAds initialize: app-id"));
    }

    @Test
    public void initWithoutAppIdIsAnErrorAndWithoutListenerDoesNothing() {
        // The first call lacks appId, so pcall catches the argument error; the second passes a
        // string, which is no listener, and must do nothing.
        runGame("ok, message = pcall(admob.init, listener, {contentWidth = 640})\n"
            + "admob.init('no listener', {appId = 'app-id'})\n");
        assertFalse(lua("return ok").toboolean());
        assertTrue(lua("return message").tojstring().contains("string expected, got nil"));
        assertEquals(Arrays.asList(), events());
        // No MobileAds line shows that the failing call stopped before initializing.
        assertEquals(Arrays.asList(), logs("MobileAds"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void getDpWidthAnswersTheScreenWidthInDp() {
        runGame("width = admob.getDpWidth()");
        // w360dp at xxhdpi is 1080 pixels over a density of 3, which gives 360.
        assertEquals(360, lua("return width").toint());
    }

    @Test
    public void suspendResumeAndExitReachTheAdsAndChartboost() {
        runGame("admob.init(listener, {appId = 'app-id'})\n"
            + "admob.loadBanner{unitId = 'banner', size = 'banner'}\n"
            + "admob.loadRewardedVideo{unitId = 'video'}\n");
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("Chartboost onStart",
            "Chartboost onPause", "AdView pause: banner", "RewardedVideoAd pause: video",
            "Chartboost onResume", "AdView resume: banner", "RewardedVideoAd resume: video",
            "Chartboost onPause", "AdView pause: banner", "RewardedVideoAd pause: video",
            "Chartboost onDestroy", "AdView destroy: banner", "RewardedVideoAd destroy: video"),
            logs("Chartboost", "AdView", "RewardedVideoAd"));
        // The listener's reference, the first that the Lua state keeps, is released.
        assertTrue(controller.get().getRuntime().getLuaState().getRef(1).isnil());
    }

    private static List<String> logs(String... tags) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A line is kept when its tag is among those given, and becomes "tag msg".
            if (Arrays.asList(tags).contains(item.tag)) {
                lines.add(item.tag + " " + item.msg);
            }
        }
        return lines;
    }
}
