/*
 * Declares the Room queries for the pinyin table; PinyinDao_Impl runs the same SQL against the
 * database.
 */
package com.jalroza.rawanyol.data;

import androidx.room.Dao;
import androidx.room.Query;

import app.data.BaseDao;

import java.util.List;

@Dao
public interface PinyinDao extends BaseDao<Pinyin>, app.data.PinyinDao {
    @Query("SELECT * FROM pinyin WHERE id = :id")
    Pinyin findById(int id);

    @Query("SELECT * FROM pinyin WHERE zh = :zh LIMIT 1")
    Pinyin findByZh(String zh);

    @Query("SELECT * FROM pinyin")
    List<Pinyin> findAll();

    @Query("DELETE FROM pinyin WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);

    @Query("SELECT COUNT(*) FROM pinyin")
    int count();

    /**
     * PinyinDao_Impl deletes each given row by its id within a single transaction.
     */
    void delete(List<Pinyin> ts);
}
