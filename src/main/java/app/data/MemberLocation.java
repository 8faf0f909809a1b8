/*
 * One sender's id, name and latitude/longitude pair.
 */
package app.data;

public class MemberLocation {

    public String fromMemberId;
    public String senderName;
    public double lat;
    public double lon;
}
