/*
 * Unchecked exception type with no fields or methods of its own.
 */
package c4;

public final class f_2 extends RuntimeException {
}
