/*
 * Ties one SavedStateRegistry, created in the constructor, to its owner. attach must run while the
 * lifecycle from the owner's e() has p equal to j_2.INITIALIZED, and throws otherwise. It hands a
 * Recreator and then a RegistryStateObserver to that lifecycle's r method. It also sets the
 * registry's b flag, so a second attach throws "already attached".
 */
package savedstate;

import androidx.lifecycle.j_2;
import androidx.lifecycle.o_2;
import androidx.savedstate.Recreator;

public final class SavedStateController {

    public final SavedStateRegistry registry;
    public final SavedStateRegistryOwner owner;

    public SavedStateController(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.owner = savedStateRegistryOwner;
        this.registry = new SavedStateRegistry();
    }

    public final void attach() {
        SavedStateRegistryOwner savedStateRegistryOwner = this.owner;
        o_2 e = savedStateRegistryOwner.e();
        g3.a_2.g(e, "owner.lifecycle");
        if (e.p == j_2.INITIALIZED) {
            e.r(new Recreator(savedStateRegistryOwner));
            SavedStateRegistry savedStateRegistry = this.registry;
            savedStateRegistry.getClass();
            if (!savedStateRegistry.b) {
                e.r(new RegistryStateObserver(savedStateRegistry));
                savedStateRegistry.b = true;
                return;
            }
            throw new IllegalStateException("SavedStateRegistry was already attached.".toString());
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
    }
}
