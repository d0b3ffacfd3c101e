/*
 * EventFlagsBase subclass; its flag and two ints go unused.
 */
package app.input;

import app.eventflags.EventFlagsBase;

public final class InputEventFlagsK extends EventFlagsBase {

    public InputEventFlagsK(boolean flag, int first, int second) {
    }
}
