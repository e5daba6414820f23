// Stand-in for the Zoom SDK's StartMeetingParams4APIUser: which meeting an API user starts, with its token.
package us.zoom.sdk;

public class StartMeetingParams4APIUser {
	public String meetingNo;
	public String displayName;
	public String userId;
	public String zoomToken;
}
