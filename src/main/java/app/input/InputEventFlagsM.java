/*
 * EventFlagsBase subclass whose constructor ignores the flag and ints.
 */
package app.input;

import app.eventflags.EventFlagsBase;

public final class InputEventFlagsM extends EventFlagsBase {

    public InputEventFlagsM(boolean flag, int first, int second) {
    }
}
