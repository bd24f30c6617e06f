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

    public abstract void consume(Object...results);

}
