/*
 * Declares no type converters: getRequiredConverters always returns an immutable empty list.
 */
package app.data;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConverterDaoImpl {
  public ConverterDaoImpl() {
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
