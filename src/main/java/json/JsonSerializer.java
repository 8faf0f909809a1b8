package json;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
/**
 * Serializes objects of a given type to a JSON tree.
 *
 * @param <T> type of the object that will be serialized
 */
public interface JsonSerializer<T> {

    /**
     * Returns the JSON tree for src instead of writing to a stream.
     */
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);

}
