/*
 * AsyncTask that runs a list of ObjectJob instances one after another on a worker thread and
 * collects their results, in order, into an Object array. On the main thread, onPostExecute stores
 * that array on the ObjectArrayTask callback and calls consume with it. ObjectTaskBuilder collects
 * jobs and, on each execute, starts a new ObjectTask with a copy of the current list on
 * TaskRunner.DEFAULT_EXECUTOR when no executor is held.
 */
package task.async;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class ObjectTask extends AsyncTask<ObjectJob, Void, ObjectArrayTask> {

    private ObjectArrayTask callback;
    /**
     * Results of runTasks; stays null when runTasks received a null array.
     */
    private Object[] values;
    /**
     * Private, so instances come only from ObjectTaskBuilder.execute.
     */
    private ObjectTask(ObjectArrayTask callback){
        this.callback = callback;
    }

    /**
     * newBuilder, withCallback and create each return a new builder for the callback.
     */
    public static ObjectTaskBuilder newBuilder(ObjectArrayTask callback){
        return new ObjectTaskBuilder(callback);
    }

    public static ObjectTaskBuilder withCallback(ObjectArrayTask callback){
        return new ObjectTaskBuilder(callback);
    }

    public static ObjectTaskBuilder create(ObjectArrayTask callback){
        return new ObjectTaskBuilder(callback);
    }

    @Override
    protected ObjectArrayTask doInBackground(ObjectJob... tasks) {
       return  runTasks(tasks);
    }
    protected ObjectArrayTask runTasks(ObjectJob... tasks){
        // With a null array no job runs and values stays null, so the callback is later consumed
        // with whatever values it already held.
        if(tasks==null) {
            return callback;
        }
        Object[] results = new Object[tasks.length];
        // Jobs run in the order added on one worker thread; two jobs returning "a" and 3 give
        // {"a", 3}. A job that throws ends the loop, so later jobs do not run.
        for (int i = 0;i< results.length;i++) {
            results[i] = tasks[i].run();
        }
        values = results;
        return callback;
    }

    @Override
    protected void onPostExecute(ObjectArrayTask callback) {
        deliverResult(callback);
    }

    /**
     * Runs on the main thread; a null callback means nothing is delivered.
     */
    protected void deliverResult(ObjectArrayTask callback){
        if(callback==null) {
            return ;
        }
        // Values are set only when runTasks produced results, keeping earlier callback values
        // otherwise.
        if(values!=null) {
            callback.setValues(values);
        }
        // Exceptions thrown by the callback are caught and printed instead of leaving
        // onPostExecute.
        try {
            callback.consume(callback.getValues());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static class ObjectTaskBuilder {
        private ObjectArrayTask callback;
        /**
         * The tasks added so far; each execute runs all of them.
         */
        private ArrayList tasks = new ArrayList<ObjectJob>();
        private WeakReference executor;
        public ObjectTaskBuilder(ObjectArrayTask callback){
            this.callback = callback;
        }

        private ArrayList getTasks() {
            return tasks;
        }

        /**
         * Null jobs are accepted here but throw NullPointerException when runTasks calls run on
         * them.
         */
        public ObjectTaskBuilder addTask(ObjectJob task){
            getTasks().add(task);
            return this;
        }

        /**
         * Appends like addTask and keeps earlier jobs; setTask does the same.
         */
        public ObjectTaskBuilder setJob(ObjectJob task){
            return addTask(task);
        }

        public ObjectTaskBuilder setTask(ObjectJob task){
            return addTask(task);
        }

        public void start(){
            execute();
        }

        /** Adds the job and starts at once. */
        public void execute(ObjectJob task){
            addTask(task);
            execute();
        }

        public void execute(){
            // A new ObjectTask is made on every call, since one AsyncTask instance can execute
            // only once.
            ObjectTask task = new ObjectTask(callback);
            if(executor!= null) {
                // toArray copies the list now, so jobs added later do not join this run; the list
                // is not cleared, so the next execute runs these jobs again.
                task.executeOnExecutor((Executor)executor.get(), (ObjectJob[])getTasks().toArray(new ObjectJob[0]));
            }else {
                task.executeOnExecutor(TaskRunner.DEFAULT_EXECUTOR, (ObjectJob[])getTasks().toArray(new ObjectJob[0]));
            }
        }
    }

}
