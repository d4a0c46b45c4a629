/*
 * Delivers a map of event fields to a Lua listener as a Corona event named eventName, by posting a
 * task that runs on the Corona runtime. Only String and JavaFunction values become Lua fields;
 * other values, such as an Integer error code, appear only in the JSON log line.
 */
package plugin.admob.wasabi;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.Map;

import org.json.JSONObject;

class EventDispatcher {
  private String eventName;
  /**
   * Lua listener reference passed to CoronaLua.dispatchEvent.
   */
  private int listener;

  EventDispatcher(String eventName, int listener) {
    this.eventName = eventName;
    this.listener = listener;
  }

  void dispatch(final Map<String, Object> event) {
    CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    // Without a Corona activity the event is dropped.
    if (activity == null) {
      return;
    }

    activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
      @Override
      public void executeUsing(CoronaRuntime runtime) {
        LuaState luaState = runtime.getLuaState();
        CoronaLua.newEvent(luaState, EventDispatcher.this.eventName);

        // String と JavaFunction の値だけをイベントのフィールドに積む
        for (Map.Entry<String, Object> entry : event.entrySet()) {
          if (entry.getValue() instanceof String) {
            luaState.pushString((String)entry.getValue());
            // Index -2 is the event table, just below the pushed value.
            luaState.setField(-2, entry.getKey());
          } else if(entry.getValue() instanceof JavaFunction) {
            luaState.pushJavaFunction((JavaFunction)entry.getValue());
            luaState.setField(-2, entry.getKey());
          }
        }

        // Errors while logging or dispatching are logged and caught, so the runtime task does not
        // throw.
        try {
          JSONObject eventAsJson = new JSONObject(event);
          Log.d(EventDispatcher.this.eventName, eventAsJson.toString());
          CoronaLua.dispatchEvent(luaState, listener, 0);
        } catch (Exception e) {
          Log.d(EventDispatcher.this.eventName, "Event dispatcher error");
          e.printStackTrace();
        }
      }
    });
  }
}
