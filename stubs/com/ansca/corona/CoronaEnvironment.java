// Stand-in for the game runtime's CoronaEnvironment: the activity that runs the game, and the
// runtime listeners that plug-ins add.
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CoronaEnvironment {
    private static CoronaActivity coronaActivity;
    private static final List<CoronaRuntimeListener> runtimeListeners = new ArrayList<>();

    private CoronaEnvironment() {
    }

    /**
     * The activity while it lives, else null.
     */
    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    static void setCoronaActivity(CoronaActivity activity) {
        coronaActivity = activity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        runtimeListeners.add(listener);
    }

    static void forEachRuntimeListener(Consumer<CoronaRuntimeListener> call) {
        runtimeListeners.forEach(call);
    }

    /**
     * The runtime has ended, and the plug-ins that it loaded with it.
     */
    static void exit() {
        runtimeListeners.clear();
        coronaActivity = null;
    }
}
