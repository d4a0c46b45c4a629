package plugin.admob.wasabi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs short Lua scripts through CoronaActivity and CoronaRuntime, as the game runtime runs a game.
 * A script sees the plug-in as admob, and a listener that adds each event to events as "phase", or
 * as "type phase" where the event has a type.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * The listener turns each event into a string, so events() can compare them with Java lists.
     * An event with no type, such as init, gives just its phase.
     */
    private static final String PRELUDE = "admob = require 'plugin.admob.wasabi'\n"
        + "events = {}\n"
        + "function listener(event)\n"
        + "  events[#events + 1] = (event.type and event.type .. ' ' or '') .. event.phase\n"
        + "end\n";

    protected ActivityController<CoronaActivity> controller;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(CoronaActivity.class).setup();
    }

    @After
    public void exitGame() {
        // This skips the destroy for tests that have already ended the activity themselves.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the game's script, then the main looper for two seconds, long enough for the answers
     * and fades that follow.
     */
    protected void runGame(String script) {
        controller.get().getRuntime().run(PRELUDE + script, "test.lua");
        // Two seconds cover the load answers and the longest delays the tests use, up to 1200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Runs more Lua in the running game and answers what it returns, then the main looper for two
     * seconds.
     */
    protected LuaValue lua(String chunk) {
        LuaValue result = call(chunk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return result;
    }

    /**
     * Runs more Lua in the running game once the main looper's clock has run on by milliseconds,
     * as it does while a fade plays.
     */
    protected void later(int milliseconds, String chunk) {
        // The chunk runs only once a later idle moves the clock past the delay, which is during
        // the next lua call.
        new Handler(Looper.getMainLooper()).postDelayed(() -> call(chunk), milliseconds);
    }

    private LuaValue call(String chunk) {
        // This does not idle, so a chunk run by later sees the game mid-fade.
        return controller.get().getRuntime().getLuaState().getGlobals().load(chunk).call();
    }

    protected List<String> events() {
        // This goes through lua, so asking for events also idles for two seconds.
        LuaValue events = lua("return events");
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= events.length(); i++) {
            list.add(events.get(i).tojstring());
        }
        return list;
    }
}
