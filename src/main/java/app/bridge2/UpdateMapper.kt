package app.bridge2

import app.data.parse.AdRow
import app.data.parse.BaidupoiRow
import app.data.parse.DictRow
import app.data.parse.KindRow
import app.data.parse.LatestRow
import app.data.parse.MapDataParser
import app.data.parse.PathlineRow
import app.data.parse.PcasRow
import app.data.parse.PoiRow
import app.data.parse.UpdatePayload
import app.data.parse.VideoRow
import app.map.LocalDbUpdater
import com.jalroza.rawanyol.data.Ad
import com.jalroza.rawanyol.data.Baidupoi
import com.jalroza.rawanyol.data.Dict
import com.jalroza.rawanyol.data.Kind
import com.jalroza.rawanyol.data.Latest
import com.jalroza.rawanyol.data.Pathline
import com.jalroza.rawanyol.data.Pcas
import com.jalroza.rawanyol.data.Poi
import com.jalroza.rawanyol.data.Video

object UpdateMapper {
    @JvmStatic
    fun parseUpdate(json: String): LocalDbUpdater? {
        // If parsing yields null the whole call returns null, so no partly built updater is ever
        // returned.
        val payload = MapDataParser.parse(json) ?: return null
        return mapUpdate(payload)
    }

    /**
     * Builds a new Ad on every call, so mapping the same row twice gives two separate objects with
     * equal fields.
     */
    fun mapAd(row: AdRow): Ad {
        val ad = Ad()
        ad.id = row.id
        ad.picture = row.picture
        ad.pcasId = row.pcasId
        ad.pcas = row.pcas
        ad.poiId = row.poiId
        ad.till = row.till
        ad.lastShown = row.lastShown
        ad.duration = row.duration
        ad.url = row.url
        return ad
    }

    fun mapBaidupoi(row: BaidupoiRow): Baidupoi {
        val baidupoi = Baidupoi()
        baidupoi.id = row.id
        baidupoi.name = row.name
        baidupoi.nameUg = row.nameUg
        baidupoi.cityId = row.cityId
        baidupoi.areaId = row.areaId
        baidupoi.lat = row.lat
        baidupoi.lon = row.lon
        baidupoi.tag = row.tag
        baidupoi.tel = row.tel
        baidupoi.state = row.state
        baidupoi.kindId = row.kindId
        baidupoi.isRecommend = row.isRecommend
        return baidupoi
    }

    fun mapDict(row: DictRow): Dict {
        val dict = Dict()
        dict.id = row.id
        dict.category = row.category
        dict.type = row.type
        dict.zh = row.zh
        dict.ug = row.ug
        dict.kk = row.kk
        return dict
    }

    fun mapKind(row: KindRow): Kind {
        val kind = Kind()
        kind.id = row.id
        kind.nameZh = row.nameZh
        kind.nameUg = row.nameUg
        // Kind names this field name_kk while the row calls it nameKk; a rename on either side has
        // to keep this pairing.
        kind.name_kk = row.nameKk
        kind.aliasZh = row.aliasZh
        kind.aliasUg = row.aliasUg
        kind.longer = row.longer
        kind.parentId = row.parentId
        kind.icon = row.icon
        kind.no = row.no
        return kind
    }

    /**
     * Only called from mapUpdate for the single latest row, never for a list.
     */
    fun mapLatest(row: LatestRow): Latest {
        val latest = Latest()
        latest.id = row.id
        latest.localDbTime = row.localDbTime
        latest.lastLargeUpdate = row.lastLargeUpdate
        latest.lastSmallUpdate = row.lastSmallUpdate
        latest.v = row.v
        latest.vn = row.vn
        latest.url = row.url
        latest.patchUrl = row.patchUrl
        latest.size = row.size
        latest.patchSize = row.patchSize
        latest.lastAdId = row.lastAdId
        latest.isForce = row.isForce
        return latest
    }

    fun mapPathline(row: PathlineRow): Pathline {
        val pathline = Pathline()
        pathline.id = row.id
        pathline.nameZh = row.nameZh
        pathline.nameUg = row.nameUg
        // Same name_kk and nameKk pairing as in mapKind.
        pathline.name_kk = row.nameKk
        return pathline
    }

    /**
     * Pcas takes its own pcas value along with parentId, coordinates and zoom limits exactly as
     * the row gives them.
     */
    fun mapPcas(row: PcasRow): Pcas {
        val pcas = Pcas()
        pcas.id = row.id
        pcas.nameZh = row.nameZh
        pcas.nameUg = row.nameUg
        pcas.pcas = row.pcas
        pcas.parentId = row.parentId
        pcas.lat = row.lat
        pcas.lon = row.lon
        pcas.cityCode = row.cityCode
        pcas.minZoom = row.minZoom
        pcas.maxZoom = row.maxZoom
        return pcas
    }

    /**
     * Copies all sixteen PoiRow fields; a field added to both classes is dropped unless a line is
     * added here.
     */
    fun mapPoi(row: PoiRow): Poi {
        val poi = Poi()
        poi.id = row.id
        poi.cityCode = row.cityCode
        poi.pcasId = row.pcasId
        poi.nameZh = row.nameZh
        poi.nameUg = row.nameUg
        poi.lat = row.lat
        poi.lon = row.lon
        poi.minZoom = row.minZoom
        poi.maxZoom = row.maxZoom
        poi.color = row.color
        poi.size = row.size
        poi.icon = row.icon
        poi.rotate = row.rotate
        poi.isMark = row.isMark
        poi.isRecommend = row.isRecommend
        poi.kindId = row.kindId
        return poi
    }

    /**
     * Copies the six VideoRow fields into a new Video.
     */
    fun mapVideo(row: VideoRow): Video {
        val video = Video()
        video.id = row.id
        video.title = row.title
        video.picture = row.picture
        video.video = row.video
        video.poiId = row.poiId
        video.weight = row.weight
        return video
    }

    // Missing lists stay null on the updater.
    fun mapUpdate(payload: UpdatePayload): LocalDbUpdater {
        val updater = LocalDbUpdater()
        // A null latest stays null; otherwise it becomes one Latest.
        updater.latest = payload.latest?.let { mapLatest(it) }
        updater.adD = payload.adD
        updater.dictD = payload.dictD
        updater.kindD = payload.kindD
        updater.pathlineD = payload.pathlineD
        updater.pcasD = payload.pcasD
        updater.poiD = payload.poiD
        updater.baidupoiD = payload.baidupoiD
        updater.videoD = payload.videoD
        // map keeps order and size: a payload with two adI rows gives two Ad objects in the same
        // order, and an empty list stays an empty list rather than null.
        updater.adI = payload.adI?.map { mapAd(it) }
        updater.adU = payload.adU?.map { mapAd(it) }
        updater.dictI = payload.dictI?.map { mapDict(it) }
        updater.dictU = payload.dictU?.map { mapDict(it) }
        updater.kindI = payload.kindI?.map { mapKind(it) }
        updater.kindU = payload.kindU?.map { mapKind(it) }
        updater.pathlineI = payload.pathlineI?.map { mapPathline(it) }
        updater.pathlineU = payload.pathlineU?.map { mapPathline(it) }
        updater.pcasI = payload.pcasI?.map { mapPcas(it) }
        updater.pcasU = payload.pcasU?.map { mapPcas(it) }
        updater.poiI = payload.poiI?.map { mapPoi(it) }
        updater.poiU = payload.poiU?.map { mapPoi(it) }
        updater.baidupoiI = payload.baidupoiI?.map { mapBaidupoi(it) }
        updater.baidupoiU = payload.baidupoiU?.map { mapBaidupoi(it) }
        updater.videoI = payload.videoI?.map { mapVideo(it) }
        updater.videoU = payload.videoU?.map { mapVideo(it) }
        // The since and till values and updateCount are copied unchanged from the payload.
        updater.sinceSmall = payload.sinceSmall
        updater.sinceLarge = payload.sinceLarge
        updater.tillSmall = payload.tillSmall
        updater.tillLarge = payload.tillLarge
        updater.updateCount = payload.updateCount
        return updater
    }
}
