/*
 * Callback interface that receives each Event through one onEvent method.
 */
package app.input;

import app.events.Event;

public interface InputEventListener {
    void onEvent(Event event);
}
