/*
 * Holds one immutable JSON scalar (a Boolean, Number or String) as a Gson JsonElement and converts
 * it on demand to other Java types. Each constructor rejects null, and the type tests drive every
 * conversion: numbers use their Number methods, and anything else goes through its string form and
 * the matching parse method. Equality and hashing group numbers by kind, comparing integral types
 * as long values and other numbers as doubles, while booleans and strings use the value's own
 * equals.
 */
package json;

import java.math.BigInteger;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.$Gson$Preconditions;

/**
 * Wraps a JSON string, number or boolean value.
 */
public final class JsonPrimitive extends JsonElement {
    /**
     * Exactly one of Boolean, Number or String, set once by a constructor.
     */
    public final Object value;

    public JsonPrimitive(Boolean bool) {
        this.value = $Gson$Preconditions.checkNotNull(bool);
    }

    public JsonPrimitive(Number number) {
        this.value = $Gson$Preconditions.checkNotNull(number);
    }

    public JsonPrimitive(String string) {
        this.value = $Gson$Preconditions.checkNotNull(string);
    }

    /** A primitive is immutable, so it is its own copy. */
    @Override
    public JsonPrimitive deepCopy() {
        return this;
    }

    public boolean isBoolean() {
        return (value instanceof Boolean);
    }

    public boolean isNumber() {
        return (value instanceof Number);
    }

    public boolean isString() {
        return (value instanceof String);
    }

    /**
     * A string yields true only for "true" in any letter case, and a number gives false because
     * "1" does not parse as true.
     */
    public boolean getAsBoolean() {
        if (isBoolean()) {
            return (Boolean) value;
        }
        // Check to see if the value as a String is "true" in any case.
        return Boolean.parseBoolean(getAsString());
    }

    /**
     * Non-numbers are parsed from their string form, so a boolean, or text such as "abc", throws
     * NumberFormatException.
     */
    public double getAsDouble() {
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    /**
     * A Double 3.9 truncates to 3 through intValue, while the string "3.9" makes Integer.parseInt
     * throw.
     */
    public int getAsInt() {
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    public long getAsLong() {
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    public Number getAsNumber() {
        // A string becomes a LazilyParsedNumber that keeps the text and parses it only when a
        // numeric value is asked for; a Boolean here fails the cast with ClassCastException.
        return (value instanceof String) ? new LazilyParsedNumber((String) value) : (Number) value;
    }

    public String getAsString() {
        if (isNumber()) {
            return getAsNumber().toString();
        } else if (isBoolean()) {
            return ((Boolean) value).toString();
        } else {
            return (String) value;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }
        // Integral kinds compare as long values, so Integer 5 equals Long 5; mixed or fractional
        // numbers compare as doubles, so Integer 1 equals Double 1.0.
        if (isIntegral(this) && isIntegral(other)) {
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        if (value instanceof Number && other.value instanceof Number) {
            double first = getAsNumber().doubleValue();
            double second = other.getAsNumber().doubleValue();
            // Two NaN values are treated as equal
            return first == second || (Double.isNaN(first) && Double.isNaN(second));
        }
        return value.equals(other.value);
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            long value = getAsNumber().longValue();
            return (int) (value ^ (value >>> 32));
        }
        if (value instanceof Number) {
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }

    public static boolean isIntegral(JsonPrimitive primitive) {
        Object value = primitive.value;
        if (value instanceof Number) {
            Number number = (Number) value;
            return number instanceof BigInteger || number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte;
        }
        return false;
    }
}
