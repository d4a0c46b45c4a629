// Stand-in for the game runtime's CoronaLua helpers: listeners, references to them, and events.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

public final class CoronaLua {
    private CoronaLua() {
    }

    /**
     * A listener is a function, or a table with a function under the event's name.
     */
    public static boolean isListener(LuaState L, int index, String eventName) {
        LuaValue value = L.get(index);
        return value.isfunction() || (value.istable() && value.get(eventName).isfunction());
    }

    public static int newRef(LuaState L, int index) {
        return L.ref(index);
    }

    public static void deleteRef(LuaState L, int ref) {
        L.unref(ref);
    }

    /**
     * Pushes a new event table whose name field is eventName.
     */
    public static void newEvent(LuaState L, String eventName) {
        LuaTable event = new LuaTable();
        event.set("name", eventName);
        L.push(event);
    }

    /**
     * Pops the event on top of the stack and calls the listener with it: a function with the
     * event, a table's function under the event's name with the table and the event. Leaves
     * nresults of what the listener returns on the stack.
     */
    public static void dispatchEvent(LuaState L, int listenerRef, int nresults) {
        LuaValue event = L.get(-1);
        L.pop(1);
        LuaValue listener = L.getRef(listenerRef);
        Varargs results = listener.isfunction()
            ? listener.invoke(event)
            : listener.get(event.get("name")).invoke(listener, event);
        for (int i = 1; i <= nresults; i++) {
            L.push(results.arg(i));
        }
    }
}
