package preconditions;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

/**
 * 轻量级参数/状态校验工具。
 * 校验失败时抛出 IllegalArgumentException / IllegalStateException / NullPointerException。
 */
public final class Preconditions {

    /**
     * 检查布尔表达式，若为 false 则抛出 IllegalArgumentException。
     *
     * @param expression 期望为 true 的条件
     * @throws IllegalArgumentException 当 expression 为 false
     */
    public static void checkArgument(boolean expression) {
        // No message is attached to any exception thrown here.
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 检查引用非 null，若为 null 则抛出 NullPointerException。
     *
     * @param reference 期望非 null 的引用
     * @param <T>       引用类型
     * @return 返回 reference 本身
     * @throws NullPointerException 当 reference 为 null
     */
    @EnsuresNonNull("#1")
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 检查布尔表达式（面向对象状态），若为 false 则抛出 IllegalStateException。
     *
     * @param expression 期望为 true 的条件
     * @throws IllegalStateException 当 expression 为 false
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
