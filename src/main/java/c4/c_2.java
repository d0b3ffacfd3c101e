/*
 * Wraps a Throwable as a value: two wrappers match when their throwables match, and the text form
 * puts "Failure(...)" around it.
 */
package c4;

import java.io.Serializable;

public final class c_2 implements Serializable {

   public final Throwable q;

   public c_2(Throwable exception) {
      g3.a_2.h(exception, "exception");
      this.q = exception;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof c_2 && g3.a_2.c(this.q, ((c_2)other).q);
   }

   @Override
   public int hashCode() {
      return this.q.hashCode();
   }

   @Override
   public String toString() {
      return "Failure(" + this.q + ")";
   }
}
