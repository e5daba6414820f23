// Stand-in for the Zoom SDK's MeetingError: result codes of joining and starting a meeting.
package us.zoom.sdk;

public interface MeetingError {
	int MEETING_ERROR_SUCCESS = 0;
	/** 会议号、用户或令牌为空 */
	int MEETING_ERROR_INVALID_ARGUMENTS = 1;
	/** 客户端版本过低（替身不会报此错） */
	int MEETING_ERROR_CLIENT_INCOMPATIBLE = 4;
}
