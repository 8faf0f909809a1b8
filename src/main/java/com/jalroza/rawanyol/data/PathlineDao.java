/*
 * Joins both Pathline DAO contracts and adds counting, listing, lookup by id or nameZh, and
 * deletion by id list.
 */
package com.jalroza.rawanyol.data;

import app.data.BaseDao;

import java.util.List;

public interface PathlineDao extends BaseDao<Pathline>, app.data.PathlineDao {

    int count();

    List<Pathline> findAll();

    Pathline findById(int id);

    Pathline findByNameZh(String nameZh);

    void deleteByIds(List<Integer> ids);
}
