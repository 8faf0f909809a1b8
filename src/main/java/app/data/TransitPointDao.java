/*
 * Adds no methods of its own; every member comes from BaseDao typed to TransitPoint.
 */
package app.data;

import com.jalroza.rawanyol.data.TransitPoint;

public interface TransitPointDao extends BaseDao<TransitPoint> {
}
