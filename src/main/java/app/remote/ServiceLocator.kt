/*
 * Builds each remote API wrapper on first access and returns that same instance on every later
 * access. Except for the two dictionary repositories, every wrapper is constructed with the one
 * shared HTTP client, so the first use of any of them also creates that client. Kotlin's lazy
 * delegate is synchronized by default, so concurrent first calls still yield a single instance per
 * property. No call order is required, and nothing is created when the object itself is loaded.
 */
package app.remote

import app.api.AnnouncementsApi
import app.api.AppErrorApi
import app.api.BaseApi
import app.api.CruiseAlertsApi
import app.api.CruiseApi
import app.api.FavoritesApi
import app.api.FireApi
import app.api.FuelPricesApi
import app.api.GeoZonesApi
import app.api.GroupTripApi
import app.api.LauncherApi
import app.api.LonlatsApi
import app.api.PromoServiceApi
import app.api.RegService
import app.api.ReservedApi
import app.api.SessionStoreApi
import app.api.TicketServiceApi
import app.api.TrTemplatesApi
import app.api.TranslationApi
import app.api.VideoApi
import app.api.VipPaymentApi
import app.dict.DictRepository
import app.dict.DictRepositoryImpl
import app.dict.LocalDictRepository
import app.http.RawanyolHttpClient

/**
 * A Kotlin object has a single instance, so each lazy property here is built at most once per
 * process.
 */
object ServiceLocator {
    // Single HTTP client, shared by the remote services below.
    val http: RawanyolHttpClient by lazy { RawanyolHttpClient() }

    val access: FireApi by lazy { FireApi(http) }

    private val localDict: LocalDictRepository by lazy { LocalDictRepository() }

    /**
     * Built with no arguments, so it receives neither the shared HTTP client nor the local
     * repository declared above.
     */
    val dict: DictRepository by lazy { DictRepositoryImpl() }

    val cruiseAlerts: CruiseAlertsApi by lazy { CruiseAlertsApi(http) }

    val appError: AppErrorApi by lazy { AppErrorApi(http) }

    val reg: RegService by lazy { RegService(http) }

    val lonlats: LonlatsApi by lazy { LonlatsApi(http) }

    val trTemplates: TrTemplatesApi by lazy { TrTemplatesApi(http) }

    /**
     * SearchService, DatService, UpgradeClient and VipService sit in this same package, which is
     * why they need no import.
     */
    val search: SearchService by lazy { SearchService(http) }

    val dat: DatService by lazy { DatService(http) }

    val upgrade: UpgradeClient by lazy { UpgradeClient(http) }

    val vip: VipService by lazy { VipService(http) }

    val favorites: FavoritesApi by lazy { FavoritesApi(http) }

    val groupTrip: GroupTripApi by lazy { GroupTripApi(http) }

    private val sessionStore: SessionStoreApi by lazy { SessionStoreApi(http) }

    val quota: CruiseApi by lazy { CruiseApi(http) }

    val geoZones: GeoZonesApi by lazy { GeoZonesApi(http) }

    val payment: VipPaymentApi by lazy { VipPaymentApi(http) }

    private val ticketService: TicketServiceApi by lazy { TicketServiceApi(http) }

    private val jobService: BaseApi by lazy { BaseApi(http) }

    val translation: TranslationApi by lazy { TranslationApi(http) }

    val fuel: FuelPricesApi by lazy { FuelPricesApi(http) }

    private val promoService: PromoServiceApi by lazy { PromoServiceApi(http) }

    val feed: AnnouncementsApi by lazy { AnnouncementsApi(http) }

    val notifications: LauncherApi by lazy { LauncherApi(http) }

    val videos: VideoApi by lazy { VideoApi(http) }

    private val nearbyService: ReservedApi by lazy { ReservedApi(http) }
}
