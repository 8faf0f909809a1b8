/*
 * Maps this class's integer effect ids to constants of the map SDK's particle-type enum by name,
 * and drives the map's show and close methods through reflection, so every failure turns into a
 * quiet no-op or false. showParticleEffect always closes every particle type first, then resolves
 * the enum constant for the id and invokes show; id 0 only closes. Each helper loads the enum
 * class again by name, and no state is kept between calls.
 */
package com.jalroza.rawanyol.map;

import com.baidu.mapapi.map.BaiduMap;

import java.lang.reflect.Method;

/**
 * 粒子天气效果：通过反射调用百度地图 SDK {@code showParticleEffectByType}。
 */
public final class ParticleEffectHelper {

    /**
     * Ids accepted by showParticleEffect: 0 clears all effects, and each other id maps to one or
     * more enum names in effectTypeToEnumNames.
     */
    public static final int EFFECT_NONE = 0;
    public static final int EFFECT_SNOW = 1;
    public static final int EFFECT_RAIN = 2;
    public static final int EFFECT_FOG = 3;
    public static final int EFFECT_SANDSTORM = 4;
    public static final int EFFECT_FIREWORK = 5;
    public static final int EFFECT_PETAL = 6;

    private static final String BAIDU_MAP_CLASS = "com.baidu.mapapi.map.BaiduMap";
    /**
     * Loaded with Class.forName on every call and also used as the parameter type when looking up
     * the show and close methods.
     */
    private static final String PARTICLE_TYPE_CLASS = "com.baidu.mapapi.map.ParticleEffectType";
    private static final String METHOD_SHOW = "showParticleEffectByType";
    private static final String METHOD_CLOSE = "closeParticleEffectByType";
    private static final String TAG = "ParticleEffectHelper";

    private ParticleEffectHelper() {
    }

    /**
     * @return 关闭效果时为 true；否则为 SDK 开启结果（找不到类型或反射失败时返回 false）
     */
    public static boolean showParticleEffect(BaiduMap baiduMap, int effectId) {
        if (baiduMap == null) {
            return false;
        }
        if (effectId == EFFECT_NONE) {
            closeAllParticleEffects(baiduMap);
            return true;
        }
        // Clearing before showing leaves only the requested effect active.
        closeAllParticleEffects(baiduMap);
        // An id outside 1..6 resolves to null here, so the method returns false after the effects
        // have already been closed.
        Object typeEnum = getParticleEffectTypeEnum(effectId);
        if (typeEnum == null) {
            return false;
        }
        return invokeShow(baiduMap, typeEnum);
    }

    public static void closeAllParticleEffects(BaiduMap baiduMap) {
        if (baiduMap == null) {
            return;
        }
        try {
            Class<?> particleType = Class.forName(PARTICLE_TYPE_CLASS);
            // getEnumConstants returns null when the class is not an enum, which is treated like a
            // missing SDK.
            Object[] enumConstants = particleType.getEnumConstants();
            if (enumConstants == null) {
                return;
            }
            // getMethod finds only public methods whose single parameter is exactly the enum
            // class.
            Method close = baiduMap.getClass().getMethod(METHOD_CLOSE, particleType);
            for (Object c : enumConstants) {
                try {
                    close.invoke(baiduMap, c);
                } catch (Throwable ignored) {
                    // 单个类型关闭失败时忽略，继续关闭其余类型
                }
            }
        } catch (Throwable ignored) {
            // 无 SDK 或方法缺失时静默失败
        }
    }

    private static Object getParticleEffectTypeEnum(int effectId) {
        try {
            Class<?> particleType = Class.forName(PARTICLE_TYPE_CLASS);
            Object[] enumConstants = particleType.getEnumConstants();
            if (enumConstants == null) {
                return null;
            }
            String[] namePrefer = effectTypeToEnumNames(effectId);
            if (namePrefer == null) {
                return null;
            }
            // The outer loop runs over constants in declaration order, so the first constant
            // matching any preferred name wins. For FOG the names are FOG and HAZE, and if the
            // enum declared HAZE before FOG, HAZE would be returned. toString is an enum
            // constant's name unless the enum overrides it.
            for (Object e : enumConstants) {
                String n = e.toString();
                for (String p : namePrefer) {
                    if (p.equals(n)) {
                        return e;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached when no constant matches or any reflective step throws.
        return null;
    }

    private static String[] effectTypeToEnumNames(int effectId) {
        switch (effectId) {
            case EFFECT_SNOW:
                return new String[]{"SNOW"};
            case EFFECT_RAIN:
                return new String[]{"RAIN"};
            case EFFECT_FOG:
                return new String[]{"FOG", "HAZE"};
            case EFFECT_SANDSTORM:
                return new String[]{"SANDSTORM"};
            case EFFECT_FIREWORK:
                return new String[]{"FIREWORK"};
            case EFFECT_PETAL:
                return new String[]{"PETAL"};
            default:
                return null;
        }
    }

    private static boolean invokeShow(BaiduMap baiduMap, Object particleType) {
        try {
            Class<?> particleTypeClass = Class.forName(PARTICLE_TYPE_CLASS);
            Method show = baiduMap.getClass().getMethod(METHOD_SHOW, particleTypeClass);
            Object result = show.invoke(baiduMap, particleType);
            // Boolean.TRUE.equals makes a null or non-Boolean return count as false.
            return Boolean.TRUE.equals(result);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
