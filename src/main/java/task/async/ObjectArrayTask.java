package task.async;

/**
 * Receives one object per ObjectJob, in job order, then consumes them.
 */
public abstract class ObjectArrayTask {

    private Object[] values;

    final protected Object[] getValues() {
        return values;
    }

    final protected void setValues(Object...values) {
        this.values = values;
    }

    /**
     * Called on the main thread with the results; by default passes them to onResult.
     */
    public void consume(Object...results) {
        onResult(results);
    }

    public void onResult(Object...results) {
    }

}
