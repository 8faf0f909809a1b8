package logging.nop;

/**
 * A no-operation implementation of {@link org.slf4j.Logger}.
 * <p/>
 * Methods of this class always behave as no-op without throwing any kind of exceptions.
 * <p/>
 * The same instance of {@link NopLogger} is returned by the {@link NopLoggerFactory#getLogger(String)} method
 * irrespective of the name requested.
 */
public class NopLogger extends BaseLogger {

  /**
   * A single shared instance is used, so NopLoggerFactory returns this same object for every
   * requested name.
   */
  public static final NopLogger NOP_LOGGER = new NopLogger();

  /**
   * Return the name of this <code>NopLogger</code> instance.
   *
   * @return the name of this logger
   */
  @Override
  public String getName() {
    // The name is fixed, whatever name was passed to the factory.
    return "NOP";
  }

  /**
   * Does nothing.
   */
  @Override
  final public void trace(String format) {
  }


  @Override
  final public void warn(String format) {
  }

}
