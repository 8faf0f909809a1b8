/*
 * Holds a group id, member id and invite code string.
 */
package app.data;

public class GroupInvite {

    public String groupId;
    public String memberId;

    public String inviteCode;
}
