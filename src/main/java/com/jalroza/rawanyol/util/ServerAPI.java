/*
 * Wraps the app's calls to its backend as static methods. Most build an HttpParams from
 * Api.commonParams(), add the fields the call needs, and then take one of two paths.
 * Fire-and-forget reports go to Api.sendAp or Api.sendPostAp under an access-point name. Queries
 * run an OkGo request with Api.sign'd params and a JsonCallback that unwraps GeneralResponse.data
 * into a Consumer, usually passing null when data is missing or the request fails. Shared state is
 * read from MapApplication (user, location, database, screen metrics); the announcement and toast
 * calls skip the common params and signing, and getPhoneNumber is the one blocking call.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Announcement;
import app.data.CruiseAlertDao;
import com.jalroza.rawanyol.data.CruiseAlertRecord;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Favorite;
import app.data.FavoriteDao;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.Lonlat;
import app.data.VideoPaged;
import com.jalroza.rawanyol.data.ParamMapPoint;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.QrText;
import com.jalroza.rawanyol.data.ToastNotification;
import com.jalroza.rawanyol.data.Usage;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.data.Util;
import app.data.VideoCategory;
import app.data.SearchParams;
import com.jalroza.rawanyol.data.Visited;
import app.map2.MapPoint;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.tts.TtsInfo;
import com.jalroza.rawanyol.ui.CruiseActivity;
import com.jalroza.rawanyol.ui.RateActivity;
import app.download.DownloadInfo;
import com.jalroza.rawanyol.util.server.Api;
import com.jalroza.rawanyol.util.server.GeneralResponse;
import com.jalroza.rawanyol.util.server.JsonCallback;
import com.jalroza.rawanyol.util.server.ReportablePoi;
import com.jalroza.rawanyol.util.server.Share;
import com.jalroza.rawanyol.util.server.UpdateInfo;
import com.jalroza.rawanyol.util.server.reporter.KeywordReporter;
import app.translate.PatternTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every member is static, and the only state the methods share is read
 * through MapApplication.getStatic() and MapApplication.database().
 */
public class ServerAPI {

    private static final String TAG = "ServerAPI";

    /**
     * Combines the phone number, device id and hash from the failed attempt with brand, model and
     * version name, then passes them to Api.sendAp under "loginerror"; no result reaches the
     * caller.
     */
    public static void reportLoginError(Context ctx, String tel, String deviceId, int deviceIdHash) {
        HttpParams params = Api.commonParams();
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("vn", app.core.AppUtils.getVersionName(ctx));
        params.put("tel", tel);
        params.put("device", deviceId);
        params.put("hash", deviceIdHash);
        Api.sendAp("loginerror", params);
    }

    public static void addTts(String tts, String notFounds) {
        HttpParams params = Api.commonParams();
        params.put("text", tts);
        params.put("notFounds", notFounds);
        // Records whether a cruise is running at the moment of the call, as 1 or 0, not when the
        // text was first spoken.
        params.put("cruise", CruiseActivity.isCruising() ? 1 : 0);
        Api.sendAp("addtts", params);
    }

    public static void addPathLines(List<String> zhList) {
        HttpParams params = Api.commonParams();
        // Joins the entries into one field separated by newlines, so ["A","B"] goes out as "A\nB"
        // and an empty list as an empty string; an entry that itself holds a newline would be read
        // as two lines.
        params.put("zhs", TextUtils.join("\n", zhList));
        Api.sendAp("addpathlines", params);
    }

    /**
     * All location fields come from the point's zh data. The ug side contributes only the name
     * passed in as nameUg, and zoom and rotate are sent exactly as given.
     */
    public static void addRawanPoi(MapPoint mapPoint, String zh, String ug,int zoom,int rotate) {
        HttpParams params = Api.commonParams();
        params.put("name", zh);
        params.put("lat", mapPoint.getZh().getLat());
        params.put("lon", mapPoint.getZh().getLon());
        params.put("cityCode", mapPoint.getZh().getCityCode());
        params.put("city", mapPoint.getZh().getCity());
        params.put("zoom", zoom);
        params.put("rotate", rotate);
        params.put("area", mapPoint.getZh().getDistrict());
        params.put("address", mapPoint.getZh().getAddress());
        params.put("nameUg", ug);
        Api.sendAp("addrawanpoi", params);
    }

    /**
     * Only onSuccess is overridden, so the consumer receives the parsed body on success and is not
     * called when the request fails; a null consumer is allowed.
     */
    public static void sendSms(long tel, int code, java.util.function.Consumer<GeneralResponse<Void>> responseConsumer) {
        HttpParams params = Api.commonParams();
        params.put("phone", tel);
        params.put("code", code);
        OkGo.<GeneralResponse<Void>>get(Api.getAccessPoint("sms"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<Void>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<Void>> response) {
                        if (responseConsumer != null) {
                            responseConsumer.accept(response.body());
                        }
                    }
                });
    }

    /**
     * Unlike sendSms, this call guarantees the consumer exactly one answer. It gets either the
     * server's GeneralResponse or a locally built one with code 0 when the request fails.
     */
    public static void login(long tel, String deviceId, int deviceIdHash, int code, java.util.function.Consumer<GeneralResponse<User>> responseConsumer) {
        HttpParams params = Api.commonParams();
        params.put("brand", Build.BRAND);
        params.put("tel", tel);
        params.put("device", deviceId);
        params.put("hash", deviceIdHash);
        params.put("code", code);

        // 添加屏幕分辨率参数
        params.put("wd", MapApplication.getStatic().getResources().getDisplayMetrics().widthPixels);
        params.put("ht", MapApplication.getStatic().getResources().getDisplayMetrics().heightPixels);
        // The "dpi" field carries DisplayMetrics.density, a float scale factor, not a
        // dots-per-inch count; a screen at three times baseline density sends 3.0.
        params.put("dpi", MapApplication.getStatic().getResources().getDisplayMetrics().density);

        OkGo.<GeneralResponse<User>>get(Api.getAccessPoint("reg"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<User>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<User>> response) {
                        if (responseConsumer != null) {
                            responseConsumer.accept(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<GeneralResponse<User>> response) {
                        // super.onError runs first so JsonCallback's own error handling still
                        // happens before the synthetic response is built.
                        super.onError(response);

                        if (responseConsumer != null) {
                            GeneralResponse<User> res = new GeneralResponse<>();
                            // Code 0 plus the exception text, or "Network error" when there is no
                            // exception, lets callers treat a transport failure like any other
                            // rejected login.
                            res.code = 0;
                            res.message = response.getException() != null ? response.getException().getMessage() : "Network error";
                            responseConsumer.accept(res);
                        }
                    }
                });
    }

    /**
     * Blocks the calling thread until the server answers, because it uses OkGo's synchronous
     * execute(); Android rejects network work on the main thread, so it must be called from a
     * background thread.
     */
    public static long getPhoneNumber(String token) {
        User user = new User();
        // Starts with tel "0", so every failure path that keeps this User ends by parsing "0"
        // rather than null.
        user.tel = "0";
        HttpParams params = Api.commonParams();
        params.put("token", token);
        try {
            // The generic type argument only shapes the builder; execute() without a callback
            // hands back the raw okhttp3.Response, which is parsed by hand below.
            okhttp3.Response response = OkGo.<GeneralResponse<User>>get(Api.getAccessPoint("gettel"))
                    .params(Api.sign(params))
                    .execute();
            if (response.isSuccessful()) {
                // A JsonCallback is built only to reuse its convertResponse for turning the raw
                // body into GeneralResponse<User>; it is never enqueued, so its empty onSuccess
                // never runs.
                JsonCallback<GeneralResponse<User>> jsonCallback = new JsonCallback<GeneralResponse<User>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<User>> response) {

                    }
                };
                GeneralResponse<User> generalResponse = jsonCallback.convertResponse(response);
                user = generalResponse.data;
            } else {
                // A non-successful response is closed here and the placeholder user is kept.
                response.close();
            }
        } catch (Throwable ignored) {
        }
        // A response whose data is null leaves user null, which returns 0 directly without
        // parsing.
        return user == null ? 0 : Util.parseLong(user.tel);
    }

    /**
     * Logs in without an SMS code, identifying the device by the Uuid's string form and its
     * hashCode field, and sends the same screen metrics as login.
     */
    public static void autoLogin(Uuid uuid, Login.ServerLoginResultListener serverLoginResultListener) {
        HttpParams params = Api.commonParams();
        params.put("brand", Build.BRAND);
        params.put("device", uuid.toString());
        params.put("hash", uuid.hashCode);

        params.put("wd", MapApplication.getStatic().getResources().getDisplayMetrics().widthPixels);
        params.put("ht", MapApplication.getStatic().getResources().getDisplayMetrics().heightPixels);
        params.put("dpi", MapApplication.getStatic().getResources().getDisplayMetrics().density);

        OkGo.<GeneralResponse<User>>get(Api.getAccessPoint("autologin"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<User>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<User>> response) {
                        // With no listener the response is dropped. Otherwise a non-null data
                        // field counts as success and anything else, including a parsed body
                        // without data, is reported as serverLoginFailed.
                        if (serverLoginResultListener == null) return;
                        GeneralResponse<User> resp = response.body();
                        if (resp.data != null) {
                            serverLoginResultListener.serverLoginOk(resp.data);
                        } else {
                            serverLoginResultListener.serverLoginFailed();
                        }
                    }

                    @Override
                    public void onError(Response<GeneralResponse<User>> response) {
                        super.onError(response);
                        // Transport errors also map to serverLoginFailed, so the listener hears
                        // exactly one outcome per call.
                        if (serverLoginResultListener != null) {
                            serverLoginResultListener.serverLoginFailed();
                        }
                    }
                });
    }

    /**
     * Shared body of the two ad reports, which differ only in the access-point name. A null area
     * is sent as areaId 0, and the title goes out under areaNameZh.
     */
    private static void reportAd(String method, int adId, Pcas area, String title) {
        HttpParams params = Api.commonParams();
        params.put("adId", adId);
        params.put("areaId", area == null ? 0 : area.id);
        params.put("areaNameZh", title);
        Api.sendAp(method, params);
    }

    public static void reportAdShown(int adId, Pcas area, String title) {
        reportAd("adshown", adId, area, title);
    }

    public static void reportAdClicked(int adId, Pcas area, String title) {
        reportAd("adclicked", adId, area, title);
    }

    public static void addFavorite(Favorite favorite) {
        // Returns without any request when MapApplication has no user, so favorites changed while
        // logged out stay only on the device.
        if (MapApplication.getStatic().user == null) return;

        HttpParams params = Api.commonParams();
        params.put("nameUg", favorite.nameUg);
        params.put("nameZh", favorite.nameZh);
        params.put("lat", favorite.lat);
        params.put("lon", favorite.lon);
        params.put("areaId", favorite.areaId);
        // Sends the same five fields as deleteFavorite; only the access-point name tells the
        // server which operation to perform.
        Api.sendAp("addfav", params);
    }

    public static void deleteFavorite(Favorite favorite) {
        // Carries the same guard and payload as addFavorite, so a favorite is identified on the
        // server by its names, coordinates and area rather than by a local id.
        if (MapApplication.getStatic().user == null) return;

        HttpParams params = Api.commonParams();
        params.put("nameUg", favorite.nameUg);
        params.put("nameZh", favorite.nameZh);
        params.put("lat", favorite.lat);
        params.put("lon", favorite.lon);
        params.put("areaId", favorite.areaId);
        Api.sendAp("delfav", params);
    }

    /**
     * Pulls the user's favorites and writes them into the given DAO with insertAll. Nothing
     * happens without a user, and a failed request or empty data leaves the local table untouched.
     */
    public static void getFavorites(final FavoriteDao favoriteDao) {
        if (MapApplication.getStatic().user == null) return;

        HttpParams params = Api.commonParams();
        OkGo.<GeneralResponse<List<Favorite>>>get(Api.getAccessPoint("favs")).params(Api.sign(params)).execute(new JsonCallback<GeneralResponse<List<Favorite>>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<List<Favorite>>> response) {
                GeneralResponse<List<Favorite>> resp = response.body();

                if (resp != null && resp.data != null) {
                    favoriteDao.insertAll(response.body().data);
                }
            }
        });
    }

    /**
     * The consumer is called with the list or with null once a request is made. When there is no
     * user the method returns before that and the consumer is never called.
     */
    public static void getOtherFavorites(final FavoriteDao favoriteDao, java.util.function.Consumer<List<Favorite>> favoritesConsumer) {
        if (MapApplication.getStatic().user == null) return;

        HttpParams params = Api.commonParams();
        OkGo.<GeneralResponse<List<Favorite>>>get(Api.getAccessPoint("otherfavs")).params(Api.sign(params)).execute(new JsonCallback<GeneralResponse<List<Favorite>>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<List<Favorite>>> response) {
                GeneralResponse<List<Favorite>> resp = response.body();

                if (resp != null && resp.data != null) {
                    favoritesConsumer.accept(response.body().data);
                } else {
                    favoritesConsumer.accept(null);
                }
            }

            @Override
            public void onError(Response<GeneralResponse<List<Favorite>>> response) {
                // The consumer is told before super.onError runs, unlike most error handlers here
                // that call super first.
                favoritesConsumer.accept(null);
                super.onError(response);
            }
        });
    }

    /**
     * Splits the dictionary entries into three parallel newline-joined columns, so row i of
     * zhList, catList and typeList all describe the same Dict. For example, two entries ("x",1,2)
     * and ("y",3,4) become "x\ny", "1\n3" and "2\n4". A zh value containing a newline would shift
     * every row after it.
     */
    public static void reportTranslate(List<Dict> dictZhList) {
        HttpParams params = Api.commonParams();
        ArrayList<String> zhList = new ArrayList<>();
        ArrayList<Integer> catList = new ArrayList<>();
        ArrayList<Integer> typeList = new ArrayList<>();
        for (Dict dict : dictZhList) {
            zhList.add(dict.zh);
            catList.add(dict.category);
            typeList.add(dict.type);
        }
        params.put("zhList", TextUtils.join("\n", zhList));
        params.put("catList", TextUtils.join("\n", catList));
        params.put("typeList", TextUtils.join("\n", typeList));
        Api.sendAp("tr", params);
    }

    public static void reportPoi(ArrayList<ReportablePoi> pois) {
        HttpParams params = Api.commonParams();

        // The whole list is serialized to one JSON string and sent through sendPostAp, not sendAp,
        // so the payload travels in a POST body.
        params.put("pois", new Gson().toJson(pois));
        Api.sendPostAp("gotpois", params);
    }

    /**
     * Takes the ReportablePoi from app.map, not the one from util.server imported above, and sends
     * it as a single JSON object through sendPostAp.
     */
    public static void reportBaidupoiUg(app.map.ReportablePoi poi) {
        HttpParams params = Api.commonParams();

        params.put("poi", new Gson().toJson(poi));
        Api.sendPostAp("reportpoi", params);
    }

    public static void reportKeyword(ArrayList<KeywordReporter.Keyword> keywordReporterKeywords) {
        // Both guards end the call silently, so no keywords are sent until the app has a current
        // location.
        if (MapApplication.getStatic() == null) return;
        if (MapApplication.getStatic().getMyLocation() == null) return;

        MapPoint.PointData data = MapApplication.getStatic().getMyLocation().getZh();

        HttpParams params = Api.commonParams();
        params.put("keywords", new Gson().toJson(keywordReporterKeywords));
        params.put("cityId", data.getCityId());
        // An unresolved area is sent as 0 rather than left out, so the server always receives an
        // areaId field.
        params.put("areaId", data.getArea() == null ? 0 : data.getArea().id);
        params.put("city", MapApplication.getStatic().getMyLocation().getZh().getCity());
        Api.sendAp("addkeywords", params);

    }

    /**
     * Like sendSms, only success reaches the consumer; failures are left to JsonCallback's default
     * onError.
     */
    public static void getShare(int id, java.util.function.Consumer<GeneralResponse<Share>> responseConsumer) {
        HttpParams params = Api.commonParams();
        params.put("id", id);
        OkGo.<GeneralResponse<Share>>get(Api.getAccessPoint("getshare"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<Share>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<Share>> response) {
                        if (responseConsumer != null) {
                            responseConsumer.accept(response.body());
                        }
                    }
                });
    }

    public static void share(MapPoint mapPoint, MapPoint fromPoint, java.util.function.Consumer<GeneralResponse<Share>> responseConsumer) {
        HttpParams params = Api.commonParams();

        // The share type is chosen by whether a start point exists: without fromPoint it is a
        // DETAIL share of one place, with it a LINE share of a route.
        params.put("type", fromPoint == null ? Visited.VisitType.DETAIL.name() : Visited.VisitType.LINE.name());
        // The destination is always sent in both languages as Share.Data JSON; the from fields are
        // added only for LINE shares.
        params.put("toUg", new Gson().toJson(Share.Data.from(mapPoint.getUg())));
        params.put("toZh", new Gson().toJson(Share.Data.from(mapPoint.getZh())));
        if (fromPoint != null) {
            params.put("fromUg", new Gson().toJson(Share.Data.from(fromPoint.getUg())));
            params.put("fromZh", new Gson().toJson(Share.Data.from(fromPoint.getZh())));
        }
        OkGo.<GeneralResponse<Share>>get(Api.getAccessPoint("share"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<Share>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<Share>> response) {
                        if (responseConsumer != null)
                            responseConsumer.accept(response.body());
                    }

                    // Calls only super.onError, so on failure the consumer is not called and the
                    // caller must not wait on it.
                    @Override
                    public void onError(Response<GeneralResponse<Share>> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * The consumer must be non-null because it is called on every outcome, receiving the User from
     * data or null for a missing body, missing data or an error.
     */
    public static void getVipInfo(java.util.function.Consumer<User> responseConsumer) {
        HttpParams params = Api.commonParams();
        OkGo.<GeneralResponse<User>>get(Api.getAccessPoint("vip"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<User>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<User>> response) {
                        GeneralResponse<User> generalResponse = response.body();
                        responseConsumer.accept(generalResponse != null && generalResponse.data != null ? generalResponse.data : null);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<User>> response) {
                        super.onError(response);
                        GeneralResponse<User> generalResponse = response.body();
                        responseConsumer.accept(null);
                    }
                });
    }

    /**
     * Uploads device info, the preferred TTS setting and locally logged usage rows, then receives
     * UpdateInfo. Usage rows are deleted locally only after the server returns data, so a failed
     * upload keeps them for the next call. The consumer is called exactly once, with null for any
     * failure.
     */
    public static void getVipAndIncrementalUpdateInfo(java.util.function.Consumer<UpdateInfo> responseConsumer) {
        try {
            HttpParams params = Api.commonParams();
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("vn", app.core.AppUtils.getVersionName(MapApplication.getStatic()));
            params.put("ttsInfo", new Gson().toJson(SimpleTts.getPrefTtsInfo(MapApplication.getStatic())));

            // The database may be absent. In that case no Latest or usage rows are read and the
            // request still goes out with fallback values.
            Database finalDatabase = MapApplication.database();
            Latest latest = null;
            int lastUsageId = 0;
            List<Usage> usages = new ArrayList<>();
            if (finalDatabase != null) {
                latest = finalDatabase.latestDao().find();
                usages = finalDatabase.usageDao().findAll();
                if (usages != null && usages.size() > 0) {
                    // Takes the id of the last row in the list returned by findAll, so for rows
                    // with ids 5, 6 and 9 it captures 9 and sends all three.
                    lastUsageId = usages.get(usages.size() - 1).id;
                }
            }
            // Without a Latest row the "last" field falls back to a fixed timestamp literal, the
            // same one used in getUpgradeInfo.
            params.put("last", latest != null ? latest.lastLargeUpdate : "2023-09-14 12:37:00");
            // A lastUsageId of 0 means nothing to upload, so "[]" is sent instead of serializing
            // the list.
            params.put("usage", lastUsageId == 0 ? "[]" : new Gson().toJson(usages));

            // The id is copied to a final local so the callback deletes up to the id captured
            // before the request, not whatever is in the table when the answer arrives.
            final int finalLastUsageId = lastUsageId;
            OkGo.<GeneralResponse<UpdateInfo>>post(Api.getAccessPoint("vipandinc"))
                    .params(Api.sign(params))
                    .execute(new JsonCallback<GeneralResponse<UpdateInfo>>() {
                        @Override
                        public void onSuccess(Response<GeneralResponse<UpdateInfo>> response) {
                            try {
                                GeneralResponse<UpdateInfo> generalResponse = response.body();
                                if (generalResponse != null && generalResponse.data != null) {

                                    if (finalDatabase != null) {
                                        // Passes the captured id to deleteBefore only after the
                                        // server has answered with data, so rows are removed only
                                        // when the upload was accepted.
                                        finalDatabase.usageDao().deleteBefore(finalLastUsageId);
                                    }
                                    responseConsumer.accept(generalResponse.data);
                                } else {
                                    responseConsumer.accept(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseConsumer.accept(null);
                            }
                        }

                        @Override
                        public void onError(Response<GeneralResponse<UpdateInfo>> response) {
                            super.onError(response);
                            GeneralResponse<UpdateInfo> generalResponse = response.body();
                            responseConsumer.accept(null);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            responseConsumer.accept(null);
        }
    }

    /**
     * Works like getVipAndIncrementalUpdateInfo without the TTS info and usage upload. It sends
     * only device, version and last-update fields and returns the Latest record or null.
     */
    public static void getUpgradeInfo(java.util.function.Consumer<Latest> responseConsumer) {
        try {
            HttpParams params = Api.commonParams();
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("vn", app.core.AppUtils.getVersionName(MapApplication.getStatic()));

            Database finalDatabase = MapApplication.database();
            Latest latest = finalDatabase != null ? finalDatabase.latestDao().find() : null;
            params.put("last", latest != null ? latest.lastLargeUpdate : "2023-09-14 12:37:00");

            OkGo.<GeneralResponse<Latest>>post(Api.getAccessPoint("upgrade"))
                    .params(Api.sign(params))
                    .execute(new JsonCallback<GeneralResponse<Latest>>() {
                        @Override
                        public void onSuccess(Response<GeneralResponse<Latest>> response) {
                            try {
                                GeneralResponse<Latest> generalResponse = response.body();
                                if (generalResponse != null && generalResponse.data != null) {

                                    responseConsumer.accept(generalResponse.data);
                                } else {
                                    responseConsumer.accept(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseConsumer.accept(null);
                            }
                        }

                        @Override
                        public void onError(Response<GeneralResponse<Latest>> response) {
                            super.onError(response);
                            GeneralResponse<Latest> generalResponse = response.body();
                            responseConsumer.accept(null);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            responseConsumer.accept(null);
        }
    }

    /**
     * Names, cities and coordinates are taken in the app's current language via isUg(), while both
     * city ids always come from the zh data. The two flags go out as 1 or 0.
     */
    public static void reportGuide(MapPoint fromPoint, MapPoint toPoint, boolean isVideo,boolean isReal) {
        HttpParams params = Api.commonParams();
        MapPoint.PointData fromData = fromPoint.getData(MapApplication.getStatic().isUg());
        MapPoint.PointData toData = toPoint.getData(MapApplication.getStatic().isUg());
        params.put("fromCityId", fromPoint.getZh().getCityId());
        params.put("fromCity", fromData.getCity());
        params.put("fromName", fromData.getName());
        params.put("fromLat", fromData.getLat());
        params.put("fromLon", fromData.getLon());
        params.put("toCityId", toPoint.getZh().getCityId());
        params.put("toCity", toData.getCity());
        params.put("toName", toData.getName());
        params.put("toLat", toData.getLat());
        params.put("toLon", toData.getLon());
        params.put("isVideo", isVideo ? 1 : 0);
        params.put("isReal", isReal ? 1 : 0);
        Api.sendAp("addguide", params);
    }

    public static void rate(RateActivity.Rate rate) {
        HttpParams params = Api.commonParams();
        // Sends the enum ordinal, so reordering or inserting constants in RateActivity.Rate
        // changes the numbers the server receives.
        params.put("rate", rate.ordinal());
        Api.sendAp("rate", params);
    }

    public static void getDataUrl(java.util.function.Consumer<String> urlConsumer) {
        HttpParams params = Api.commonParams();
        // Uses the same "dat1" access point and fixed DT literal as getDat1. Only the parsing
        // differs: here data is read as a plain String.
        params.put("DT", "2023-09-14 12:37:00");
        OkGo.<GeneralResponse<String>>get(Api.getAccessPoint("dat1"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<String>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<String>> response) {
                        GeneralResponse<String> generalResponse = response.body();
                        urlConsumer.accept(generalResponse != null && generalResponse.data != null ? generalResponse.data : null);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<String>> response) {
                        super.onError(response);
                        urlConsumer.accept(null);
                    }
                });
    }

    /**
     * Counts one search against the user's quota. A failed request lets the search go ahead, with
     * the default quota.
     */
    public static void consumeSearch(java.util.function.Consumer<com.jalroza.rawanyol.util.server.SearchQuota> consumer) {
        // Both branches give the consumer a non-null SearchQuota. A body without data gets a fresh
        // default one just like a failure, and onError skips super.onError.
        OkGo.<GeneralResponse<com.jalroza.rawanyol.util.server.SearchQuota>>get(Api.getAccessPoint("search_consume"))
                .params(Api.sign(Api.commonParams()))
                .execute(new JsonCallback<GeneralResponse<com.jalroza.rawanyol.util.server.SearchQuota>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<com.jalroza.rawanyol.util.server.SearchQuota>> response) {
                        GeneralResponse<com.jalroza.rawanyol.util.server.SearchQuota> r = response.body();
                        consumer.accept(r != null && r.data != null ? r.data : new com.jalroza.rawanyol.util.server.SearchQuota());
                    }

                    @Override
                    public void onError(Response<GeneralResponse<com.jalroza.rawanyol.util.server.SearchQuota>> response) {
                        consumer.accept(new com.jalroza.rawanyol.util.server.SearchQuota());
                    }
                });
    }

    /**
     * Shares its endpoint and DT value with getDataUrl but parses data into a DownloadInfo; the
     * consumer gets null when the body, its data or the request is missing.
     */
    public static void getDat1(java.util.function.Consumer<DownloadInfo> consumer) {
        HttpParams params = Api.commonParams();
        params.put("DT", "2023-09-14 12:37:00");
        OkGo.<GeneralResponse<DownloadInfo>>get(Api.getAccessPoint("dat1"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<DownloadInfo>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<DownloadInfo>> response) {
                        GeneralResponse<DownloadInfo> generalResponse = response.body();
                        consumer.accept(generalResponse != null && generalResponse.data != null ? generalResponse.data : null);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<DownloadInfo>> response) {
                        super.onError(response);
                        consumer.accept(null);
                    }
                });
    }

    public static void getDat2(java.util.function.Consumer<List<TtsInfo>> consumer) {
        HttpParams params = Api.commonParams();

        // 添加版本号
        String versionName = app.core.AppUtils.getVersionName(MapApplication.getStatic());
        // The version name is added only when non-blank, so an empty or whitespace-only name
        // leaves the field out entirely.
        if (versionName != null && !versionName.trim().isEmpty()) {
            params.put("vn", versionName);
        }

        OkGo.<GeneralResponse<List<TtsInfo>>>get(Api.getAccessPoint("dat2"))
                .params(Api.sign(params))
                .headers("Cache-Control", "no-cache, no-store, must-revalidate") // 强制不使用缓存
                .headers("Pragma", "no-cache")
                .headers("Expires", "0")
                .execute(new JsonCallback<GeneralResponse<List<TtsInfo>>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<List<TtsInfo>>> response) {
                        GeneralResponse<List<TtsInfo>> generalResponse = response.body();
                        consumer.accept(generalResponse != null && generalResponse.data != null ? generalResponse.data : null);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<List<TtsInfo>>> response) {
                        super.onError(response);
                        consumer.accept(null);
                    }
                });
    }

    /**
     * The consumer gets the server's amount or null, with null covering a missing body, missing
     * data and request failure alike; callers must check for null before unboxing.
     */
    public static void checkVipPaymentAmount(java.util.function.Consumer<Double> consumer) {
        HttpParams params = Api.commonParams();

        OkGo.<GeneralResponse<Double>>get(Api.getAccessPoint("check_vip_payment_amount"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<Double>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<Double>> response) {
                        GeneralResponse<Double> generalResponse = response.body();
                        Double amount = (generalResponse != null && generalResponse.data != null) ? generalResponse.data : null;
                        consumer.accept(amount);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<Double>> response) {
                        super.onError(response);
                        consumer.accept(null);
                    }
                });
    }

    public static void checkVoicePaymentStatus(int voiceId, java.util.function.Consumer<Boolean> consumer) {
        HttpParams params = Api.commonParams();
        params.put("voice_id", voiceId);

        OkGo.<GeneralResponse<Boolean>>get(Api.getAccessPoint("check_voice_payment"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<Boolean>> response) {
                        GeneralResponse<Boolean> generalResponse = response.body();
                        // Counts as paid only when data is Boolean.TRUE; the null checks come
                        // before unboxing, so missing data yields false instead of a
                        // NullPointerException.
                        boolean hasPaid = generalResponse != null && generalResponse.data != null && generalResponse.data;
                        consumer.accept(hasPaid);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<Boolean>> response) {
                        super.onError(response);
                        // A failed request is reported as unpaid, so callers cannot tell a network
                        // error from a confirmed unpaid voice.
                        consumer.accept(false);
                    }
                });
    }

    /**
     * A voiceId of zero or below is answered with null right away, on the caller's thread, without
     * any request.
     */
    public static void createVoicePaymentOrder(int voiceId, double amount, String paymentMethod, java.util.function.Consumer<VoicePaymentOrderData> consumer) {
        // 参数校验 - 避免发送无效请求
        if (voiceId <= 0) {
            consumer.accept(null);
            return;
        }

        HttpParams params = Api.commonParams();
        params.put("voice_id", voiceId);
        // The price goes out as String.valueOf(double), so 9.9 is sent as "9.9" and 10 as "10.0";
        // the server receives Java's own decimal formatting.
        params.put("price", String.valueOf(amount));
        params.put("payment_method", paymentMethod);


        String url = Api.getAccessPoint("create_voice_payment_order");
        HttpParams signedParams = Api.sign(params);

        // A null result from Api.sign also ends the call with null before any network work.
        if (signedParams == null) {
            consumer.accept(null);
            return;
        }

        OkGo.<GeneralResponse<VoicePaymentOrderData>>post(url)
                .params(signedParams)
                .execute(new JsonCallback<GeneralResponse<VoicePaymentOrderData>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<VoicePaymentOrderData>> response) {
                        GeneralResponse<VoicePaymentOrderData> generalResponse = response.body();
                        VoicePaymentOrderData orderData = null;
                        String message = null;

                        if (generalResponse != null) {
                            orderData = generalResponse.data;
                        }

                        // 即使没有数据，也要检查是否有消息
                        if (generalResponse != null) {
                            message = generalResponse.getMessage();
                        }

                        // Yields three outcomes. Order data is passed through. No data but a
                        // non-empty message gives an empty VoicePaymentOrderData whose fields are
                        // all null. Neither gives null, so an empty object shows the server
                        // answered without an order.
                        if (orderData == null && message != null && !message.isEmpty()) {
                            // 有消息但无订单数据时返回一个空对象
                            orderData = new VoicePaymentOrderData();
                        }

                        consumer.accept(orderData);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<VoicePaymentOrderData>> response) {
                        super.onError(response);

                        if (response != null) {
                            response.message();
                        }

                        if (response != null) {
                            response.getException();
                        }

                        // Every transport failure reaches the consumer as null, the same value
                        // used for no data and no message in onSuccess.
                        consumer.accept(null);
                    }
                });
    }

    /**
     * Sent as POST. The consumer gets true only when the server's data is Boolean.TRUE and false
     * for missing data or any failure.
     */
    public static void saveVoicePaymentRecord(int voiceId, java.util.function.Consumer<Boolean> consumer) {
        HttpParams params = Api.commonParams();
        params.put("voice_id", voiceId);

        OkGo.<GeneralResponse<Boolean>>post(Api.getAccessPoint("save_voice_payment"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<Boolean>> response) {
                        GeneralResponse<Boolean> generalResponse = response.body();
                        boolean success = generalResponse != null && generalResponse.data != null && generalResponse.data;
                        consumer.accept(success);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<Boolean>> response) {
                        super.onError(response);
                        consumer.accept(false);
                    }
                });
    }

    public static void getVideos(java.util.function.Consumer<VideoPaged> videosConsumer, SearchParams videoParams, int videoId) {
        HttpParams params = Api.commonParams();
        // The search fields are built by RemoteApi.buildVideoParams and merged in first; area_id
        // and video_id are then added from the app and the argument.
        params.put(app.core.RemoteApi.buildVideoParams(videoParams));

        params.put("area_id", MapApplication.getStatic().getAreaId());
        params.put("video_id", videoId);

        OkGo.<GeneralResponse<VideoPaged>>get(Api.getAccessPoint("videos25")).params(Api.sign(params)).execute(new JsonCallback<GeneralResponse<VideoPaged>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<VideoPaged>> response) {
                GeneralResponse<VideoPaged> resp = response.body();

                if (resp != null && resp.data != null) {
                    videosConsumer.accept(response.body().data);
                } else {
                    videosConsumer.accept(null);
                }
            }

            @Override
            public void onError(Response<GeneralResponse<VideoPaged>> response) {
                // As in getOtherFavorites, the consumer is told before super.onError runs.
                videosConsumer.accept(null);
                super.onError(response);
            }
        });
    }

    /**
     * Both a body without data and a request failure go through the local failed() helper, so the
     * consumer's null has a single source.
     */
    public static void getVideoCats(java.util.function.Consumer<List<VideoCategory>> consumer) {
        HttpParams params = Api.commonParams();

        OkGo.<GeneralResponse<List<VideoCategory>>>get(Api.getAccessPoint("videocatsall")).params(Api.sign(params)).execute(new JsonCallback<GeneralResponse<List<VideoCategory>>>() {
            @Override
            public void onSuccess(Response<GeneralResponse<List<VideoCategory>>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    consumer.accept(response.body().data);
                } else {
                    failed();
                }
            }

            @Override
            public void onError(Response<GeneralResponse<List<VideoCategory>>> response) {
                super.onError(response);
                failed();
            }

            private void failed() {
                consumer.accept(null);
            }
        });
    }

    /**
     * Each of the three video reports is fire-and-forget through Api.sendAp and carries the video
     * id; only the like report adds isLike as 1 or 0.
     */
    public static void reportVideoPlayed(int videoId) {
        HttpParams params = Api.commonParams();
        params.put("videoId", videoId);
        Api.sendAp("videoplayed", params);
    }

    public static void reportVideoShared(int videoId) {
        HttpParams params = Api.commonParams();
        params.put("videoId", videoId);
        Api.sendAp("videoshared", params);
    }

    public static void reportVideoLiked(int videoId, boolean isLike) {
        HttpParams params = Api.commonParams();
        params.put("videoId", videoId);
        params.put("isLike", isLike ? 1 : 0);
        Api.sendAp("videoliked", params);
    }

    /**
     * The consumer receives the whole GeneralResponse so it can inspect code and message as well
     * as data. It gets null only on request failure.
     */
    public static void getLonlats(int count, java.util.function.Consumer<GeneralResponse<List<Lonlat>>> consumer) {
        HttpParams params = Api.commonParams();
        params.put("pageSize", count);
        OkGo.<GeneralResponse<List<Lonlat>>>get(Api.getAccessPoint("lonlats"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<List<Lonlat>>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<List<Lonlat>>> response) {
                        if (consumer != null) {
                            consumer.accept(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<GeneralResponse<List<Lonlat>>> response) {
                        super.onError(response);
                        if (consumer != null) {
                            consumer.accept(null);
                        }
                    }
                });
    }

    /**
     * The list is sent as one JSON string in a POST through sendPostAp.
     */
    public static void updateLonlats(List<Lonlat> lonlats) {
        HttpParams params = Api.commonParams();
        params.put("lonlats", new Gson().toJson(lonlats));
        Api.sendPostAp("updatelonlats", params);
    }

    /**
     * Both points are converted with ParamMapPoint.fromMapPoint and sent as JSON, along with the
     * encoded QR text from getEncQr. The reply is read with StringCallback, so the consumer gets
     * the raw body text unparsed, or null on failure.
     */
    public static void shareByScan(MapPoint mapPoint, MapPoint fromPoint, QrText text, java.util.function.Consumer<String> consumer) {
        HttpParams params = Api.commonParams();
        ParamMapPoint from = ParamMapPoint.fromMapPoint(fromPoint);
        params.put("from", new Gson().toJson(from));
        params.put("to", new Gson().toJson(ParamMapPoint.fromMapPoint(mapPoint)));
        params.put("qrText", text.getEncQr());

        OkGo.<String>get(Api.getAccessPoint("sharebyscan"))
                .params(Api.sign(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        consumer.accept(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        consumer.accept(null);
                    }
                });
    }

    /**
     * The report is always sent; city and area fields are added only when the app and a current
     * location exist, otherwise only the common params go out.
     */
    public static void reportCruise() {
        HttpParams params = Api.commonParams();
        if (MapApplication.getStatic() != null && MapApplication.getStatic().getMyLocation() != null) {
            MapPoint.PointData data = MapApplication.getStatic().getMyLocation().getZh();

            params.put("cityId", data.getCityId());
            params.put("areaId", data.getArea() == null ? 0 : data.getArea().id);
            params.put("city", MapApplication.getStatic().getMyLocation().getZh().getCity());
        }
        Api.sendAp("addcruise", params);
    }

    /**
     * Upload cruise alert records to backend; on success the records are marked synced and consumer receives true.
     */
    public static void uploadCruiseAlerts(List<CruiseAlertRecord> records, java.util.function.Consumer<Boolean> result) {
        // A null or empty list counts as success without any request, so callers can hand over
        // whatever is pending without checking first.
        if (records == null || records.isEmpty()) {
            if (result != null) result.accept(true);
            return;
        }
        List<Map<String, Object>> alertsList = new ArrayList<>();
        for (CruiseAlertRecord r : records) {
            Map<String, Object> alert = new HashMap<>();
            alert.put("text", r.text);
            // A record without a type is labelled "other" and one without a source "cruise"
            // (below), so those fields always carry a value.
            alert.put("type", r.type != null ? r.type : "other");
            alert.put("speedLimitKmh", r.speedLimitKmh);
            alert.put("lat", r.lat);
            alert.put("lon", r.lon);
            alert.put("paramS1", r.paramS1);
            alert.put("paramI", r.paramI);
            alert.put("paramS2", r.paramS2);
            alert.put("timestampMs", r.timestampMs);
            // Negative speed, bearing and distance are all sent as -1, so -3.5 km/h becomes -1
            // while 0 stays 0; the server sees one marker for unknown values.
            alert.put("speedKmh", r.speedKmh >= 0 ? r.speedKmh : -1f);
            alert.put("bearingDeg", r.bearingDeg >= 0 ? r.bearingDeg : -1f);
            alert.put("roadName", r.roadName);
            alert.put("distanceM", r.distanceM >= 0 ? r.distanceM : -1);
            alert.put("cityName", r.cityName);
            alert.put("districtName", r.districtName);
            alert.put("appVersion", r.appVersion);
            alert.put("laneMarking", r.laneMarking);
            alert.put("source", r.source != null ? r.source : "cruise");
            alertsList.add(alert);
        }
        HttpParams params = Api.commonParams();
        params.put("alerts", new Gson().toJson(alertsList));
        HttpParams signed = Api.sign(params);
        // StringCallback leaves the body unparsed. Any response that reaches onSuccess is treated
        // as accepted, whatever the server wrote in it.
        OkGo.<String>post(Api.getAccessPoint("cruise_alerts"))
                .params(signed)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Database db = MapApplication.database();
                            if (db != null) {
                                CruiseAlertDao dao = db.cruiseAlertDao();
                                // Marks the same record objects the caller passed in with synced =
                                // 1 and writes each back through the DAO, so the caller's list
                                // reflects the new state too.
                                for (CruiseAlertRecord r : records) {
                                    r.synced = 1;
                                    dao.update(r);
                                }
                            }
                            if (result != null) result.accept(true);
                        } catch (Throwable t) {
                            if (result != null) result.accept(false);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        if (result != null) result.accept(false);
                    }
                });
    }

    public static void asr(File wavFile, java.util.function.Consumer<String> consumer) {
        HttpParams params = Api.commonParams();
        // Signing happens before the file is added, so the wav file is not among the params handed
        // to Api.sign; adding it earlier would change what is signed.
        params = Api.sign(params);
        params.put("wav", wavFile);
        OkGo.<GeneralResponse<String>>post(Api.getAccessPoint("asr"))
                .params(params)
                .execute(new JsonCallback<GeneralResponse<String>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<String>> response) {
                        // Reads data straight from the body, so the consumer may get null when the
                        // server returns no text; a request failure also yields null.
                        consumer.accept(response.body().data);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<String>> response) {
                        super.onError(response);
                        consumer.accept(null);
                    }
                });
    }

    public static void reportAsr(File wavFile, String raw, String normalized) {
        HttpParams params = Api.commonParams();
        params.put("text", raw);
        params.put("normalized", normalized);
        // Both transcripts are put in before signing and the wav file after, the same order as in
        // asr. The result goes to Api.emptyCallback, so the caller learns nothing back.
        params = Api.sign(params);
        params.put("wav", wavFile);
        OkGo.<GeneralResponse<Void>>post(Api.getAccessPoint("reportasr"))
                .params(params)
                .execute(Api.emptyCallback);
    }

    /**
     * getTrs, getAsrtpls and getSearchtpls differ only in access point. Each sends isDev as 1 or 0
     * and hands the consumer the template list or null. Only onSuccess is overridden, so a failed
     * request never reaches the consumer.
     */
    public static void getTrs(java.util.function.Consumer<List<PatternTemplate>> trsConsumer, boolean fromDev) {
        HttpParams params = Api.commonParams();
        params.put("isDev", fromDev ? 1 : 0);
        OkGo.<GeneralResponse<List<PatternTemplate>>>get(Api.getAccessPoint("trs"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<List<PatternTemplate>>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<List<PatternTemplate>>> response) {
                        if (response.body() == null || response.body().data == null) {
                            trsConsumer.accept(null);
                            return;
                        }
                        trsConsumer.accept(response.body().data);
                    }
                });
    }

    public static void getAsrtpls(java.util.function.Consumer<List<PatternTemplate>> trsConsumer, boolean fromDev) {
        HttpParams params = Api.commonParams();
        params.put("isDev", fromDev ? 1 : 0);
        OkGo.<GeneralResponse<List<PatternTemplate>>>get(Api.getAccessPoint("asrtpls"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<List<PatternTemplate>>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<List<PatternTemplate>>> response) {
                        if (response.body() == null || response.body().data == null) {
                            trsConsumer.accept(null);
                            return;
                        }
                        trsConsumer.accept(response.body().data);
                    }
                });
    }

    public static void getSearchtpls(java.util.function.Consumer<List<PatternTemplate>> trsConsumer, boolean fromDev) {
        HttpParams params = Api.commonParams();
        params.put("isDev", fromDev ? 1 : 0);
        OkGo.<GeneralResponse<List<PatternTemplate>>>get(Api.getAccessPoint("searchtpls"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<List<PatternTemplate>>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<List<PatternTemplate>>> response) {
                        if (response.body() == null || response.body().data == null) {
                            trsConsumer.accept(null);
                            return;
                        }
                        trsConsumer.accept(response.body().data);
                    }
                });
    }

    /**
     * The consumer gets the launcher string, or null for a missing body, missing data or a failed
     * request.
     */
    public static void getLauncher(java.util.function.Consumer<String> launcherConsumer) {
        HttpParams params = Api.commonParams();
        OkGo.<GeneralResponse<String>>get(Api.getAccessPoint("launcher"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<String>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<String>> response) {
                        if (response.body() == null || response.body().data == null) {
                            launcherConsumer.accept(null);
                            return;
                        }
                        launcherConsumer.accept(response.body().data);
                    }

                    @Override
                    public void onError(Response<GeneralResponse<String>> response) {
                        super.onError(response);
                        launcherConsumer.accept(null);
                    }
                });
    }

    public static void getNotifications(java.util.function.Consumer<NotificationData> notificationConsumer) {
        // Without a user the consumer is answered with null immediately and no request is made.
        if (MapApplication.getStatic().user == null) {
            notificationConsumer.accept(null);
            return;
        }

        HttpParams params = Api.commonParams();
        params.put("user_id", MapApplication.getStatic().user.id);
        // The current time in milliseconds is sent with every call, so no two requests carry
        // identical params.
        params.put("timestamp", System.currentTimeMillis());

        OkGo.<GeneralResponse<NotificationData>>get(Api.getAccessPoint("notifications"))
                .params(Api.sign(params))
                .execute(new JsonCallback<GeneralResponse<NotificationData>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<NotificationData>> response) {
                        GeneralResponse<NotificationData> resp = response.body();

                        if (resp != null && resp.data != null) {
                            notificationConsumer.accept(response.body().data);
                        } else {
                            notificationConsumer.accept(null);
                        }
                    }

                    @Override
                    public void onError(Response<GeneralResponse<NotificationData>> response) {
                        notificationConsumer.accept(null);
                        super.onError(response);
                    }
                });
    }

    /**
     * Unlike the other queries, sends no common params and no signature; the URL passes through
     * ApiUrls.local before use, and the consumer gets the list or null.
     */
    public static void getAnnouncements(java.util.function.Consumer<List<Announcement>> announcementConsumer) {
        String url = app.http.ApiUrls.local("https://www.server.example/rawanyol-2020-server/api_announcements_final.php");

        OkGo.<GeneralResponse<List<Announcement>>>get(url)
                .execute(new JsonCallback<GeneralResponse<List<Announcement>>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<List<Announcement>>> response) {
                        GeneralResponse<List<Announcement>> resp = response.body();

                        if (resp != null && resp.data != null) {
                            announcementConsumer.accept(response.body().data);
                        } else {
                            announcementConsumer.accept(null);
                        }
                    }

                    @Override
                    public void onError(Response<GeneralResponse<List<Announcement>>> response) {
                        announcementConsumer.accept(null);
                        super.onError(response);
                    }
                });
    }

    public static void getToastNotifications(java.util.function.Consumer<List<ToastNotification>> toastConsumer) {
        // 获取用户信息用于个性化通知
        User user = MapApplication.getStatic().user;
        // Prefers the server-side remoteId when it is positive and falls back to the local id. A
        // user with remoteId 0 and id 42 sends 42, and no user sends 0.
        long userId = (user != null) ? (user.remoteId > 0 ? user.remoteId : user.id) : 0;
        // VIP is inferred only from vipUntil being non-empty; the date itself is not compared with
        // the current time.
        int isVip = (user != null && user.vipUntil != null && !user.vipUntil.isEmpty()) ? 1 : 0;
        String phone = (user != null && user.tel != null && !user.tel.trim().isEmpty()) ? user.tel.trim() : "";

        // Like getAnnouncements, this call skips common params and signing and sends a fixed set
        // of query fields. Version, lastCheck, region, city and name are constant values here, and
        // only u, vip and phone come from the current user.
        OkGo.<GeneralResponse<List<ToastNotification>>>get(app.http.ApiUrls.local("https://www.server.example/rawanyol-2020-server/api_toast_notifications.php"))
                .params("u", userId)
                .params("v", 322)
                .params("vip", isVip)
                .params("lastCheck", 0L)
                .params("region", "")
                .params("city", "")
                .params("phone", phone)
                .params("name", "")
                .execute(new JsonCallback<GeneralResponse<List<ToastNotification>>>() {
                    @Override
                    public void onSuccess(Response<GeneralResponse<List<ToastNotification>>> response) {
                        GeneralResponse<List<ToastNotification>> resp = response.body();

                        if (resp != null && resp.data != null) {
                            toastConsumer.accept(response.body().data);
                        } else {
                            toastConsumer.accept(null);
                        }
                    }

                    @Override
                    public void onError(Response<GeneralResponse<List<ToastNotification>>> response) {
                        toastConsumer.accept(null);
                        super.onError(response);
                    }
                });
    }

    /**
     * Payload of getNotifications. The no-argument constructor leaves every field at its default
     * for JSON parsing to fill, while the four-argument one stamps timestamp with the current time
     * in milliseconds.
     */
    public static class NotificationData {
        public String title;
        public String message;
        public String type;
        public long timestamp;
        public boolean showNotification;

        public NotificationData() {
        }

        public NotificationData(String title, String message, String type, boolean showNotification) {
            this.title = title;
            this.message = message;
            this.type = type;
            this.timestamp = System.currentTimeMillis();
            this.showNotification = showNotification;
        }
    }

    /**
     * Lets a type add its own fields to an HttpParams; putInto takes the params and returns an
     * HttpParams.
     */
    public interface Paramable {
        HttpParams putInto(HttpParams params);
    }

    /**
     * Result of createVoicePaymentOrder. All five fields are strings, and an instance with every
     * field null means the server replied with a message but no order.
     */
    public static class VoicePaymentOrderData {
        public String orderInfo;
        public String nonceStr;
        public String timestamp;
        public String sign;
        public String prepayId;
    }
}
