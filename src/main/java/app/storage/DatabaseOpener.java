/*
 * Factory that builds a SupportDatabase from a PrefStringCache used as configuration.
 */
package app.storage;

public abstract interface DatabaseOpener {
    SupportDatabase create(PrefStringCache configuration);
}
