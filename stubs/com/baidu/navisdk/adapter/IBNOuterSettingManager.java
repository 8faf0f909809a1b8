// Stand-in for the Baidu navigation SDK's IBNOuterSettingManager (a navigation engine, not rebuilt here):
// the engine's settings. They tune its own renderer and planner, which the stand-in does not have:
// its plain views have one look and its planner goes through any number of via points.
package com.baidu.navisdk.adapter;

public final class IBNOuterSettingManager {
    private IBNOuterSettingManager() {
    }

    public static final class IBNProfessionalNaviSetting {
        IBNProfessionalNaviSetting() {
        }

        public void setGuideViewMode(int mode, int option) {
        }

        public void setRealRoadCondition(boolean show) {
        }

        public void setAutoScale(boolean auto, int level) {
        }
    }

    public static final class IBNCommonSetting {
        IBNCommonSetting() {
        }

        public void setViaPointCount(int count) {
        }
    }

    public static final class IBNRouteResultSetting {
        IBNRouteResultSetting() {
        }

        public void setRouteMargin(int left, int top, int right, int bottom) {
        }
    }
}
