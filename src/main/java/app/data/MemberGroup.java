/*
 * Holds a list of GroupMember entries together with a creatorId string.
 */
package app.data;

import java.util.List;

public class MemberGroup {

    public String creatorId;

    public List<GroupMember> members;
}
