// Stand-in for the Zoom SDK's StartMeetingOptions: how the meeting window behaves after starting.
package us.zoom.sdk;

public class StartMeetingOptions {
	public boolean no_driving_mode;
	public int invite_options;
	public boolean no_disconnect_audio;
	public boolean no_audio;
	public boolean no_video;
	public String custom_meeting_id;
}
