/*
 * Background job returning an int; TaskRunner gathers these results into the int array given to
 * Callback.
 */
package task.async;

public interface Task {

    int run();
}
