/*
 * EventFlagsBase subclass whose constructor ignores its flag and both ints.
 */
package app.input;

import app.eventflags.EventFlagsBase;

public final class InputEventFlagsF extends EventFlagsBase {

    public InputEventFlagsF(boolean flag, int first, int second) {
    }

}
