/*
 * Room DAO for the dict table that adds lookups by name, category and type, deletion by a list of
 * ids, and a bulk insert that replaces on conflict to what BaseDao and the other DictDao supply.
 */
package app.data;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalroza.rawanyol.data.Dict;

import java.util.List;

public interface DictDao extends BaseDao<Dict>, com.jalroza.rawanyol.data.DictDao {

    @Query("select * from  dict")
    List<Dict> findAll();

    @Query("select * from  dict where category = :category and type = :type")
    List<Dict> findByCategoryAndType(int category, int type);

    @Query("select count(*) from  dict")
    int count();

    /**
     * If several rows share this nameZh, only the first row is returned; null if none match.
     */
    @Query("select * from dict where nameZh = :nameZh")
    Dict findByZh(String nameZh);

    @Query("select * from dict where nameZh = :nameZh and category = :category and type = :type")
    Dict findByZh(String nameZh, int category, int type);

    @Query("select * from dict where nameUg = :nameUg")
    Dict findByUg(String nameUg);

    @Query("select * from dict where category = -1 and (type = 9 or type = 10) order by type")
    List<Dict> listNavRelatedForExport();

    @Query("select * from dict where _id = :id")
    Dict findById(int id);

    @Query("delete from dict where _id in(:ids)")
    void deleteByIds(List<Integer> ids);

    /**
     * Among rows with this nameZh, returns the one with the highest category, or null if none
     * match.
     */
    @Query("select * from dict where nameZh = :nameZh order by category desc limit 1")
    Dict findByZhCategoryDesc(String nameZh);

    /**
     * A row that clashes on a primary key or unique column is deleted and replaced by the new one,
     * not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplaceAll(List<Dict> dictList);
}
