/*
 * Groups plain data holders for shared group trips: every nested class has only public mutable
 * fields and no logic, so values stay null or zero until filled. The list-wrapping results carry
 * invites or member locations, each with latitude and longitude doubles.
 */
package com.jalroza.rawanyol.data;

import java.util.List;

public class GroupTrip {

    public static class CreateJoinResult {
        public String groupId;
        public String memberId;
        public String inviteCode;
    }

    public static class KelsunInvite {
        public String fromMemberId;
        public String senderName;
        public double lat;
        public double lon;
    }

    public static class KelsunPendingResult {
        public List<KelsunInvite> invites;
    }

    public static class MemberLocation {
        public String memberId;
        public String name;
        public double lat;
        public double lon;
        public long updatedAt;
    }

    public static class MembersResult {
        public List<MemberLocation> members;
        public String creatorId;
    }
}
