// Stand-in for the Zoom SDK's JoinMeetingParams: which meeting to join and under which name.
package us.zoom.sdk;

public class JoinMeetingParams {
	public String meetingNo;
	public String displayName;
}
