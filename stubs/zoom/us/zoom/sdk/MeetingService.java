// Stand-in for the Zoom SDK's MeetingService: joins and starts meetings and reports their status.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 会议服务。入会或开会时在主线程依次报告“连接中”“会议中”；替身显示不了会议窗口，
 * 随即如同用户离会，再报告“离会中”“空闲”。参数不全时报告“失败”并返回错误码。
 */
public class MeetingService {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<MeetingServiceListener> listeners = new ArrayList<MeetingServiceListener>();
	private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;

	MeetingService() {
	}

	public void addListener(MeetingServiceListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(MeetingServiceListener listener) {
		listeners.remove(listener);
	}

	public MeetingStatus getMeetingStatus() {
		return status;
	}

	/** 没有会议窗口可回 */
	public void returnToMeeting(Context context) {
	}

	/** @return 见MeetingError */
	public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
		// Context and options are ignored here, while the Zoom SDK applies options such as
		// no_audio and no_video to the meeting it opens.
		if (params == null || isEmpty(params.meetingNo)) {
			return fail();
		}
		return enter();
	}

	/** @return 见MeetingError */
	public int startMeetingWithParams(Context context, StartMeetingParams4APIUser params, StartMeetingOptions options) {
		if (params == null || isEmpty(params.meetingNo) || isEmpty(params.userId) || isEmpty(params.zoomToken)) {
			return fail();
		}
		return enter();
	}

	private int enter() {
		report(MeetingStatus.MEETING_STATUS_CONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
		report(MeetingStatus.MEETING_STATUS_INMEETING, MeetingError.MEETING_ERROR_SUCCESS);
		report(MeetingStatus.MEETING_STATUS_DISCONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
		report(MeetingStatus.MEETING_STATUS_IDLE, MeetingError.MEETING_ERROR_SUCCESS);
		return MeetingError.MEETING_ERROR_SUCCESS;
	}

	private int fail() {
		report(MeetingStatus.MEETING_STATUS_FAILED, MeetingError.MEETING_ERROR_INVALID_ARGUMENTS);
		report(MeetingStatus.MEETING_STATUS_IDLE, MeetingError.MEETING_ERROR_SUCCESS);
		return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
	}

	/** 状态立即生效，回调排到主线程 */
	private void report(final MeetingStatus newStatus, final int errorCode) {
		status = newStatus;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (MeetingServiceListener l : new ArrayList<MeetingServiceListener>(listeners)) {
					// internalErrorCode is always 0 in this stub, while the Zoom SDK passes its
					// own internal error code here.
					l.onMeetingStatusChanged(newStatus, errorCode, 0);
				}
			}
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
