package app.bridge2;

import app.data.GroupInvite;

import java.util.function.BiConsumer;

/**
 * Helper for invoking a {@link BiConsumer}.
 */
public final class BiConsumers {

    /**
     * Passes the invite and the string to the consumer.
     *
     * @param consumer consumer to call
     * @param invite first argument
     * @param reason second argument
     */
    public static void accept(BiConsumer<GroupInvite, String> consumer, GroupInvite invite, String reason) {
        // There is no null check here, so a null consumer throws NullPointerException.
        consumer.accept(invite, reason);
    }
}
