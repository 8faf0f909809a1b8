package app.data;

import com.jalroza.rawanyol.data.Usage;

import java.util.List;

public interface UsageDao {
    void insert(Usage... usage);

    /**
     * Deletes every row whose id is at or below lastId.
     */
    void deleteBefore(int lastId);

    List<Usage> findAll();
}
