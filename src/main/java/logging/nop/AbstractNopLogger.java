package logging.nop;

import java.io.Serializable;

/**
 * <p>
 * This class serves as base for adapters or native implementations of
 * the {@link org.slf4j.Logger} interface.
 * </p>
 */
public abstract class AbstractNopLogger implements org.slf4j.Logger, Serializable {
}
