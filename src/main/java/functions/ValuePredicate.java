package functions;

/**
 * Represents a predicate (boolean-valued function) of one argument.
 */

public interface ValuePredicate<T extends Object> {

    /**
     * Returns whether t matches.
     */
    boolean test(T t);

}
