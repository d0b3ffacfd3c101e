/*
 * Abstract base that declares compare-and-set and accessor operations over future values,
 * listeners and waiters, plus an int kind tag. The constructors set kind: 8 by default, 9 with an
 * InitToken, 1 with any other Object, or the given int; ExecutorHolder and TaskExecutors pass 0.
 * toString depends on kind, and createWrapper builds an a01 around its argument.
 */
package app.threading;

import app.future.FutureState;
import app.future.ListenerNode;
import app.future.WaiterNode;
import app.support.InitToken;

import com.google.android.gms.internal.ads.a01;
import com.google.android.gms.internal.ads.f01;
import com.google.android.gms.internal.ads.o11;
import com.google.android.gms.internal.ads.w11;
import com.google.android.gms.internal.ads.x11;

public abstract class AbstractFutureCore {

    public int kind;

    public AbstractFutureCore() {
        kind = 8;
    }

    public AbstractFutureCore(int kind) {
        this.kind = kind;
    }

    public AbstractFutureCore(InitToken token) {
        kind = 9;
    }

    /**
     * The Object argument is ignored; only kind 1 is recorded.
     */
    public AbstractFutureCore(Object o) {
        this(1);
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void reset() {
    }

    public abstract void setWaiterThread(WaiterNode waiter, Thread thread);

    public abstract void setNextWaiter(w11 waiter, w11 next);

    public abstract void setWaiterNodeThread(w11 waiter, Thread thread);

    public abstract boolean casValue(FutureState future, Object expect, Object update);

    public abstract boolean casListeners(x11 future, o11 expect, o11 update);

    public abstract boolean casWaiters(x11 future, w11 expect, w11 update);

    public abstract boolean casValueOf(x11 future, Object expect, Object update);

    public abstract o11 getListeners(x11 future);

    public abstract w11 getWaiters(x11 future);

    public abstract Object getValue();

    public abstract void runListeners();

    public abstract void notifyDone();

    public abstract void linkWaiter(WaiterNode waiter, WaiterNode next);

    public abstract boolean casListenerRef(FutureState future, ListenerNode expect, ListenerNode update);

    public abstract boolean casWaiterRef(FutureState future, WaiterNode expect, WaiterNode update);

    public static a01 createWrapper(f01 source) {
        return new a01(source);
    }


    @Override
    public String toString() {
        switch (kind) {
            // With kind 7, getValue must not return null, or toString throws NullPointerException.
            case 7:
                Object obj = this.getValue();
                return obj.toString();
        }
        return super.toString();
    }
}
