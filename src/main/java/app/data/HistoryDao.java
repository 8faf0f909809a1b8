package app.data;

import com.jalroza.rawanyol.data.History;

import java.util.List;

public interface HistoryDao extends BaseDao<History> {

    /** Newest typed first. */
    List<History> findAll();

    History findByKeyword(String keyword);

    void deleteAll();
}
