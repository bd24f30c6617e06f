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

    public abstract void consume(int...results);
}
