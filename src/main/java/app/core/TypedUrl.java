/*
 * Immutable pair of an integer type code and a URL string.
 */
package app.core;

public class TypedUrl {
    public final int type;
    public final String url;

    public TypedUrl(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
