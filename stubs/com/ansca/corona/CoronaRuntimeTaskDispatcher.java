// Stand-in for the game runtime's CoronaRuntimeTaskDispatcher: runs each task later on the main
// looper, where this stand-in runtime keeps its Lua state.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    public void send(final CoronaRuntimeTask task) {
        mainHandler.post(() -> task.executeUsing(runtime));
    }
}
