/*
 * Controls particle weather effects on a Baidu map through reflection alone, looking up the effect
 * enum and its show and close methods by name at call time. showParticleEffect is the entry point:
 * it clears every effect, maps an integer code to an enum constant and asks the map to show it.
 * Each failure, including a missing class or method, ends as null or false instead of an
 * exception.
 */
package app.map2;

import com.baidu.mapapi.map.BaiduMap;

import java.lang.reflect.Method;

/**
 * 通过反射调用百度地图粒子效果 API；运行时缺少相关类或方法时不抛异常。
 */
public final class ParticleEffectUtil {

    public static String[] getParticleTypeNames(int type) {
        switch (type) {
            case 1: return new String[]{"SNOW"};
            case 2: return new String[]{"RAIN"};
            // Either name is accepted; findParticleType returns whichever matching constant the
            // enum lists first.
            case 3: return new String[]{"FOG", "HAZE"};
            case 4: return new String[]{"SANDSTORM"};
            case 5: return new String[]{"FIREWORK"};
            case 6: return new String[]{"PETAL"};
            default: return null;
        }
    }

    public static Object findParticleType(int type) {
        try {
            Class<?> enumClass = Class.forName("com.baidu.mapapi.map.ParticleEffectType");
            Object[] constants = enumClass.getEnumConstants();
            if (constants == null) return null;
            String[] names = getParticleTypeNames(type);
            if (names == null) return null;
            for (Object constant : constants) {
                // toString gives the constant's name unless the enum overrides it.
                String name = constant.toString();
                for (String candidate : names) {
                    if (candidate.equals(name)) return constant;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static boolean invokeShowParticleEffect(BaiduMap map, Object particleType) {
        try {
            Class<?> enumClass = Class.forName("com.baidu.mapapi.map.ParticleEffectType");
            Method method = map.getClass().getMethod("showParticleEffectByType", enumClass);
            Object result = method.invoke(map, particleType);
            // Only a Boolean TRUE result counts; a null map, a void method or any other return
            // value gives false.
            return Boolean.TRUE.equals(result);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** 关闭所有类型的粒子效果。 */
    public static void closeAllParticleEffects(BaiduMap map) {
        if (map == null) return;
        try {
            Class<?> enumClass = Class.forName("com.baidu.mapapi.map.ParticleEffectType");
            Object[] constants = enumClass.getEnumConstants();
            if (constants == null) return;
            Method method = map.getClass().getMethod("closeParticleEffectByType", enumClass);
            for (Object constant : constants) {
                // Each constant is closed in its own try, so one failing type does not stop the
                // rest.
                try {
                    method.invoke(map, constant);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /** 应用指定 particleType；type==0 表示关闭所有特效。 */
    public static boolean showParticleEffect(BaiduMap map, int type) {
        if (map == null) return false;
        if (type == 0) {
            closeAllParticleEffects(map);
            // Reports true without checking whether closing succeeded.
            return true;
        }
        // 先关闭已有的特效
        closeAllParticleEffects(map);
        Object particleType = findParticleType(type);
        // An unknown code still leaves earlier effects closed before false is returned.
        if (particleType == null) return false;
        return invokeShowParticleEffect(map, particleType);
    }
}
