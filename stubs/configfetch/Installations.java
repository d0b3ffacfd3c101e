package configfetch;

import java.util.UUID;

import taskutil.TaskUtil;

import tasks.TaskBase;

/**
 * Stand-in for Firebase installations: an id for this install, made once per run.
 */
public final class Installations {
    public final String id = UUID.randomUUID().toString();

    public TaskBase getId() {
        return TaskUtil.forResult(id);
    }
}
