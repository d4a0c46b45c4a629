// Stand-in for the JNLua binding's NamedJavaFunction: a JavaFunction with the name that
// LuaState.register gives it.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
