/*
 * Computes a value once, on first request, and caches it; t_2.r marks the state where nothing has
 * been computed yet.
 */
package c4;

import androidx.fragment.app.t_2;
import androidx.lifecycle.v_2;

import java.io.Serializable;

public final class e_2 implements Serializable {

   public k4.a_2 q;
   public volatile Object r;
   public final Object s;

   public e_2(v_2 initializer) {
      this.q = initializer;
      this.r = t_2.r;
      this.s = this;
   }

   /**
    * Double-checked read: the volatile field serves the fast path, and the lock on s lets only one
    * thread run the initializer, which is dropped once its result is stored.
    */
   public final Object a() {
      Object value = this.r;
      t_2 uninitialized = t_2.r;
      if(value != uninitialized) {
         return value;
      } else {
         Object result;
         synchronized(this.s) {
            result = this.r;
            if(result == uninitialized) {
               k4.a_2 initializer = this.q;
               g3.a_2.f(initializer);
               result = initializer.a();
               this.r = result;
               this.q = null;
            }
         }
         return result;
      }
   }

   @Override
   public String toString() {
      // Shows placeholder text instead of forcing the computation when nothing is cached yet.
      return this.r != t_2.r?String.valueOf(this.a()):"Lazy value not initialized yet.";
   }
}
