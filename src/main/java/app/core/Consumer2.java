package app.core;

/** A callback that takes one value. */
public interface Consumer2<T> {
    void accept(T t);
}
