package logging.nop;

import java.io.Serializable;

/**
 * <p>
 * This class serves as base for adapters or native implementations of
 * the {@link pd.a_2} interface.
 * </p>
 */
public abstract class AbstractNopLogger implements pd.a_2, Serializable {
}
