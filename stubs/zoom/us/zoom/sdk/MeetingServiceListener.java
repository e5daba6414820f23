// Stand-in for the Zoom SDK's MeetingServiceListener: receives each change of the meeting status.
package us.zoom.sdk;

public interface MeetingServiceListener {
	/** errorCode见MeetingError */
	void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode);
}
