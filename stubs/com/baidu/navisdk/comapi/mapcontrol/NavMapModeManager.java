// Stand-in for the Baidu navigation SDK's NavMapModeManager (a navigation engine, not rebuilt here):
// keeps the guidance map's theme. The stand-in has no themed renderer, so the scene is not kept.
package com.baidu.navisdk.comapi.mapcontrol;

public final class NavMapModeManager {
    private static final NavMapModeManager INSTANCE = new NavMapModeManager();

    private int theme;

    public static NavMapModeManager getInstance() {
        return INSTANCE;
    }

    /** 0 until a theme is set. */
    public int getCurrentMapTheme() {
        return theme;
    }

    public void setMapTheme(int theme) {
        this.theme = theme;
    }

    public void setMapThemeScene(int theme, int scene) {
        this.theme = theme;
    }

    public void setMapThemeSceneForce(int theme, int scene) {
        this.theme = theme;
    }
}
