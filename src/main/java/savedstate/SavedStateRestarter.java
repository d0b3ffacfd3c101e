/*
 * On construction, creates an empty insertion-ordered set and passes itself to the registry's b
 * method under the key "androidx.savedstate.Restarter".
 */
package savedstate;

import java.util.LinkedHashSet;

public final class SavedStateRestarter implements SavedStateProvider {

    public final LinkedHashSet pendingRestarts;

    public SavedStateRestarter(SavedStateRegistry registry) {
        g3.a_2.h(registry, "registry");
        this.pendingRestarts = new LinkedHashSet();
        registry.b("androidx.savedstate.Restarter", this);
    }
}
