/*
 * Copies a remote favorite's id, names, coordinates, area and category onto a new local Favorite
 * entity, with no other changes.
 */
package app.bridge2

import app.remote.FavoriteItem
import com.jalroza.rawanyol.data.Favorite

/**
 * [FavoriteItem] نى [Favorite] entity گە ئايلاندۇرىدىغان ياردەمچى.
 */
object FavoriteMapper {
    @JvmStatic
    fun toFavorite(f: FavoriteItem): Favorite {
        val ll = Favorite()
        ll.id = f.id
        ll.nameUg = f.nameUg
        ll.nameZh = f.nameZh
        ll.lat = f.lat
        ll.lon = f.lon
        ll.areaId = f.areaId
        ll.categoryKey = f.categoryKey
        return ll
    }
}
