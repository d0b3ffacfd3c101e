/*
 * Immutable pair of two values that equals another pair when both components match, with a hash
 * and a "(first, second)" text form built from them.
 */
package c4;

import java.io.Serializable;

public final class b implements Serializable {

   public final Object q;
   public final Object r;

   public b(Object q, Object r) {
      this.q = q;
      this.r = r;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof b)) {
         return false;
      } else if(!g3.a_2.c(this.q, ((b)other).q)) {
         return false;
      } else {
         return g3.a_2.c(this.r, ((b)other).r);
      }
   }

   @Override
   public int hashCode() {
      Object first = this.q;
      // A null component counts as hash 0, and the first component's hash is scaled by 31 before
      // the second's is added.
      int result = (first == null ? 0 : first.hashCode()) * 31;
      Object second = this.r;
      return result + (second != null ? second.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "(" + this.q + ", " + this.r + ")";
   }
}
