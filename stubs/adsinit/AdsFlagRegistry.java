package adsinit;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ads SDK's flag values.
 */
public final class AdsFlagRegistry {
    public static final AdsFlagRegistry instance = new AdsFlagRegistry();
    /** Flag key to its Boolean value. */
    public final Map<Object, Object> flags = new HashMap<>();
}
