package com.jalredor.pinecliffs.Managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A single queue of AsyncTasks run one at a time in priority order. Each task is keyed by its
 * request code rq, and at most one task per rq is queued.
 */
public final class TaskManager {

    private static final String TAG = "TaskManager";
    private static final byte PRIORITY_MAX = 100;
    /**
     * Created lazily in getManager without synchronization. The static methods call getManager()
     * first in an expression and then use sInstance directly, which relies on that call having
     * created it.
     */
    private static TaskManager sInstance;
    /**
     * Checked only in executeNextTask(true); newTask never refuses a task.
     */
    private int mToExecuteLimit = 10;
    private Object mLastTaskResult;
    private SortedHashMap<Integer, ManagerTask> mTasks;
    /**
     * The entry last taken off the queue. It can stay set while mIsTaskRunning is false, after a
     * no-network cancel, so "running" needs both, as in isCurrentTaskRunning.
     */
    private Map.Entry<Integer, ManagerTask> mCurrentTask;
    private boolean mIsTaskRunning = false;

    private TaskManager() {
        mTasks = new SortedHashMap<Integer, ManagerTask>(ManagerTask.getPriorityComparator());
    }

    private static TaskManager getManager() {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    /**
     * Add a new task with default priority
     *
     * @param context The context of the task to be executed
     * @param task    The AsyncTask to be added to the task list
     * @param rq      The request code, this code can be used to identify the results of the task
     * @param reqNet  If the task requires network, this validates if network is available,
     *                otherwise cancels the execution
     * @param params  Parameters needed for the AsyncTask
     */
    public static void newTask(Context context, AsyncTask task, int rq, boolean reqNet, Object... params) {
        newTask(context, task, rq, 0, reqNet, params);
    }

    /**
     * @param context  The context of the task to be executed
     * @param task     The AsyncTask to be added to the task list
     * @param rq       The request code, this code can be used to identify the results of the task
     * @param reqNet   If the task requires network, this validates if network is available,
     *                 otherwise cancels the execution
     * @param priority int between -100 and 100, this parameter will tell the order
     *                 in which the execution of this task will be injected int task list,
     *                 higher prior more ahead. 0 is default (middle). 100 is first,
     *                 meaning next to be execute.
     * @param params   Parameters needed for the AsyncTask
     */
    public static void newTask(Context context, AsyncTask task, int rq, int priority,
                               boolean reqNet, Object... params) {
        Log.d("TaskManager", "Adding new task with RQ: " + rq);

        //remove any existing task with the same id
        if (getManager().mTasks.containsKey(rq)) {
            // The removal must come first, because SortedHashMap.put throws when the key is
            // already present. The running task was already polled out of mTasks, so its rq can be
            // queued again.
            sInstance.mTasks.remove(rq);
        }

        // Throws IllegalArgumentException for a priority outside -100..100.
        ManagerTask newTask = new ManagerTask(task, context, params, reqNet, priority);

        sInstance.mTasks.put(rq, newTask);
    }

    /**
     * Function will execute the next task, or return/throw if the
     * current task is running.
     *
     * @param waitCurrentTask set true if function needs to wait for current task
     */
    public static void executeNextTask(boolean waitCurrentTask) {
        if (getManager().mTasks.size() == 0) {
            return;
        } else if (isCurrentTaskRunning()) {
            // While a task runs, calling without waiting is an error. With waiting, the call
            // returns and notifyTaskFinish starts the next task, unless the queue has reached
            // mToExecuteLimit (10 queued at the default limit throws).
            if (!waitCurrentTask) {
                throw new RuntimeException("There is a task already running");
            } else if (sInstance.mTasks.size() >= sInstance.mToExecuteLimit) {
                throw new RuntimeException("Tasks to execute has reached its limit");
            } else {
                return;
            }
        }

        // Takes the highest priority entry, and among equal priorities the earliest created. The
        // size check above guarantees an entry exists.
        sInstance.mCurrentTask = sInstance.mTasks.pollFirstEntry();

        ManagerTask task = sInstance.mCurrentTask.getValue();

        if (task.reqNet) {
            ConnectivityManager cm = (ConnectivityManager) task.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            // The task is cancelled and nothing else is started here. mCurrentTask stays set but
            // isCurrentTaskRunning is false, so the next executeNextTask call proceeds.
            if (!isConnected) {
                Log.d("TaskManager", "No network available. Cancelling: " + sInstance.mCurrentTask.getKey()
                        + " " + sInstance.mCurrentTask.getValue().toString());
                task.cancel(true);
                return;
            }
        }

        Log.d("TaskManager", "Executing: " + sInstance.mCurrentTask.getKey() + " "
                + sInstance.mCurrentTask.getValue().toString());

        // An AsyncTask can be executed only once, so each queued task needs a fresh instance. The
        // flag is set only after execute returns, so an exception leaves no task marked running.
        task.execute();
        sInstance.mIsTaskRunning = true;
    }

    /**
     * Notifies that the current running task has finished. Function will execute
     * the next task in the list.
     *
     * @param result The output/result of last task
     */
    public static int notifyTaskFinish(Object result) {
        // Returns -1 only when the manager was never created. Otherwise a current task must exist,
        // since mCurrentTask is read without a null check.
        if (sInstance == null) {
            return -1;
        }

        int rq = sInstance.mCurrentTask.getKey();
        sInstance.mLastTaskResult = result;

        // Both are cleared before the next task starts; otherwise executeNextTask(false) would see
        // a running task and throw.
        sInstance.mCurrentTask = null;
        sInstance.mIsTaskRunning = false;

        //execute the next task
        if (sInstance.mTasks.size() > 0) {
            executeNextTask(false);
        }

        return rq;
    }

    /**
     * Get the output of last task
     */
    public static Object getLastTaskResult() {
        return getManager().mLastTaskResult;
    }

    /**
     * Stop and clear all tasks, remove all its references
     */
    public static void clearTasks() {
        if(sInstance == null){
            return;
        }

        if (isCurrentTaskRunning()) {
            sInstance.mCurrentTask.getValue().cancel(true);
        }

        sInstance.mTasks.clear();
        // Nulling mCurrentTask alone makes isCurrentTaskRunning false; mIsTaskRunning is left as
        // it was.
        sInstance.mCurrentTask = null;
    }

    /**
     * Find out if there is a task currently running
     *
     * @return Returns true if the current task is not yet finished
     */
    public static boolean isCurrentTaskRunning() {
        return getManager().mCurrentTask != null && sInstance.mIsTaskRunning;
    }

    /**
     * Get the current running task rq, can be null if no tasks are running
     */
    public static Integer getCurrentTaskId() {
        return isCurrentTaskRunning() ? sInstance.mCurrentTask.getKey() : null;
    }

    /**
     * The number of tasks in execution queue
     */
    public static Integer getNumberofTasks(){
        return getManager().mTasks.size();
    }

    /**
     * Cancel the tasks with the given ids. If id is being executed current id will
     * be cancelled
     */
    public static void cancelTasks(int[] ids) {
        if(sInstance == null){
            return;
        }

        for (int id : ids) {
            // Checked first because SortedHashMap.remove with an absent key hands null on to the
            // comparator.
            if (sInstance.mTasks.containsKey(id)) {
                sInstance.mTasks.remove(id);
            }

            // The current task is cancelled only while its AsyncTask is RUNNING. A pending or
            // finished one keeps mCurrentTask.
            if (sInstance.mCurrentTask != null && id == sInstance.mCurrentTask.getKey()
                    && sInstance.mCurrentTask.getValue().task.getStatus() == AsyncTask.Status.RUNNING) {
                sInstance.mCurrentTask.getValue().cancel(true);
                sInstance.mCurrentTask = null;

            }
        }
    }

    /**
     * Set the max number of task to execute in queue. Each time a task is added, adds
     * to the queue, and is not executed because there are more tasks before to execute
     * this parameter makes sure there is not too many tasks waiting to be executed
     *
     * @param limit limit of tasks to be manipulated by the list. Must be higher than
     *              the number of tasks currently queued
     */
    public static void setTasksToExecuteLimit(int limit) {
        // The limit must exceed the queue size: with 3 tasks queued, 4 is the smallest accepted
        // value.
        if (getManager().mTasks.size() >= limit) {
            throw new RuntimeException("Number of Tasks to execute (" + sInstance.mTasks.size()
                    + ") exceeds new limit");
        }

        sInstance.mToExecuteLimit = limit;
    }

    /**
     * Find out if the task with the given rq is in progress or in tasks to execute
     */
    public static boolean has(int rq) {
        // getCurrentTaskId is null when nothing is running, so a task that was polled but not
        // started does not count.
        return getManager().mTasks.containsKey(rq) || (getCurrentTaskId() != null && getCurrentTaskId() == rq);
    }

    /**
     * Find out if any of the task with the given rq are in progress or in tasks to execute
     */
    public static boolean has(int... args) {
        for (int rq : args) {
            if (has(rq)) return true;
        }
        return false;
    }

    /**
     * Class made to structure the task to be manipulated by the TaskManager
     */
    private static class ManagerTask implements Comparable<ManagerTask> {
        protected Context context;
        protected AsyncTask task;
        protected Object[] params;
        protected boolean reqNet;
        protected byte priority;
        // Creation order: among tasks of the same priority the earlier one comes first
        private static int sCreated = 0;
        private final int order = sCreated++;

        protected ManagerTask(AsyncTask task, Context context, Object[] params, boolean reqNet, int priority) {
            this.task = task;
            this.context = context;
            this.params = params;
            this.reqNet = reqNet;

            if (priority < -PRIORITY_MAX || priority > PRIORITY_MAX) {
                throw new IllegalArgumentException("priority must be a value between -"
                        + PRIORITY_MAX + " and " + PRIORITY_MAX);
            }

            // The range check above makes this cast lossless, since byte holds -128..127.
            this.priority = (byte) priority;
        }

        public ManagerTask(AsyncTask task, Context context, Object[] params, boolean reqNet) {
            this(task, context, params, reqNet, 0);
        }

        protected void execute() {
            if (params != null) {
                task.execute(params);
            } else {
                // A null params array is passed as a null Void[] rather than as a single null
                // argument.
                task.execute((Void[]) null);
            }
        }

        protected void cancel(boolean mayInterrupt) {
            task.cancel(mayInterrupt);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ManagerTask && task.equals(((ManagerTask) obj).task);
        }

        protected static Comparator<ManagerTask> getPriorityComparator() {
            return new Comparator<ManagerTask>() {
                @Override
                public int compare(ManagerTask tm1, ManagerTask tm2) {
                    // Returning 0 for equal tasks is what lets the TreeMap find an entry again for
                    // removal.
                    if (tm1.equals(tm2)) {
                        return 0;
                    }

                    // Higher priority sorts first: tm1 at 50 and tm2 at 100 give 50, which places
                    // tm1 after tm2. The difference of two values in -100..100 cannot overflow.
                    int comp = tm2.priority - tm1.priority;

                    return comp == 0 ? Integer.compare(tm1.order, tm2.order) : comp;
                }
            };
        }

        @Override
        public int compareTo(ManagerTask another) {
            // The queue is ordered by getPriorityComparator; this method only reports equality.
            return equals(another) ? 0 : 1;
        }
    }

    /**
     * Sorted Extended HashMap. An hashmap which contains the values sorted according to
     * the desired Comparator. Keys are sorted according to value comparator
     * <p/>
     * This implementation is not considered thread safe
     * <p/>
     * NOTES: can't have unimplemented comparators (return 0 when objects are equals)
     */
    public static class SortedHashMap<K, V extends Comparable<V>> extends HashMap<K, V> implements Iterable<V> {

        private static final String TAG = "SortedHashMap";

        TreeMap<V, K> sortedMap;

        public SortedHashMap() {
            super();
            sortedMap = new TreeMap<V, K>();
        }

        public SortedHashMap(int size) {
            super(size);
            sortedMap = new TreeMap<V, K>();
        }

        /**
         * Instantiates a new sorted HashMap with a custom value comparator
         */
        public SortedHashMap(Comparator<V> comp) {
            sortedMap = new TreeMap<V, K>(comp);
        }

        public SortedHashMap(int size, float load) {
            super(size, load);
            sortedMap = new TreeMap<V, K>();
        }

        public SortedHashMap(Map<? extends K, ? extends V> map) {
            this();
            this.putAll(map);
        }

        /**
         * Instantiates a new sorted HashMap with a custom value comparator
         */
        public SortedHashMap(Map<? extends K, ? extends V> map, Comparator<V> comp) {
            this(map.size(), comp);
            this.putAll(map);
        }

        /**
         * Instantiates a new sorted HashMap with a custom value comparator
         */
        public SortedHashMap(int size, Comparator<V> comp) {
            super(size);
            sortedMap = new TreeMap<V, K>(comp);
        }

        /**
         * Puts the value to key
         * <p/>
         * Notice value and key must be unique, meaning neither value, or key should
         * be inserted twice
         */
        @Override
        public V put(K key, V value) {
            // Unlike HashMap.put, this never replaces: a present key or value throws, so callers
            // remove first.
            if (sortedMap.containsKey(value) || super.containsKey(key)) {
                throw new IllegalArgumentException("Key or Value already inserted");
            }

            sortedMap.put(value, key);
            return super.put(key, value);
        }

        /**
         * Puts every entry of the given map through put
         */
        @Override
        public void putAll(Map<? extends K, ? extends V> map) {
            for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }

        @Override
        public V remove(Object key) {
            V vlu = super.remove(key);

            // For an absent key vlu is null and is passed here; on a non-empty map that reaches
            // the comparator as null.
            K k = sortedMap.remove(vlu);

            // A value found in the HashMap but not in the TreeMap means the comparator does not
            // return 0 for the same object.
            if (vlu != null && k == null) {
                throw new RuntimeException("Comparator is not well implemented. Must return 0 if equals.");
            }

            return vlu;
        }

        /**
         * Remove the object by its value, looking it up first in the sorted map
         */
        public K removeValue(V value) {
            K key = sortedMap.remove(value);

            V vlu = super.remove(key);

            if (vlu != null && key == null) {
                throw new RuntimeException("Comparator is not well implemented. Must return 0 if equals.");
            }

            return key;
        }

        public Collection<V> removeKeys(Collection<K> keys) {
            Collection<V> list = new ArrayList<V>();

            for (K k : keys) {
                list.add(this.remove(k));
            }

            return list;
        }

        public Collection<K> removeValues(Collection<V> values) {
            Collection<K> list = new ArrayList<K>();

            for (V vlus : values) {
                list.add(this.removeValue(vlus));
            }

            return list;
        }

        @Override
        public Collection<V> values() {
            // A live view in comparator order. Removing through it bypasses the HashMap.
            return sortedMap.keySet();
        }

        public Set<K> hashMapKeySet() {
            return super.keySet();
        }

        @Override
        public Set<K> keySet() {
            // A copy ordered like values(); edits to it do not affect the map.
            return new LinkedHashSet<K>(sortedMap.values());
        }

        /**
         * Remove the first value of the Map and return it
         */
        public V poll() {
            // firstKey throws NoSuchElementException on an empty map, and so does peek.
            V key = sortedMap.firstKey();

            removeValue(key);

            return key;
        }

        /**
         * Poll and Remove the first entry of the Map
         *
         */
        public Map.Entry<K, V> pollFirstEntry() {
            Map.Entry<K, V> entry = new Map.Entry<K, V>() {

                // This field initializer runs when the entry is built, so the TreeMap poll happens
                // before super.remove below. On an empty map entryI is null and getKey throws.
                Map.Entry<V, K> entryI = sortedMap.pollFirstEntry();

                @Override
                public K getKey() {
                    return entryI.getValue();
                }

                @Override
                public V getValue() {
                    return entryI.getKey();
                }

                @Override
                public V setValue(V object) {
                    // Entries are read-only: setValue changes nothing and returns null.
                    return null;
                }
            };

            super.remove(entry.getKey());

            return entry;
        }

        public V peek() {
            return sortedMap.firstKey();
        }

        @Override
        public boolean containsValue(Object value) {
            return sortedMap.containsKey(value);
        }

        @Override
        public void clear() {
            super.clear();
            sortedMap.clear();
        }

        /**
         * Return the comparator used by this map
         */
        public Comparator<? super V> comparator() {
            return sortedMap.comparator();
        }

        @Override
        public Iterator<V> iterator() {
            return sortedMap.keySet().iterator();
        }
    }
}
