package plugin.admob.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class BannerAdTest extends PluginTestBase {
    /**
     * Content is 640 by 1136 units, and a number given as positionX or positionY is read in these
     * units.
     */
    private static final String INIT = "admob.init(listener, {appId = 'app-id', contentWidth = 640, contentHeight = 1136})\n";

    @Test
    public void loadBannerLoads() {
        runGame(INIT
            + "before = admob.isBannerLoaded{unitId = 'banner'}\n"
            + "admob.loadBanner{unitId = 'banner', size = 'banner'}\n");
        // before is read ahead of the load's answer, which comes only when the looper idles, so it
        // must be false.
        assertFalse(lua("return before").toboolean());
        assertEquals(Arrays.asList("init", "banner onAdLoaded"), events());
        assertTrue(lua("return admob.isBannerLoaded{unitId = 'banner'}").toboolean());
    }

    @Test
    public void anUnknownSizeMakesNoBanner() {
        runGame(INIT + "admob.loadBanner{unitId = 'banner', size = 'huge'}\n");
        // An unknown size gives no event at all, not even a failure, and leaves nothing loaded.
        assertEquals(Arrays.asList("init"), events());
        assertFalse(lua("return admob.isBannerLoaded{unitId = 'banner'}").toboolean());
    }

    /**
     * Shows a top smart banner 10 dp from the left, a bottom banner, a banner forced to the bottom
     * and a rectangle 100 down and 20 across in content units, and answers their layout params.
     */
    private FrameLayout.LayoutParams[] showFourBanners() {
        runGame(INIT
            + "admob.loadBanner{unitId = 'top', size = 'smart_banner'}\n"
            + "admob.loadBanner{unitId = 'bottom', size = 'banner'}\n"
            + "admob.loadBanner{unitId = 'force', size = 'banner'}\n"
            + "admob.loadBanner{unitId = 'rectangle', size = 'rectangle'}\n");
        lua("admob.showBanner{unitId = 'top', positionY = 'top', dpX = 10}\n"
            + "admob.showBanner{unitId = 'bottom', positionY = 'bottom'}\n"
            + "admob.showBanner{unitId = 'force', positionY = 'forceBottom'}\n"
            + "admob.showBanner{unitId = 'rectangle', positionY = 100, positionX = 20}\n");
        FrameLayout overlay = controller.get().getOverlayView();
        // One child per shown banner; the callers read index 0 as top, 1 as bottom, 2 as forced
        // and 3 as the rectangle, the order of the show calls.
        assertEquals(4, overlay.getChildCount());
        FrameLayout.LayoutParams[] params = new FrameLayout.LayoutParams[4];
        for (int i = 0; i < 4; i++) {
            params[i] = (FrameLayout.LayoutParams) overlay.getChildAt(i).getLayoutParams();
        }
        return params;
    }

    /**
     * Checks only gravity and the top, left and bottom margins; the right margin is never
     * compared.
     */
    private static void assertPlaced(FrameLayout.LayoutParams params, int gravity, int top, int left, int bottom) {
        assertEquals(gravity, params.gravity);
        assertEquals(top, params.topMargin);
        assertEquals(left, params.leftMargin);
        assertEquals(bottom, params.bottomMargin);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void showBannerPlacesTheAdOnA16To9Screen() {
        FrameLayout.LayoutParams[] params = showFourBanners();
        // All four loads answer before any show, since runGame idles the looper before lua runs
        // the shows.
        assertEquals(Arrays.asList("init", "banner onAdLoaded", "banner onAdLoaded", "banner onAdLoaded", "banner onAdLoaded",
            "banner onAdShown", "banner onAdShown", "banner onAdShown", "banner onAdShown"), events());
        // 1080 x 1920 pixels: no margin below a bottom banner.
        assertPlaced(params[0], Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 30, 0);
        assertPlaced(params[1], Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0);
        // forceBottom keeps a zero bottom margin on both screens, while a plain bottom banner
        // follows the content's lower edge, as the next test shows.
        assertPlaced(params[2], Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0);
        // The rectangle's left margin is in pixels from content units: 20 × 1080 / 640 = 33.75,
        // kept as 33.
        assertPlaced(params[3], Gravity.CENTER, 169, 33, 0);
        // The smart banner spans the screen, less its margin.
        assertEquals(1050, controller.get().getOverlayView().getChildAt(0).getWidth());
    }

    @Test
    @Config(qualifiers = "w320dp-h600dp-mdpi")
    public void showBannerPlacesTheAdOnAnotherScreen() {
        // At mdpi the density is 1, so the top banner's dpX of 10 is 10 pixels, against 30 at
        // xxhdpi's density of 3.
        FrameLayout.LayoutParams[] params = showFourBanners();
        // 320 x 600 pixels: the content is 568 high, so a bottom banner is raised by half of 32.
        assertPlaced(params[0], Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 10, 0);
        assertPlaced(params[1], Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 16);
        // Unlike the plain bottom banner, forceBottom ignores the 16-pixel gap and stays at the
        // screen's edge.
        assertPlaced(params[2], Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0);
        assertPlaced(params[3], Gravity.CENTER, 52, 10, 0);
    }

    @Test
    public void showBannerBeforeALoadFailsAndLoads() {
        runGame(INIT + "admob.loadBanner{unitId = '', size = 'banner'}\n");
        lua("admob.showBanner{unitId = '', positionY = 'top'}");
        // A show before a successful load sends onAdFailedToShow, which carries no type, and
        // starts another load that fails again; nothing reaches the overlay.
        assertEquals(Arrays.asList("init", "banner onAdFailedToLoad", "onAdFailedToShow", "banner onAdFailedToLoad"), events());
        assertEquals(0, controller.get().getOverlayView().getChildCount());
    }

    @Test
    public void hideBannerFadesRemovesAndLoadsAgain() {
        runGame(INIT + "admob.loadBanner{unitId = 'banner', size = 'banner'}\n");
        lua("admob.showBanner{unitId = 'banner', positionY = 'bottom', fadeTime = 300}");
        // later only posts this. The chunk runs 100 ms into the 500 ms hide fade, while lua below
        // idles the looper, and counts three events, so onAdHidden waits for the fade's end.
        later(100, "shownDuringTheFade = #events");
        lua("admob.hideBanner{unitId = 'banner', fadeTime = 500}");
        assertEquals(3, lua("return shownDuringTheFade").toint());
        // After the fade the view is removed and a new load starts, whose onAdLoaded makes the
        // banner loaded again.
        assertEquals(Arrays.asList("init", "banner onAdLoaded", "banner onAdShown", "banner onAdHidden", "banner onAdLoaded"), events());
        assertEquals(0, controller.get().getOverlayView().getChildCount());
        assertTrue(lua("return admob.isBannerLoaded{unitId = 'banner'}").toboolean());
    }

    @Test
    public void showAndHideAreRefusedDuringTheFade() {
        runGame(INIT + "admob.loadBanner{unitId = 'banner', size = 'banner'}\n");
        lua("admob.showBanner{unitId = 'banner', positionY = 'top'}");
        // Runs 500 ms into the 1000 ms hide fade started below; neither this show nor this hide
        // adds an event.
        later(500, "admob.showBanner{unitId = 'banner', positionY = 'top'}\n"
            + "admob.hideBanner{unitId = 'banner', fadeTime = 1000}\n");
        // The first fade still ends on time.
        later(1200, "eventsAfterTheFade = #events");
        lua("admob.hideBanner{unitId = 'banner', fadeTime = 1000}");
        // By 1200 ms all five events are in: the hide ended at 1000 ms and the reload answered
        // after it.
        assertEquals(5, lua("return eventsAfterTheFade").toint());
        assertEquals(Arrays.asList("init", "banner onAdLoaded", "banner onAdShown", "banner onAdHidden", "banner onAdLoaded"), events());
    }
}
