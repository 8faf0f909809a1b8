/*
 * Declares finding, inserting and updating User records; find takes no key.
 */
package app.data;

import com.jalroza.rawanyol.data.User;

public interface UserDao {
    void update(User u);

    User find();

    void insert(User... u);
}
