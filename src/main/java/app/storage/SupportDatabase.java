package app.storage;

import java.io.Closeable;

/**
 * Closeable, so callers release it with close or try-with-resources.
 */
public interface SupportDatabase extends Closeable {

    /**
     * @return name of this db
     */
    String getDatabaseName();

    /**
     * Turns write-ahead logging on or off for this database.
     */
    void setWriteAheadLoggingEnabled(boolean enabled);

    /**
     * @return db connection
     */
    DatabaseConnection getConnection();

}
