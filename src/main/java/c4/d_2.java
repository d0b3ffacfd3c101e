/*
 * Abstract base whose static a pulls the Throwable out of a c_2 wrapper and returns null for any
 * other value.
 */
package c4;

import com.google.android.gms.internal.ads.b4_2;

import java.io.Serializable;

public abstract class d_2 implements Serializable {

   public static final int q;

   static {
      q = 0;
   }

   public static final Throwable a(Object value) {
      return value instanceof c_2?((c_2)value).q:null;
   }

   public abstract d_2 b(b4_2 input);

   public abstract Object c();

}
