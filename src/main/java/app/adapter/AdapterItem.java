package app.adapter;

import com.jalroza.rawanyol.data.Pcas;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One row of a SelectableAdapter: the Chinese and Uyghur names shown, and the object behind them.
 * Two items are equal when their objects are.
 */
public class AdapterItem<T> {
    public final String zh;
    public final String ug;
    public final T obj;

    public AdapterItem(String zh, String ug, T obj) {
        this.zh = zh;
        this.ug = ug;
        this.obj = obj;
    }

    /** Makes the item of one object. */
    public interface Converter<T> {
        AdapterItem<T> from(T obj);

        default List<AdapterItem<T>> from(List<T> objs) {
            List<AdapterItem<T>> items = new ArrayList<>();
            if (objs != null) {
                for (T obj : objs) {
                    items.add(from(obj));
                }
            }
            return items;
        }
    }

    public static final Converter<Pcas> pcasConverter = pcas -> new AdapterItem<>(pcas.nameZh, pcas.nameUg, pcas);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdapterItem)) return false;
        return Objects.equals(obj, ((AdapterItem<?>) o).obj);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(obj);
    }
}
