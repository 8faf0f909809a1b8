package app.data;

import com.jalroza.rawanyol.data.Latest;

/**
 * Inserts and updates accept any number of rows.
 */
public interface LatestDao {
    Latest find();

    void insert(final Latest... latest);

    void update(final Latest... latest);
}
