// Stand-in for the game runtime's CoronaRuntime: it holds the Lua state, lets `require "x.y"`
// create the plug-in class x.y.LuaLoader and call its invoke with the name, and runs a game's
// main.lua.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class CoronaRuntime {
    private final LuaState luaState = new LuaState();

    public CoronaRuntime() {
        // Searched right after package.preload.
        LuaTable searchers = luaState.getGlobals().get("package").get("searchers").checktable();
        searchers.insert(2, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue moduleName) {
                String className = moduleName.tojstring() + ".LuaLoader";
                try {
                    JavaFunction loader = (JavaFunction) Class.forName(className).getDeclaredConstructor().newInstance();
                    return luaState.toLuaFunction(loader);
                } catch (ClassNotFoundException e) {
                    return LuaValue.valueOf("\n\tno class '" + className + "'");
                } catch (ReflectiveOperationException e) {
                    throw new LuaError(e);
                }
            }
        });
    }

    public LuaState getLuaState() {
        return luaState;
    }

    /**
     * Runs a game's main script: the runtime listeners hear onLoaded before it and onStarted after.
     */
    public void run(String script, String chunkName) {
        CoronaEnvironment.forEachRuntimeListener(listener -> listener.onLoaded(this));
        luaState.getGlobals().load(script, chunkName).call();
        CoronaEnvironment.forEachRuntimeListener(listener -> listener.onStarted(this));
    }
}
