/*
 * Contract for reading the next JSON value from a JsonReader as a Number.
 */
package json;

import java.io.IOException;

import com.google.gson.stream.JsonReader;

public interface NumberReader {
    Number readNumber(JsonReader in) throws IOException;
}
