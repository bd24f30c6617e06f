/*
 * Background job returning an Object; ObjectTask stores each result at the job's index in the
 * array it hands to the callback.
 */
package task.async;

public interface ObjectJob {

    Object run();
}
