package functions;

/**
 * Represents an operation that accepts a single input argument and returns no results.
 * This is a functional interface whose functional method is accept(Object).
 *
 * 消费一个入参，没有返回值
 */

public interface ValueConsumer<T extends Object> {

  /**
   * Called for its side effect only.
   */
  void accept(T t);
}
