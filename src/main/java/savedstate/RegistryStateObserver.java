/*
 * Lifecycle callback that sets the registry's e flag to true on ON_START and to false on ON_STOP,
 * and leaves it unchanged for every other event. SavedStateController creates one for its own
 * registry during attach.
 */
package savedstate;

import androidx.lifecycle.i_2;
import androidx.lifecycle.k_2;
import androidx.lifecycle.m_2;

public final class RegistryStateObserver implements k_2 {

    public final SavedStateRegistry registry;

    public RegistryStateObserver(SavedStateRegistry savedStateRegistry) {
        this.registry = savedStateRegistry;
    }

    @Override
    public final void a(m_2 lifecycleOwner, i_2 lifecycleEvent) {
        SavedStateRegistry savedStateRegistry = this.registry;
        g3.a_2.h(savedStateRegistry, "this$0");
        if (lifecycleEvent == i_2.ON_START) {
            savedStateRegistry.e = true;
        } else if (lifecycleEvent == i_2.ON_STOP) {
            savedStateRegistry.e = false;
        }
    }
}
