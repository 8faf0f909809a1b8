/*
 * Declares the ParkingInfo data-access type and adds nothing beyond BaseDao.
 */
package app.data;

import com.jalroza.rawanyol.data.ParkingInfo;

public interface ParkingInfoDao extends BaseDao<ParkingInfo> {

}
