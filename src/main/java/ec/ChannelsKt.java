package ec;

// Function file for top level function `trySendBlocking`
public final class ChannelsKt {
   /**
    * Forwards directly to kotlinx.coroutines.channels.ChannelsKt.trySendBlocking. May throw InterruptedException.
    */
   public static final <E extends Object> java.lang.Object trySendBlocking(kotlinx.coroutines.channels.SendChannel<? super E> channel, E element) throws java.lang.InterruptedException {
      return kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(channel, element);
   }
}
