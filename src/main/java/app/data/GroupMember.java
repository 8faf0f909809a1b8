package app.data;

import com.google.gson.annotations.SerializedName;

public class GroupMember {

    public String memberId;

    public String name;

    /**
     * Reads either "avatarUrl" or "avatar_url" from JSON, and writes "avatarUrl".
     */
    @SerializedName(value = "avatarUrl", alternate = "avatar_url")
    public String avatarUrl;

    public double lat;

    public double lon;

    public long updatedAt;

    /**
     * Whether this member should be shown to other members on maps.
     * null means "still sharing".
     */
    @SerializedName(value = "shareLocation", alternate = "share_location")
    public Boolean shareLocation;

    /** Returns true if the member has opted to share location (default true when field absent). */
    public boolean isVisibleToOthersOnMap() {
        // Only an explicit false hides the member; null counts as sharing.
        return shareLocation == null || Boolean.TRUE.equals(shareLocation);
    }
}
