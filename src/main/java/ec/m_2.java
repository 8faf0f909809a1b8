package ec;

// Function file for top level function `trySendBlocking`
public final class m_2 {
   /**
    * Forwards directly to n_2.trySendBlocking. May throw InterruptedException.
    */
   public static final <E extends Object> java.lang.Object trySendBlocking(u_2<? super E> $this$trySendBlocking, E element) throws java.lang.InterruptedException {
      return n_2.trySendBlocking($this$trySendBlocking, element);
   }
}
