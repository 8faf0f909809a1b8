// Stand-in for the Baidu navigation SDK's BaiduNaviManagerFactory (a navigation engine, not rebuilt here):
// hands out the one instance of each manager of the stand-in car navigation engine.
package com.baidu.navisdk.adapter;

public final class BaiduNaviManagerFactory {
    private static final IBaiduNaviManager NAVI = new IBaiduNaviManager();
    private static final IBNRoutePlanManager ROUTE_PLAN = new IBNRoutePlanManager();
    private static final IBNRouteResultManager ROUTE_RESULT = new IBNRouteResultManager();
    private static final IBNRouteGuideManager ROUTE_GUIDE = new IBNRouteGuideManager();
    private static final IBNMapManager MAP = new IBNMapManager();
    private static final IBNCruiserManager CRUISER = new IBNCruiserManager();
    private static final IBNTTSManager TTS = new IBNTTSManager();
    private static final IBNOuterSettingManager.IBNProfessionalNaviSetting PROFESSIONAL_SETTING =
            new IBNOuterSettingManager.IBNProfessionalNaviSetting();
    private static final IBNOuterSettingManager.IBNCommonSetting COMMON_SETTING =
            new IBNOuterSettingManager.IBNCommonSetting();
    private static final IBNOuterSettingManager.IBNRouteResultSetting ROUTE_RESULT_SETTING =
            new IBNOuterSettingManager.IBNRouteResultSetting();

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static IBNRouteResultManager getRouteResultManager() {
        return ROUTE_RESULT;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE;
    }

    public static IBNMapManager getMapManager() {
        return MAP;
    }

    public static IBNCruiserManager getCruiserManager() {
        return CRUISER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }

    public static IBNOuterSettingManager.IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return PROFESSIONAL_SETTING;
    }

    public static IBNOuterSettingManager.IBNCommonSetting getCommonSettingManager() {
        return COMMON_SETTING;
    }

    public static IBNOuterSettingManager.IBNRouteResultSetting getRouteResultSettingManager() {
        return ROUTE_RESULT_SETTING;
    }
}
