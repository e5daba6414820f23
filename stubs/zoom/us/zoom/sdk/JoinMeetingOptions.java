// Stand-in for the Zoom SDK's JoinMeetingOptions: how the meeting window behaves after joining.
package us.zoom.sdk;

public class JoinMeetingOptions {
	public boolean no_driving_mode;
	public boolean no_meeting_error_message;
	public boolean no_audio;
	public boolean no_video;
	public String custom_meeting_id;
}
