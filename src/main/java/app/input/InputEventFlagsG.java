/*
 * EventFlagsBase subclass; the constructor discards all three arguments.
 */
package app.input;

import app.eventflags.EventFlagsBase;

public final class InputEventFlagsG extends EventFlagsBase {

    public InputEventFlagsG(boolean flag, int first, int second) {
    }
}
