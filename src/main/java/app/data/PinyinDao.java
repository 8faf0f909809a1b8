/*
 * Adds a full listing and a row count for Pinyin records to BaseDao.
 */
package app.data;

import com.jalroza.rawanyol.data.Pinyin;

import java.util.List;

public interface PinyinDao extends BaseDao<Pinyin> {

  List<Pinyin> findAll();

  int count();
}
