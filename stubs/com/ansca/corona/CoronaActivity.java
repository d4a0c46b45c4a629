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
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onSuspended(runtime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) {
            suspended = false;
            for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
                listener.onResumed(runtime);
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onExiting(runtime);
        }
        // The runtime has ended, and the plug-ins that it loaded with it.
        CoronaEnvironment.getRuntimeListeners().clear();
        CoronaEnvironment.setCoronaActivity(null);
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
