package app.data;

import com.jalroza.rawanyol.data.Kind;

import java.util.List;

public interface KindDao extends BaseDao<Kind> {

    List<Kind> findParentKinds();

    List<Kind> findKinds(int parentId);

    Kind findById(int id);

    Kind findByNameZh(String nameZh);

    List<Kind> findByUg(String keyword);

    List<Kind> findByZh(String keyword);

    void deleteByIds(List<Integer> ids);
}
