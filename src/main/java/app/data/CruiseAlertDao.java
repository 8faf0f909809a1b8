/*
 * Extends the generic contract with two list queries for CruiseAlertRecord: one takes a row limit,
 * one finds unsynced records.
 */
package app.data;

import com.jalroza.rawanyol.data.CruiseAlertRecord;

import java.util.List;

public interface CruiseAlertDao extends BaseDao<CruiseAlertRecord> {

    List<CruiseAlertRecord> findRecent(int limit);

    List<CruiseAlertRecord> findUnsynced();
}
