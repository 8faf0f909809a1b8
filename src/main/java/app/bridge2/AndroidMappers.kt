/*
 * Converts between remote API models and the app's mutable Android data classes, with one
 * extension function per direction and no shared state. Most mappers create an empty target with
 * its no-argument constructor and assign fields inside also or apply, while a few go the other way
 * for upload. Nested results such as member lists, pending invites, category trees and video pages
 * are built by calling the smaller mappers on each element. Some mappers also fill gaps: null
 * coordinates become 0.0, a missing speed limit is read from the alert text, and missing cruise
 * icons are resolved before copying.
 */
package app.bridge2

import app.core.GeoZone
import app.data.LonLat
import app.data.VideoCategory
import app.download.DownloadInfo
import app.dict.DictEntry
import app.map.ApiResponse
import app.remote.Dat1Info
import app.remote.DatPackages
import app.remote.GeoZoneItem
import app.remote.GroupTripCreateJoinResult
import app.remote.GroupTripMemberLocation
import app.remote.GroupTripMembersResponse
import app.remote.GroupTripMembersResult
import app.remote.LonlatItem
import app.remote.LoginSession
import app.remote.PagedVideosResult
import app.remote.GroupTripKelsunPendingResult
import app.remote.TrTemplateItem
import app.remote.TtsVoiceItem
import app.remote.UpgradeInfo
import app.remote.VideoCategoryItem
import app.remote.VideoItem
import app.translate.PatternTemplate
import com.jalroza.rawanyol.data.CruiseAlertRecord
import com.jalroza.rawanyol.data.Dict
import com.jalroza.rawanyol.data.Latest
import com.jalroza.rawanyol.data.User
import com.jalroza.rawanyol.data.Video
import tts.TtsInfo

/**
 * Mappers between remote API models and Android data classes: [LonLat], [Dict], [User], [GeoZone] …
 */
fun LonlatItem.toAndroidLonlat(): LonLat =
    LonLat().also { it.id = id; it.lat = lat; it.lon = lon }

/**
 * A null lat or lon on the Android side is sent as 0.0, so a point with missing coordinates comes
 * back as (0.0, 0.0) rather than null.
 */
fun LonLat.toLonlatItem(): LonlatItem =
    LonlatItem(id, lat ?: 0.0, lon ?: 0.0)

fun DictEntry.toAndroidDict(): Dict =
    Dict().also { it.id = id; it.category = category; it.type = type
        it.zh = zh; it.ug = ug; it.kk = kk }

fun Dict.toDictEntry(): DictEntry =
    DictEntry(id, category, type, zh, ug, kk)

fun LoginSession.toAndroidUser(): User =
    User().also {
        // remoteId is assigned first because id reads it back, and id mirrors it only when
        // remoteId is positive: remoteId 42 gives id 42, while remoteId 0 or -1 gives id 0.
        it.remoteId = remoteId.toInt(); it.id = if (remoteId > 0) it.remoteId else 0
        it.deviceId = deviceId.toInt(); it.tel = tel; it.device = device; it.hash = hash
        // A state of 0 is raised to 1 when the session carries a positive remoteId, and every
        // other state passes through. For example, state 0 with remoteId 7 gives 1, state 0 with
        // remoteId 0 stays 0, and state 2 stays 2.
        it.state = if (state == 0 && remoteId > 0) 1 else state
        it.deviceSwitchWarning = deviceSwitchWarning
        it.deviceSwitchBlocked = deviceSwitchBlocked
        it.deviceSwitchMessageUg = deviceSwitchMessageUg
        it.deviceSwitchMessageZh = deviceSwitchMessageZh
        it.deviceSwitchCount = deviceSwitchCount
        it.deviceSwitchLimit = deviceSwitchLimit
        it.deviceSwitchType = deviceSwitchType
    }

/**
 * The arguments are positional, so their order must match the GeoZone constructor exactly; two
 * neighbouring fields of the same type could be swapped without any compile error.
 */
fun GeoZoneItem.toAndroidGeoZoneConfig(): GeoZone =
    GeoZone(
        id, name, lat, lon, radiusM, maxPlays, cooldownSec, priority,
        requireOverspeedFeature, playDespiteOverspeedOff,
        activeTimeStart, activeTimeEnd, activeWeekdays, activeDateFrom, activeDateTo,
        textUg, textZh, iconUrl, iconPreset, iconLeft, iconRight, iconRadar,
        audioUrl, audioPath, ttsUg, displayStyle, version,
    )

fun TrTemplateItem.toAndroidTr(): PatternTemplate =
    PatternTemplate().also {
        it.pattern = pattern
        it.tpl = tpl
        // The lists are copied into new mutable lists, so edits made through the PatternTemplate
        // do not reach the remote item's lists.
        it.examples = examples.toMutableList()
        it.groups = groups.toMutableList()
        it.roads = roads.toMutableList()
    }

fun TtsVoiceItem.toAndroidTtsInfo(): TtsInfo =
    TtsInfo().also {
        it.id = id; it.name = name; it.icon = icon; it.price = price
        val info = downloadInfo
        // When the voice has no download info, the TtsInfo keeps its default downloadInfo;
        // otherwise the four fields are copied into a new DownloadInfo.
        if (info != null) {
            it.downloadInfo = DownloadInfo().also { d -> d.url = info.url; d.name = info.name; d.size = info.size; d.crc32 = info.crc32 }
        }
    }

fun Dat1Info.toAndroidDownloadInfo(): DownloadInfo? {
    // Returns null when DatPackages finds no primary package, so callers must handle a missing
    // download.
    val pkg = DatPackages.primaryDat1Package(this) ?: return null
    return DownloadInfo().also {
        it.url = pkg.url
        it.size = pkg.sizeBytes
        // The stored file name is derived from the package URL rather than taken from a separate
        // field.
        it.name = DatPackages.fileNameFromDatUrl(pkg.url)
        it.crc32 = 0L
    }
}

fun UpgradeInfo.toAndroidLatest(): Latest =
    Latest().also {
        it.v = versionCode
        it.vn = versionName
        it.localDbTime = localDbTime
        it.isForce = isForce
        it.url = downloadUrl
        it.size = sizeBytes
        it.patchUrl = patchUrl
        it.patchSize = patchSizeBytes
        it.lastAdId = lastAdId
    }

// ---- Group trip mappers ----

fun GroupTripCreateJoinResult.toAndroidCreateJoin(): app.data.GroupInvite =
    app.data.GroupInvite().also { it.groupId = groupId; it.inviteCode = inviteCode; it.memberId = memberId }

fun GroupTripMemberLocation.toAndroidMember(): app.data.GroupMember =
    app.data.GroupMember().also {
        it.memberId = memberId; it.name = name; it.lat = lat; it.lon = lon
        it.updatedAt = updatedAt; it.avatarUrl = avatarUrl; it.shareLocation = shareLocation
    }

fun GroupTripMembersResult.toAndroidMembersResult(): app.data.MemberGroup =
    app.data.MemberGroup().also {
        // Each member goes through toAndroidMember, and list order is kept.
        it.members = members.map { m -> m.toAndroidMember() }
        it.creatorId = creatorId
    }

fun GroupTripMembersResponse.toAndroidMembersResponse(): ApiResponse<app.data.MemberGroup> =
    ApiResponse<app.data.MemberGroup>().also {
        it.code = code; it.message = message
        // code and message are always copied, while a null payload stays null instead of becoming
        // an empty MemberGroup.
        it.data = data?.toAndroidMembersResult()
    }

fun GroupTripKelsunPendingResult.toAndroidKelsunPending(): app.data.InviteList =
    app.data.InviteList().also { list ->
        list.invites = invites.map { invite ->
            app.data.MemberLocation().also {
                // Only the sender id, name and position are carried over into each MemberLocation.
                it.fromMemberId = invite.fromMemberId
                it.senderName = invite.senderName
                it.lat = invite.lat
                it.lon = invite.lon
            }
        }
    }

// ---- Cruise policy mappers ----

fun cruise.CruisePolicy.toServerApiPolicy(): app.core.RemoteApi.MapFeatures =
    app.core.RemoteApi.MapFeatures(
        mapCruiseButtonVisible,
        overspeedBadgeVisible,
        overspeedVoiceForce,
        cruiseReplayAtRecordedForce,
        mapDouyinButtonVisible,
        mapDouyinUrl,
        compactSourceDebugVisible,
    )

// ---- Cruise alert mappers ----

fun CruiseAlertRecord.toCruiseAlertUploadItem(dedupeKey: String): cruise.CruiseAlertItem {
    // If any icon is null, fillResolvedIcons runs on the receiver itself, so this upload mapping
    // changes the record before its icons are read below.
    if (iconLeft == null || iconRight == null || iconRadar == null) {
        fillResolvedIcons()
    }
    // A null text is sent as an empty string and a null type as "other".
    val text = this.text ?: ""
    val t = this.type ?: "other"
    // A negative limit means unknown, and it is then parsed from the original nullable text rather
    // than the empty-string fallback. For example, 60 is sent as 60, while -1 becomes whatever
    // speedLimitKmhFromText returns for the text.
    val limit = if (speedLimitKmh >= 0) speedLimitKmh else CruiseAlertRecord.speedLimitKmhFromText(this.text)
    return cruise.CruiseAlertItem(
        id = id,
        text = text,
        type = t,
        speedLimitKmh = limit,
        lat = lat,
        lon = lon,
        timestampMs = timestampMs,
        speedKmh = speedKmh,
        bearingDeg = bearingDeg,
        roadName = roadName,
        distanceM = distanceM,
        cityName = cityName,
        districtName = districtName,
        directionRel = directionRel,
        iconLeft = iconLeft,
        iconRight = iconRight,
        iconRadar = iconRadar,
        alertAudio = alertAudio,
        dedupeKey = dedupeKey,
        source = source,
        appVersion = appVersion,
        paramS1 = paramS1,
        paramI = paramI,
        paramS2 = paramS2,
        laneMarking = laneMarking,
    )
}

fun cruise.CruiseAlertItem.toAndroidRecord(): CruiseAlertRecord {
    val record = CruiseAlertRecord().apply {
        id = this@toAndroidRecord.id
        text = this@toAndroidRecord.text
        type = this@toAndroidRecord.type
        // This applies the same rule as the upload direction: a limit of 0 or more is kept, and a
        // negative one is parsed from the text.
        speedLimitKmh = if (this@toAndroidRecord.speedLimitKmh >= 0) {
            this@toAndroidRecord.speedLimitKmh
        } else {
            CruiseAlertRecord.speedLimitKmhFromText(this@toAndroidRecord.text)
        }
        lat = this@toAndroidRecord.lat
        lon = this@toAndroidRecord.lon
        timestampMs = this@toAndroidRecord.timestampMs
        speedKmh = this@toAndroidRecord.speedKmh
        bearingDeg = this@toAndroidRecord.bearingDeg
        roadName = this@toAndroidRecord.roadName
        distanceM = this@toAndroidRecord.distanceM
        cityName = this@toAndroidRecord.cityName
        districtName = this@toAndroidRecord.districtName
        directionRel = this@toAndroidRecord.directionRel
        iconLeft = this@toAndroidRecord.iconLeft
        iconRight = this@toAndroidRecord.iconRight
        iconRadar = this@toAndroidRecord.iconRadar
        alertAudio = this@toAndroidRecord.alertAudio
        // Records built from a server item are marked as synced.
        synced = 1
    }
    // Outside apply, the unqualified icons are the item's, which were just copied, so missing
    // icons are resolved on the new record after copying.
    if (iconLeft == null || iconRight == null || iconRadar == null) {
        record.fillResolvedIcons()
    }
    return record
}

// ---- Video mappers ----

fun VideoItem.toAndroidVideo(): Video =
    Video().also {
        it.id = id; it.title = title; it.picture = pictureUrl; it.video = videoUrl
        it.poiId = poiId; it.lat = lat; it.lon = lon
        it.play = playCount; it.like = likeCount; it.share = shareCount
        // The Boolean like flag is stored as 1 or 0.
        it.isLiked = if (isLiked) 1 else 0
    }

fun VideoCategoryItem.toAndroidVideoCat(): VideoCategory =
    VideoCategory().also {
        it.id = id; it.nameUg = nameUg; it.nameZh = nameZh; it.icon = iconUrl
        // Children are mapped recursively to any depth, and a category with no children keeps the
        // default videoCats instead of getting an empty list.
        if (children.isNotEmpty()) it.videoCats = ArrayList(children.map { c -> c.toAndroidVideoCat() })
    }

fun PagedVideosResult.toAndroidPagedVideos(): app.data.VideoPaged =
    app.data.VideoPaged().also {
        // count is the number of videos on this page only, not a total across all pages.
        it.page = page; it.pageCount = pageCount; it.count = videos.size
        it.videos = videos.map { v -> v.toAndroidVideo() }
    }
