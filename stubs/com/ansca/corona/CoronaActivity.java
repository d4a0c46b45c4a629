// Stand-in for the game runtime's CoronaActivity: an Activity whose content is a FrameLayout
// overlay view. It is the environment's activity while it lives, and its pause, resume (after a
// pause) and destroy reach every runtime listener.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity {
    private FrameLayout overlayView;
    private CoronaRuntime runtime;
    private CoronaRuntimeTaskDispatcher runtimeTaskDispatcher;
    private boolean suspended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayView = new FrameLayout(this);
        setContentView(overlayView);
        runtime = new CoronaRuntime();
        runtimeTaskDispatcher = new CoronaRuntimeTaskDispatcher(runtime);
        CoronaEnvironment.setCoronaActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        suspended = true;
        CoronaEnvironment.forEachRuntimeListener(listener -> listener.onSuspended(runtime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) {
            suspended = false;
            CoronaEnvironment.forEachRuntimeListener(listener -> listener.onResumed(runtime));
        }
    }

    @Override
    protected void onDestroy() {
        CoronaEnvironment.forEachRuntimeListener(listener -> listener.onExiting(runtime));
        CoronaEnvironment.exit();
        super.onDestroy();
    }

    public FrameLayout getOverlayView() {
        return overlayView;
    }

    public CoronaRuntime getRuntime() {
        return runtime;
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return runtimeTaskDispatcher;
    }
}
