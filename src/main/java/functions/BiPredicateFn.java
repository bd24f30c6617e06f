package functions;

/**
 * Represents a predicate (boolean-valued function) of two arguments.
 *
 * BiPredicate用二元表达式，取两个参数，然后返回boolean值
 */

public interface BiPredicateFn<T extends Object> {

  /**
   * Compares value against param.
   */
  boolean test(T value, T param);

}
