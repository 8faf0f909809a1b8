/*
 * Room data-access queries on the dict table: listing, counting, looking up by id, by zh, or by zh
 * with category and type, and bulk deletion by id. Single-row methods return null when nothing
 * matches.
 */
package com.jalroza.rawanyol.data;

import androidx.room.Dao;
import androidx.room.Query;

import app.data.BaseDao;

import java.util.List;

@Dao
public interface DictDao extends BaseDao<Dict> {

    @Query("SELECT * FROM dict")
    List<Dict> findAll();

    @Query("SELECT * from dict WHERE id = :id")
    Dict findById(int id);

    /**
     * If several rows share zh, Room returns only the first row SQLite yields.
     */
    @Query("SELECT * from dict WHERE zh = :zh")
    Dict findByZh(String zh);

    @Query("SELECT * from dict WHERE zh = :zh AND category = :category AND type = :type")
    Dict findByZh(String zh, int category, int type);

    /**
     * An empty list matches no rows, so nothing is deleted.
     */
    @Query("DELETE from dict WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);

    /**
     * Sorting by category descending makes the returned row the one with the highest category for
     * that zh.
     */
    @Query("SELECT * from dict WHERE zh = :zh ORDER BY category DESC")
    Dict findByZhCategoryDesc(String zh);

    @Query("SELECT * from dict WHERE category = :category AND type = :type")
    List<Dict> findByCategoryAndType(int category, int type);

    @Query("SELECT count(*) FROM dict")
    int count();
}
