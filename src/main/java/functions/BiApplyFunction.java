package functions;

/**
 * Represents a function that accepts two arguments and produces a result.
 * This is a functional interface whose functional method is apply(Object, Object).
 *
 * 对任意两个 相同类型的对象 T 进行一次运算，参数为两个相同类型的对象，返回值为一个相同类型的对象
 */

public interface BiApplyFunction<T extends Object> {
    /**
     * Applies this function to the given arguments.
     */
    T apply(T value, T param);
}
