package task.async;

/**
 * Receives one int per Task, in task order, then consumes them.
 */
public abstract class Callback {

    private int[] values;

    final protected int[] getValues() {
        return values;
    }

    final protected void setValues(int...values) {
        this.values = values;
    }

    /**
     * Called on the main thread with the results; by default passes them to onResult.
     */
    public void consume(int...results) {
        onResult(results);
    }

    /** By default passes the results to onComplete. */
    public void onResult(int...results) {
        onComplete(results);
    }

    /** By default passes the results to onSuccess. */
    public void onComplete(int...results) {
        onSuccess(results);
    }

    public void onSuccess(int...results) {
    }
}
