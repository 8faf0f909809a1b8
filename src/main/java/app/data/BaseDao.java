/*
 * Generic data access contract: varargs insert and update, single delete, list insert.
 */
package app.data;

import java.util.List;

public interface BaseDao<T> {
    public void insert(T... o);

    public void delete(T o);

    public void update(T... o);

    public void insertAll(List<T> o);
}
