// Stand-in for the app's own backend server (stubs/server): the group_trip access point — groups,
// members, their positions and the destination invites they send each other.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Api.fail;
import static server.Api.ok;
import static server.Json.obj;

final class GroupTrips {
    private GroupTrips() {}

    @SuppressWarnings("unchecked")
    static Object call(Store st, StubServer.Req q) {
        String action = q.get("action");
        long now = System.currentTimeMillis() / 1000;
        if (action.equals("create") || action.equals("join")) {
            Map<String, Object> g;
            if (action.equals("create")) {
                long n = st.next();
                g = obj("groupId", "g" + n, "inviteCode", String.format("%06d", (n * 7919) % 1_000_000),
                        "creatorId", null, "members", new LinkedHashMap<String, Map<String, Object>>(), "invites", new ArrayList<Map<String, Object>>());
                st.groups.put("g" + n, g);
                // Only an invite: the creator then joins with its code like any member (GroupTripActivity.onGroupCreated).
                return ok(obj("groupId", g.get("groupId"), "inviteCode", g.get("inviteCode")));
            } else {
                g = st.groups.values().stream().filter(x -> x.get("inviteCode").equals(q.get("code"))).findFirst().orElse(null);
                if (g == null) return fail(404, "no_such_group");
            }
            Map<String, Map<String, Object>> members = (Map<String, Map<String, Object>>) g.get("members");
            String id = members.containsKey(q.get("memberId")) ? q.get("memberId") : "m" + st.next();
            members.computeIfAbsent(id, k -> obj("memberId", k, "name", q.get("name"), "lat", 0.0, "lon", 0.0,
                    "avatarUrl", null, "shareLocation", true, "updatedAt", now));
            if (g.get("creatorId") == null) g.put("creatorId", id);
            return ok(obj("groupId", g.get("groupId"), "inviteCode", g.get("inviteCode"), "memberId", id));
        }
        Map<String, Object> g = st.groups.get(q.get("groupId"));
        if (g == null) return fail(404, "group_not_found");
        Map<String, Map<String, Object>> members = (Map<String, Map<String, Object>>) g.get("members");
        List<Map<String, Object>> invites = (List<Map<String, Object>>) g.get("invites");
        String self = q.get("memberId").isEmpty() ? q.get("fromMemberId") : q.get("memberId");
        Map<String, Object> me = members.get(self);
        // -2, with no data: the app reads it as removed from the group (its members parser takes data as an object or absent).
        if (me == null) return obj("code", -2, "ok", false, "message", "not_a_member");
        switch (action) {
            case "leave":
                members.remove(self);
                if (members.isEmpty()) st.groups.remove(q.get("groupId"));
                else if (self.equals(g.get("creatorId"))) g.put("creatorId", members.keySet().iterator().next());
                return ok(obj("left", true));
            case "ping":
                me.put("updatedAt", now);
                return ok(obj("members", members.size()));
            case "update":
                me.put("lat", q.dbl("lat"));
                me.put("lon", q.dbl("lon"));
                if (!q.get("name").isEmpty()) me.put("name", q.get("name"));
                me.put("updatedAt", now);
                return ok(obj("updatedAt", now));
            case "set_share_location":
                me.put("shareLocation", q.num("share") != 0);
                return ok(obj("shareLocation", me.get("shareLocation")));
            case "set_avatar": {
                byte[] img;
                try {
                    img = Base64.getDecoder().decode(q.get("avatarBase64").replaceFirst("^data:[^,]*,", "").replaceAll("\\s", ""));
                } catch (IllegalArgumentException e) {
                    return fail(400, "avatar is not base64");
                }
                String name = "avatars/" + self + "-" + st.next() + ".jpg";
                st.files.put(name, img);
                me.put("avatarUrl", q.base + "/files/" + name);
                return ok(obj("avatarUrl", me.get("avatarUrl")));
            }
            case "remove_member":
                if (!self.equals(g.get("creatorId"))) return fail(403, "only_creator_can_remove");
                return ok(obj("removed", members.remove(q.get("removeMemberId")) != null));
            case "kelsun_invite":
                if (!members.containsKey(q.get("toMemberId"))) return fail(404, "member_not_found");
                invites.add(obj("fromMemberId", self, "toMemberId", q.get("toMemberId"), "senderName", me.get("name"),
                        "lat", q.dbl("lat"), "lon", q.dbl("lon"), "name", q.get("name")));
                return ok(obj("invites", invites.size()));
            case "kelsun_pending": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> i : invites) if (self.equals(i.get("toMemberId"))) mine.add(i);
                return ok(obj("invites", mine));
            }
            case "kelsun_clear": {
                String from = q.get("fromMemberId");
                int before = invites.size();
                invites.removeIf(i -> self.equals(i.get("toMemberId")) && (from.isEmpty() || from.equals(i.get("fromMemberId"))));
                return ok(obj("cleared", before - invites.size()));
            }
            case "members": {
                boolean all = q.num("all") != 0;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> m : members.values()) {
                    boolean shared = Boolean.TRUE.equals(m.get("shareLocation")) || m == me;
                    if (!shared && !all) continue;
                    Map<String, Object> copy = new LinkedHashMap<>(m);
                    if (!shared) { copy.put("lat", 0.0); copy.put("lon", 0.0); }
                    list.add(copy);
                }
                return ok(obj("members", list, "creatorId", g.get("creatorId")));
            }
            default:
                return fail(400, "unknown action: " + action);
        }
    }
}
