package app.bridge2;

import java.util.function.Consumer;

/**
 * Helper for invoking a {@link Consumer} that may be null.
 */
public final class Consumers {

    /**
     * Passes the value to the consumer if the consumer is not null.
     *
     * @param consumer consumer to call, may be null
     * @param value value to pass
     * @param <T> value type
     */
    public static <T> void accept(Consumer<T> consumer, T value) {
        // A null consumer means no one is listening, so the value is dropped without error.
        if (consumer != null) {
            consumer.accept(value);
        }
    }
}
