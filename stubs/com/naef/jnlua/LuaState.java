// Stand-in for the JNLua binding's LuaState, handing on to LuaJ so that real Lua scripts run.
// Each call of a JavaFunction from Lua gets a stack of its own that starts with its arguments:
// index 1.. counts from the bottom, -1 from the top.
package com.naef.jnlua;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
    private final Globals globals = JsePlatform.standardGlobals();

    // Values kept by reference, such as listeners, so that they outlive the call that gave them.
    // As in Lua's registry, the reference released last is the next one given out.
    private final Map<Integer, LuaValue> registry = new HashMap<>();
    private final Deque<Integer> released = new ArrayDeque<>();
    private int nextRef = 1;

    private List<LuaValue> stack = new ArrayList<>();

    public Globals getGlobals() {
        return globals;
    }

    /**
     * The value at index, or NONE where the stack holds none.
     */
    public LuaValue get(int index) {
        int i = index < 0 ? stack.size() + index : index - 1;
        return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NONE;
    }

    public void push(LuaValue value) {
        stack.add(value);
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    /**
     * A Lua function that calls the Java function with its arguments on a stack of its own and
     * returns the values that the Java function leaves on top.
     */
    public LuaValue toLuaFunction(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                List<LuaValue> callerStack = stack;
                stack = new ArrayList<>();
                try {
                    for (int i = 1; i <= args.narg(); i++) {
                        stack.add(args.arg(i));
                    }
                    int results = function.invoke(LuaState.this);
                    return LuaValue.varargsOf(stack.subList(stack.size() - results, stack.size()).toArray(new LuaValue[0]));
                } finally {
                    stack = callerStack;
                }
            }
        };
    }

    /**
     * Keeps the value at index and answers the reference under which getRef finds it.
     */
    public int ref(int index) {
        // Unlike JNLua, whose ref pops the value on top into the table at index, this keeps the
        // value at index itself and leaves the stack as it is.
        int ref = released.isEmpty() ? nextRef++ : released.pop();
        registry.put(ref, get(index));
        return ref;
    }

    public void unref(int ref) {
        if (registry.remove(ref) != null) {
            released.push(ref);
        }
    }

    public LuaValue getRef(int ref) {
        return registry.getOrDefault(ref, LuaValue.NIL);
    }

    /**
     * Pushes t[key], where t is the value at index.
     */
    public void getField(int index, String key) {
        push(get(index).get(key));
    }

    /**
     * Pops the value on top and stores it as t[key], where t is the value at index.
     */
    public void setField(int index, String key) {
        get(index).set(key, get(-1));
        pop(1);
    }

    public String checkString(int index) {
        LuaValue value = get(index);
        if (!value.isstring()) {
            throw argumentError(index, "string", value);
        }
        return value.tojstring();
    }

    public int checkInteger(int index) {
        LuaValue value = get(index);
        if (!value.isnumber()) {
            throw argumentError(index, "number", value);
        }
        return value.tonumber().toint();
    }

    private static LuaError argumentError(int index, String expected, LuaValue value) {
        return new LuaError(String.format("bad argument #%d (%s expected, got %s)", index, expected, value.typename()));
    }

    public boolean isNoneOrNil(int index) {
        return get(index).isnil();
    }

    public boolean isNil(int index) {
        LuaValue value = get(index);
        return value != LuaValue.NONE && value.isnil();
    }

    /**
     * The string or number at index as a string, or null for any other value.
     */
    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    public void pushNumber(double value) {
        push(LuaValue.valueOf(value));
    }

    public void pushString(String value) {
        push(LuaValue.valueOf(value));
    }

    public void pushJavaFunction(JavaFunction function) {
        push(toLuaFunction(function));
    }

    /**
     * Puts the functions into a table under their names, stores it as package.loaded[moduleName]
     * and leaves it on the stack.
     */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), toLuaFunction(function));
        }
        globals.get("package").get("loaded").set(moduleName, module);
        push(module);
    }
}
