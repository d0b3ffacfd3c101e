/*
 * Interface for a named object that accepts DatabaseCallback registrations.
 */
package app.storage;

import app.dbsupport.DatabaseCallback;

public interface DatabaseCallbackHolder {

    String getName();

    void addCallback(DatabaseCallback callback);

}
