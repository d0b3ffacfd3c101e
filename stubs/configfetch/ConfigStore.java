package configfetch;

import taskutil.TaskUtil;

import tasks.TaskImpl;

/**
 * Stand-in for Firebase remote config's config cache: holds one snapshot, in memory.
 */
public final class ConfigStore {
    public ConfigSnapshot snapshot;

    public TaskImpl put(ConfigSnapshot snapshot) {
        this.snapshot = snapshot;
        return TaskUtil.forResult(snapshot);
    }
}
