package logging.nop;

import org.slf4j.ILoggerFactory;

/**
 * This factory holds no state and never creates loggers, so every call returns the shared
 * instance.
 */
public class NopLoggerFactory implements ILoggerFactory {

  /**
   * Return the shared {@link NopLogger} instance for any name.
   */
  @Override
  public org.slf4j.Logger getLogger(String name) {
    return NopLogger.NOP_LOGGER;
  }
}
