/*
 * A checked exception with no fields or message of its own.
 */
package compat;

public final class LoaderException extends Exception
{
}
