// Stand-in for the resource class of the one-click phone-number login SDK. In a merged Android
// build a library's R ids carry the app's values, so each id here is the app's id of that name.
package com.mobile.auth;

public final class R {
    public static final class id {
        public static final int icon = com.jalroza.rawanyol.R.id.icon;
        public static final int message = com.jalroza.rawanyol.R.id.message;
        public static final int search_plate = com.jalroza.rawanyol.R.id.search_plate;
        public static final int time = com.jalroza.rawanyol.R.id.time;
    }
}
