/*
 * Wraps a list of MemberLocation entries as invites.
 */
package app.data;

import java.util.List;

public class InviteList {
    public List<MemberLocation> invites;
}
