/*
 * AsyncTask that runs Task jobs one after another on a worker thread and stores their int results
 * on a Callback. On the main thread it calls consume, which by default passes the values on
 * through onResult and onComplete to onSuccess. TaskBatch collects jobs and an optional Executor
 * and, on each execute, starts a new TaskRunner with a copy of the list. DEFAULT_EXECUTOR is also
 * used by ObjectTask's builder, and an overload of withCallback hands ObjectArrayTask callbacks to
 * ObjectTask.
 */
package task.async;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner extends AsyncTask<Task, Void, Callback> {

    /**
     * Fixed pool of 10 threads, public and reassignable; ObjectTask's builder reads it at execute
     * time too, so reassigning it moves later batches that set no executor of their own.
     */
    public static ExecutorService DEFAULT_EXECUTOR = Executors.newFixedThreadPool(10);
    private Callback callback;
    /**
     * Private, so instances come only from TaskBatch.execute.
     */
    private TaskRunner(Callback callback){
        this.callback = callback;
    }

    /**
     * newBuilder, newBatch, create, with and withCallback(Callback) are interchangeable; each
     * returns a new TaskBatch.
     */
    public static TaskBatch newBuilder(Callback callback){
        return new TaskBatch(callback);
    }

    public static TaskBatch newBatch(Callback callback){
        return new TaskBatch(callback);
    }

    public static TaskBatch create(Callback callback){
        return new TaskBatch(callback);
    }

    public static TaskBatch with(Callback callback){
        return new TaskBatch(callback);
    }

    public static TaskBatch withCallback(Callback callback){
        return new TaskBatch(callback);
    }

    /**
     * Same as ObjectTask.newBuilder: jobs returning objects, results passed to the callback.
     */
    public static ObjectTask.ObjectTaskBuilder withCallback(ObjectArrayTask callback){
        // The overload is chosen by the argument's static type, so withCallback(null) is ambiguous
        // between Callback and ObjectArrayTask and does not compile.
        return ObjectTask.newBuilder(callback);
    }

    @Override
    protected Callback doInBackground(Task... tasks) {
       return  runTasks(tasks);
    }
    protected Callback runTasks(Task... tasks){
        // A null array runs nothing, and the callback is later consumed with the values it already
        // held.
        if(tasks==null) {
            return callback;
        }
        int[] results = new int[tasks.length];
        // Tasks run in order on one worker thread; tasks returning 4 and 7 give {4, 7}. A task
        // that throws ends the loop before any values are stored.
        for (int i = 0;i< results.length;i++) {
            results[i] = tasks[i].run();
        }
        // Results are stored on the Callback from the worker thread, so each running batch needs
        // its own Callback or one run's values can replace another's before delivery.
        if(callback!=null) {
            callback.setValues(results);
        }
        return callback;
    }

    @Override
    protected void onPostExecute(Callback callback) {
        deliverResult(callback);
    }

    /**
     * Runs on the main thread; with a null callback nothing is delivered.
     */
    protected void deliverResult(Callback callback){
        if(callback==null) {
            return ;
        }
        try {
            // With Callback's defaults, consume(4, 7) goes through onResult and onComplete to
            // onSuccess(4, 7); exceptions from that chain are caught and printed.
            callback.consume(callback.getValues());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static class TaskBatch {
        private Callback callback;
        /**
         * The tasks added so far; each execute runs all of them.
         */
        private ArrayList tasks = new ArrayList<Task>();
        /**
         * Null means execute uses DEFAULT_EXECUTOR.
         */
        private Executor executor;
        public TaskBatch(Callback callback){
            this.callback = callback;
        }

        private ArrayList getTasks() {
            return tasks;
        }

        /**
         * add, setTask and task all append through here, so none replaces earlier tasks.
         */
        public TaskBatch addTask(Task task){
            getTasks().add(task);
            return this;
        }

        public TaskBatch add(Task task){
            return addTask(task);
        }

        public TaskBatch setTask(Task task){
            return addTask(task);
        }

        public TaskBatch task(Task task){
            return addTask(task);
        }

        public void start(){
            execute();
        }

        public TaskBatch executor(Executor executor) {
            return setExecutor(executor);
        }

        public void execute(){
            // A new TaskRunner is made each time, since one AsyncTask instance can execute only
            // once.
            TaskRunner task = new TaskRunner(callback);
            if(executor!= null) {
                // toArray copies the list at this moment; the list is kept, so a later execute
                // runs these tasks again along with new ones.
                task.executeOnExecutor(executor, (Task[])getTasks().toArray(new Task[0]));
            }else {
                task.executeOnExecutor(DEFAULT_EXECUTOR, (Task[])getTasks().toArray(new Task[0]));
            }
        }

        /**
         * Passing null sends later executes back to DEFAULT_EXECUTOR; returns this for chaining.
         */
        public TaskBatch setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }
    }

}
