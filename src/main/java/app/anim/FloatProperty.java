/*
 * Abstract accessor that pairs a property name with typed float get and set on a target object.
 */
package app.anim;

public abstract class FloatProperty<T> {

    final String mPropertyName;

    public FloatProperty(String propertyName) {
        mPropertyName = propertyName;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);

}
