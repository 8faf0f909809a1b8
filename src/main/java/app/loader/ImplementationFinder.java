/*
 * Callers register class names by minimum SDK level, then build() walks them from the highest
 * level down and creates the first one the device meets through its public no-argument
 * constructor; each reflection failure is logged and the next lower entry is tried.
 */
package app.loader;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

/*
 Picks the implementation registered for the highest SDK level not above the device's,
 falling back to the given instance when none can be created.
 */
public abstract class ImplementationFinder<T> {
    public static final String logTag = "a";
    public final Class<T> serviceType;
    /**
     * Reverse ordering makes keySet run from highest level to lowest; with keys 21, 26 and 29 on a
     * level-27 device, 29 is skipped, 26 is tried, then 21.
     */
    public final SortedMap<Integer, String> implementations = new TreeMap<>(Collections.reverseOrder());
    public final T fallback;

    public ImplementationFinder(Class<T> serviceType, T fallback) {
        // The service type must be an interface and the fallback an instance of it, so a null
        // fallback is rejected too; either failure throws IllegalArgumentException.
        if (!serviceType.isInterface()) {
            throw new IllegalArgumentException();
        } else if (serviceType.isInstance(fallback)) {
            this.serviceType = serviceType;
            this.fallback = fallback;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public final void addImplementationClass(int minSdkVersion, String className) {
        // Registering the same level twice replaces the earlier class name.
        this.implementations.put(minSdkVersion, className);
    }

    public final T build() {
        for (Integer minSdkVersion : this.implementations.keySet()) {
            if (Build.VERSION.SDK_INT >= minSdkVersion) {
                String className = this.implementations.get(minSdkVersion);
                try {
                    // getConstructor finds only a public no-argument constructor; asSubclass
                    // throws ClassCastException, which none of the catches below handle, if the
                    // class does not implement the service type.
                    return Class.forName(className).asSubclass(this.serviceType).getConstructor(new Class[0]).newInstance(new Object[0]);
                } catch (ClassNotFoundException e) {
                    Log.w(logTag, e);
                } catch (IllegalAccessException e) {
                    Log.w(logTag, e);
                } catch (InstantiationException e) {
                    Log.w(logTag, e);
                } catch (NoSuchMethodException e) {
                    Log.w(logTag, e);
                } catch (InvocationTargetException e) {
                    Log.w(logTag, e);
                }
            }
        }
        return this.fallback;
    }
}
