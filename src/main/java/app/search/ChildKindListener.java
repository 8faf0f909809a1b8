package app.search;

import android.app.Activity;

import com.jalroza.rawanyol.data.Kind;

/**
 * Receives clicks from the parent and child kind rows of the nearby page. The activity gives the
 * adapters the context they load kind icons with.
 */
public interface ChildKindListener {
    void onParentKindClicked(Kind kind);

    void onChildKindClicked(Kind kind);

    Activity getActivity();
}
