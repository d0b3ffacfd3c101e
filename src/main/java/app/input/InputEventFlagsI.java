/*
 * EventFlagsBase subclass whose constructor stores none of its arguments.
 */
package app.input;

import app.eventflags.EventFlagsBase;

public final class InputEventFlagsI extends EventFlagsBase {

    public InputEventFlagsI(boolean flag, int first, int second) {
    }
}
