/*
 * Asks the server which division codes the user holds for one function code, and reduces such a
 * code list to the divisions to offer. request posts the function code on the thread-pool
 * executor, and onPostExecute passes the returned code strings to the handler. The static
 * asignCodes uses the app's division map and level map. If any code is top level, it returns every
 * division. Otherwise it returns the codes at the largest level number, their shared parent, and
 * an ancestor for each remaining code.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据权限功能查询下发用户的权限
 *
 */
public class QueryFunctionPermissionTask extends BaseAsyncTask {
	public QueryFunctionPermissionTask(Context context,Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context,handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// A missing or empty code array still reports success, with what 0 and an empty list.
			JSONArray codes = result.optJSONArray("code");
			ArrayList<String> codeArray = new ArrayList<String>();
			if (null != codes) {
				if (codes.length() > 0) {
					for (int i = 0; i < codes.length(); i++) {
						codeArray.add(codes.optString(i));
					}
				}
			}
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = codeArray;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	public void request(int functionCode) {
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("functioncode", functionCode);
			StringEntity entity = new StringEntity(subObj.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.FunctionArea));
            post.setEntity(entity);
            // Runs on the thread-pool executor rather than through execute, so this request can
            // proceed alongside other tasks.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson[]{new HttpJson(post)});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据鉴权的编码剔除重复数据返回codes，
	 * 
	 * @param codeArray
	 * @return 鉴权编码为null或size=0时返回null；包含顶级区划时返回全部数据
	 */
	public static ArrayList<AdmDivision> asignCodes(ArrayList<String> codeArray) {
		ArrayList<AdmDivision> admList = null;
		if (null == codeArray || codeArray.size() == 0) {
			return admList;
		}
		FPApp app = FPApp.getInstance();
		admList = new ArrayList<>();
		// 如果包含省级
		for (int i = 0; i < codeArray.size(); i++) {
			AdmDivision tempDivision = app.getDivisionMap().get(codeArray.get(i));
			// A division with no parent code is the top level; holding any such code returns the
			// full division list at once.
			if (null == tempDivision.getParentCode() || tempDivision.getParentCode().equals("")) {
				return app.getDivisions();
			}
		}
		HashMap<String, Integer> levelCodes = app.getDivisionLevelMap();
		if (null == levelCodes) {
			return admList;
		}
		AdmDivision parentAdmDivision = null;

		// Picks the code with the largest level number. curLevel starts at -1 so the first code is
		// taken, and a later code replaces it only when its level is strictly larger, so ties keep
		// the earliest.
		for (int i = 0; i < codeArray.size(); i++) {
			AdmDivision tempDivision = app.getDivisionMap().get(codeArray.get(i));
			int curLevel = -1;
			if (null != parentAdmDivision) {
				curLevel = levelCodes.get(parentAdmDivision.getCode());
			}
			if (curLevel < levelCodes.get(codeArray.get(i))) {
				parentAdmDivision = tempDivision;
			}
		}
		if (null == parentAdmDivision) {
			return admList;
		} else {
			admList.add(parentAdmDivision);
		}

		// Adds the other codes at the same level as the chosen one, skipping the chosen code
		// itself. Example: codes X at level 2, Y at level 3 and Z at level 3 pick Y, giving [Y,
		// Z].
		for (int i = 0; i < codeArray.size(); i++) {
			AdmDivision tempDivision = app.getDivisionMap().get(codeArray.get(i));
			if (levelCodes.get(parentAdmDivision.getCode()).intValue() == levelCodes.get(codeArray.get(i)).intValue()) {
				if (!parentAdmDivision.getCode().equals(tempDivision.getCode())) {
					admList.add(tempDivision);
				}
			}
		}

		// With several same-level entries, the parent of the first is put in front, so [Y, Z]
		// becomes [parent of Y, Y, Z]. Three entries for three codes then skip the next step.
		if (admList.size() > 1) {
			admList.add(0, app.getDivisionMap().get(admList.get(0).getParentCode()));
		}
		// A remaining code that is neither in the list nor below one of its entries is mapped to
		// its ancestor at the level of the list's first entry, and that ancestor is appended.
		if (admList.size() > 0 && admList.size() < codeArray.size()) {
			int parentPid = levelCodes.get(admList.get(0).getCode());
			for (int i = 0; i < codeArray.size(); i++) {
				boolean isAdd = false;
				for (int j = 0; j < admList.size(); j++) {
					if ((codeArray.get(i).equals(admList.get(j).getCode()))
							|| isParentIncludePerssion(codeArray.get(i), admList.get(j).getCode())) {
						isAdd = true;
						break;
					}
				}
				if (!isAdd) {
					AdmDivision samleAdm = getSameLevelAdm(codeArray.get(i), parentPid);
					if (null != samleAdm) {
						FPLog.e("samele", "sameadm=" + samleAdm.getName());
						admList.add(samleAdm);
					}
				}
			}
		}
		return admList;

	}

	/**
	 * 获取相同级别的行政级别数据
	 * 
	 * @param code
	 *            待查找上级的code
	 * @param parentPid
	 *            目标级别
	 */
	private static AdmDivision getSameLevelAdm(String code, int parentPid) {
		// Climbs the parent chain one step per call and never returns the starting division
		// itself; it returns null once a division with an empty parent code is reached before the
		// target level.
		AdmDivision parentDivision = FPApp.getInstance().getDivisionMap().get(code);
		if (StringUtil.isEmpty(parentDivision.getParentCode())) {
			return null;
		}
		if (parentPid == FPApp.getInstance().getDivisionLevelMap().get(parentDivision.getParentCode())) {
			return FPApp.getInstance().getDivisionMap().get(parentDivision.getParentCode());
		} else {
			return getSameLevelAdm(parentDivision.getParentCode(), parentPid);
		}
	}

	/**
	 * 判断父级对象是否在鉴权范围内
	 * 
	 * @param pCode
	 *            待检测的code
	 */
	private static boolean isParentIncludePerssion(String pCode, String speCode) {
		if (!StringUtil.isEmpty(pCode)) {
			// Returns true only when speCode is a strict ancestor of pCode, checking one parent
			// per recursive call until the chain ends at an empty parent code.
			String parentCode = FPApp.getInstance().getDivisionMap().get(pCode).getParentCode();
			if (StringUtil.isEmpty(parentCode)) {
				return false;
			} else if (parentCode.equals(speCode)) {
				return true;
			} else {
				return isParentIncludePerssion(parentCode, speCode);
			}
		} else {
			return false;
		}
	}
}
