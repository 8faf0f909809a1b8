/*
 * Declares the Room queries for the pcas table, whose rows point at an enclosing row through the
 * pcas or parent column, with zero marking a row that has none. Name lookups use SQL LIKE, so
 * callers supply any wildcards themselves, and each single-row method ends in LIMIT 1 and yields
 * only the first match.
 */
package com.jalroza.rawanyol.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import app.data.BaseDao;

import java.util.List;

@Dao
public interface PcasDao extends BaseDao<Pcas>, app.data.PcasDao {
    /**
     * Joins the table to itself: a row qualifies when its nameZh equals zh and the row its
     * parentId points at has cityCode equal to ug.
     */
    @Query("SELECT pcas.* FROM pcas INNER JOIN pcas AS parent ON pcas.parentId = parent.id WHERE parent.cityCode = :ug AND pcas.nameZh = :zh LIMIT 1")
    Pcas findArea(int ug, String zh);

    @Query("select * from pcas p where p.pcas = :pcas")
    List<Pcas> findByPcas(int pcas);

    @Query("select * from pcas p where p.pcas = 0 order by id asc")
    List<Pcas> findProvinces();

    @Query("select * from pcas p where p.parent = :parent order by id asc")
    List<Pcas> findByParent(int parent);

    @Query("select * from pcas p where p.pcas = 0 and p.name like :name limit 1")
    Pcas findProvinceByNameZh(String name);

    @Query("select * from pcas p where p.name like :name limit 1")
    Pcas findByNameZh(String name);

    @Query("select * from pcas p where p.name like :nameZh and p.parent = 0 limit 1")
    Pcas findCityByNameZh(String nameZh);

    @Query("select * from pcas p where p.code = :nameZh and p.parent = 0 limit 1")
    Pcas findCityByCityCode(int nameZh);

    @Query("select * from pcas p where p.name like :nameZh and p.pcas = :parent limit 1")
    Pcas findAreaByName(String parent, String nameZh);

    @Query("select * from pcas p where p.name like :zh")
    List<Pcas> findZh(String zh);

    @Query("select * from pcas p where p.code_u = :ug")
    List<Pcas> findUg(String ug);

    /**
     * Keeps top-level rows (parent 0) that have a nonzero pcas value and whose name contains
     * neither 省 nor 自治区, capped at 26 rows; findCapitalCities applies the same filter with no cap.
     */
    @Query("select * from pcas where parent = 0 and pcas !=0 and name not like '%省%' and name not like '%自治区%' limit 26")
    List<Pcas> findNonXjCities();

    @Query("select * from pcas where parent = 0 and pcas !=0 and name not like '%省%' and name not like '%自治区%'")
    List<Pcas> findCapitalCities();

    /**
     * Uses SQLite's "LIMIT offset, count" form, so offset 20 with limit 10 returns the 21st to
     * 30th matching rows, in no fixed order since there is no ORDER BY.
     */
    @Query("select * from pcas where pcas = :provinceId limit :offset, :limit")
    List<Pcas> findAreasByProvince(int provinceId, int offset, int limit);

    /**
     * t1 is the row matching city and t2 is a row whose pcas equals t1.code and whose name matches
     * name, so the result sits one level below that city.
     */
    @Query("SELECT t2.* FROM pcas t1, pcas t2 WHERE t1.name LIKE :city AND t1.code = t2.pcas AND t2.name LIKE :name LIMIT 1")
    Pcas findTownByName(String city, String name);

    @Query("select * from pcas where id = :id limit 1")
    Pcas findById(int id);

    @Query("select * from pcas")
    List<Pcas> findAll();

    @Query("DELETE FROM pcas WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);

    @Query("SELECT COUNT(*) FROM pcas")
    int count();

    // 根據縮放等級查詢不同層級的地區
    @Query("SELECT * FROM pcas WHERE minZoom <= :zoom AND (maxZoom IS NULL OR maxZoom = 0 OR maxZoom > :zoom)")
    List<Pcas> findForZoom(int zoom);

    // 根據視圖範圍查詢地區
    @Query("SELECT * FROM pcas WHERE minZoom <= :zoom AND (maxZoom IS NULL OR maxZoom = 0 OR maxZoom > :zoom) AND lat BETWEEN :minLat AND :maxLat AND lon BETWEEN :minLng AND :maxLng")
    List<Pcas> findByZoomAndLocation(int zoom, double minLat, double maxLat, double minLng, double maxLng);

    @Delete
    void delete(List<Pcas> pcasCollection);
}
