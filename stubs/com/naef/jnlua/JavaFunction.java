// Stand-in for the JNLua binding's JavaFunction: a Java function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
    /**
     * Called with the Lua arguments on the stack of L; answers how many values on top of it are
     * returned.
     */
    int invoke(LuaState L);
}
