/*
 * Listener taking lists of work specs; WorkConstraintsTracker holds one.
 */
package app.work.constraints;

import java.util.ArrayList;
import java.util.List;

public interface ConstraintsCallback {
    void onConstraintsChanged(List workSpecs);

    void onWorkConstrained(ArrayList workSpecs);
}
