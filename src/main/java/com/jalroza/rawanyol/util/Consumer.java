package com.jalroza.rawanyol.util;

/** The util package's name for {@link app.core.Consumer2}. */
public interface Consumer<T> extends app.core.Consumer2<T> {
}
