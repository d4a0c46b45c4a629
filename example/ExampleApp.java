import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the game runtime's part for a game script, example/main.lua unless -Dscript=FILE
 * names another. Run it with `mvn -q test -Dtest=ExampleApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    @Test
    public void run() throws Exception {
        // Sends the Log lines of the runtime and the plug-in to the console.
        ShadowLog.stream = System.out;
        String script = System.getProperty("script", "example/main.lua");
        ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class).setup();

        // The file is read as UTF-8, and its path is also the chunk name that Lua errors show.
        controller.get().getRuntime().run(new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8), script);
        // Lets the events, and the banner's fades, play out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // A resume reaches the runtime listeners only after a pause, so this plays both.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
