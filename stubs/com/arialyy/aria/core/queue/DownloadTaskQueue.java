// Stand-in for the old Aria download library (com.arialyy.aria): the scheduler. At most maxTaskNum tasks
// run (the execute pool); the others wait in the cache pool and start by themselves when a slot frees.
package com.arialyy.aria.core.queue;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadStore;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.download.DownloadTaskEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadTaskQueue {
    private static DownloadTaskQueue INSTANCE;

    private final int generation;
    private final TaskPool executePool = new TaskPool();
    private final TaskPool cachePool = new TaskPool();
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    private DownloadTaskQueue(int generation) {
        this.generation = generation;
    }

    /** The queue of the current AriaManager; the tasks of an older one are stopped. */
    public static synchronized DownloadTaskQueue getInstance() {
        if (INSTANCE == null || INSTANCE.generation != AriaManager.getGeneration()) {
            if (INSTANCE != null) {
                INSTANCE.stopAll();
            }
            INSTANCE = new DownloadTaskQueue(AriaManager.getGeneration());
        }
        return INSTANCE;
    }

    public TaskPool getExecutePool() {
        return executePool;
    }

    public TaskPool getCachePool() {
        return cachePool;
    }

    /** The task of this entity's URL, or null. */
    public synchronized DownloadTask getTask(DownloadEntity entity) {
        return tasks.get(entity.getDownloadUrl());
    }

    /** Registers a task for the entity's URL without starting it (or returns the one there is). */
    public synchronized DownloadTask createTask(String targetName, DownloadTaskEntity taskEntity, boolean isStart) {
        String url = taskEntity.getEntity().getDownloadUrl();
        DownloadTask task = tasks.get(url);
        if (task == null) {
            DownloadEntity stored = DownloadStore.get(url);
            task = new DownloadTask(stored != null ? stored : taskEntity.getEntity());
            tasks.put(url, task);
        }
        if (isStart) {
            start(task, false);
        }
        return task;
    }

    /** Starts the task now (from byte 0 when fromZero), or queues it while every slot is taken. */
    public synchronized void start(DownloadTask task, boolean fromZero) {
        String url = task.getDownloadEntity().getDownloadUrl();
        if (executePool.getTask(url) != null) {
            if (!fromZero) {
                return;
            }
            task.stopWork();
            executePool.remove(url);
        }
        cachePool.remove(url);
        task.setFromZero(fromZero);
        if (executePool.size() < maxTaskNum()) {
            run(task);
        } else {
            enqueue(task);
        }
    }

    /** Queues the task; it starts when a slot frees. */
    public synchronized void add(DownloadTask task) {
        String url = task.getDownloadEntity().getDownloadUrl();
        if (executePool.getTask(url) != null || cachePool.getTask(url) != null) {
            return;
        }
        task.setFromZero(false);
        enqueue(task);
        next();
    }

    /** Stops a running or waiting task (state 6); an idle one is left as it is. */
    public synchronized void pause(DownloadTask task) {
        String url = task.getDownloadEntity().getDownloadUrl();
        boolean running = executePool.remove(url) != null;
        boolean waiting = cachePool.remove(url) != null;
        if (!running && !waiting) {
            return;
        }
        task.stopWork();
        DownloadEntity entity = task.getDownloadEntity();
        entity.setState(6);
        entity.update();
        dispatch(AriaManager.TASK_STOP, task, 3);
        next();
    }

    /** Stops the task, deletes its record and its file (state 8). */
    public synchronized void cancel(DownloadTask task) {
        DownloadEntity entity = task.getDownloadEntity();
        String url = entity.getDownloadUrl();
        executePool.remove(url);
        cachePool.remove(url);
        tasks.remove(url);
        task.stopWork();
        entity.setState(8);
        DownloadEntity.deleteData(DownloadEntity.class, "downloadUrl=?", url);
        if (entity.getDownloadPath() != null) {
            new File(entity.getDownloadPath()).delete();
        }
        dispatch(AriaManager.TASK_CANCEL, task, 5);
        next();
    }

    /**
     * Frees the slot of a task whose run ended (all bytes here, or failed). False when that run was
     * stopped meanwhile.
     */
    public synchronized boolean finished(DownloadTask task, int run) {
        if (!task.isCurrent(run)) {
            return false;
        }
        executePool.remove(task.getDownloadEntity().getDownloadUrl());
        next();
        return true;
    }

    private void run(DownloadTask task) {
        DownloadEntity entity = task.getDownloadEntity();
        executePool.put(entity.getDownloadUrl(), task);
        entity.setState(2);
        entity.update();
        dispatch(AriaManager.PRE, task, -1);
        task.startWork();
    }

    private void enqueue(DownloadTask task) {
        DownloadEntity entity = task.getDownloadEntity();
        cachePool.put(entity.getDownloadUrl(), task);
        entity.setState(1);
        entity.update();
        dispatch(AriaManager.TASK_ADD, task, -1);
    }

    private void next() {
        while (executePool.size() < maxTaskNum() && cachePool.size() > 0) {
            run(cachePool.poll());
        }
    }

    private synchronized void stopAll() {
        for (DownloadTask task : tasks.values()) {
            task.stopWork();
        }
    }

    private static int maxTaskNum() {
        return AriaManager.getInstance(AriaManager.APP).getDownloadConfig().getMaxTaskNum();
    }

    private static void dispatch(int kind, DownloadTask task, int event) {
        AriaManager.getInstance(AriaManager.APP).dispatch(kind, task, event);
    }
}
