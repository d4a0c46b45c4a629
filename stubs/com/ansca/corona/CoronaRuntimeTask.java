// Stand-in for the game runtime's CoronaRuntimeTask: work that must run where the Lua state lives.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
