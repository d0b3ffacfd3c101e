/*
 * Holds the version 1.8.21 as one packed int, so versions compare, hash and test equal by that
 * single number; r is a shared instance built when the class loads.
 */
package c4;

public final class a_2 implements Comparable {

   public static final a_2 r = new a_2();
   public final int q;

   public a_2() {
      if(!(1 <= new o4.c_2(0, 255).r && 8 <= new o4.c_2(0, 255).r && 21 <= new o4.c_2(0, 255).r)) {
         throw new IllegalArgumentException("Version components are out of range: 1.8.21");
      } else {
         // 1.8.21 packed as (major << 16) + (minor << 8) + patch
         byte major = 1;
         // Here that is 65536 + 2048 + 21 = 67605.
         this.q = (major << 16) + (8 << 8) + 21;
      }
   }

   @Override
   public int compareTo(Object o) {
      a_2 other = (a_2)o;
      g3.a_2.h(other, "other");
      // The difference of the packed values is negative, zero or positive as this version sorts
      // before, with or after other.
      return this.q - other.q;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         a_2 otherVersion = (a_2)(other instanceof a_2?other:null);
         return otherVersion != null?this.q == otherVersion.q:false;
      }
   }

   @Override
   public int hashCode() {
      return this.q;
   }

   @Override
   public String toString() {
      return "1.8.21";
   }
}
