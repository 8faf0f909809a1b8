package json;

import java.io.IOException;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Converts Java objects to and from JSON.
 */
public abstract class TypeAdapter<T> {

    /**
     * Writes {@code value} as JSON.
     */
    public abstract void write(JsonWriter out, T value) throws IOException;

    /**
     * Reads one JSON value and converts it to a Java object.
     */
    public abstract T read(JsonReader in) throws IOException;

    /**
     * Returns an adapter that handles JSON nulls itself and delegates all other values to this adapter.
     */
    public final TypeAdapter<T> nullSafe() {
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // A null value never reaches the wrapped adapter; it is written as a JSON null.
                if (value == null) {
                    out.nullValue();
                } else {
                    TypeAdapter.this.write(out, value);
                }
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // The null token must be consumed before returning, or the next read would see the
                // same null again.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(in);
            }
        };
    }

    /**
     * Converts {@code value} to a JSON tree.
     */
    public final JsonElement toJsonTree(T value) {
        try {
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            // Rethrown unchecked so callers of toJsonTree need not handle IOException.
            throw new JsonParseException(e);
        }
    }

}
