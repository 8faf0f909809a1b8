package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Factory that creates a {@link TypeAdapter}.
 */
public interface TypeAdapterFactory {

    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);

}
