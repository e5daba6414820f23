/*
 * Sends the app version and device details to the mobile-forward path and, on a successful
 * response, spreads the returned login data across shared app state. onPostExecute fills FPApp
 * with identity, role, permissions, carousel pictures, user, share text and flags. It also sets
 * static fields on Constants and FucActivity. A Frontward holding version-update data goes to the
 * handler as what 0, and a failed response gives what 2 with the retcode and explanation. exe must
 * run first, since it keeps verifyContent, which is not sent but is set as the identity on
 * success.
 */
package com.cyvonia.nmgfp.android.phone.login.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.FucUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.home.activity.FucActivity;
import com.cyvonia.nmgfp.android.phone.jshsdk.util.Constants;
import com.cyvonia.nmgfp.android.phone.login.bean.Frontward;
import com.cyvonia.nmgfp.android.phone.login.bean.HomePic;
import com.cyvonia.nmgfp.android.phone.login.common.BindJSONCon;
import com.cyvonia.nmgfp.android.phone.login.util.RoleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileFwdTask extends BaseAsyncTask {

	/**
	 * Not part of the request body; held until onPostExecute sets it as the ReqUrl identity.
	 */
	String verifyContent;

	public MobileFwdTask(Context paramContext, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mAysncTaskManager) {
		super(paramContext, handler, mAysncTaskManager);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// A cancelled task returns after the base class has run, and no message is sent.
		if (isCancelled()) {
			return;
		}
		// 返回内容含视频平台密钥和密码，只记录返回码
		FPLog.i("CheckRecordMapActivity", "MobileFwdTask retcode=" + result.optInt(BindJSONCon.RET_CODE));

		Message msg = new Message();

		if (Helper.check(result)) {

			FPApp.getInstance().getReqUrl().setIdentity(this.verifyContent);
			Frontward front = new Frontward();
			JSONArray array = result.optJSONArray(BindJSONCon.HOME_PIC_LIST);// 轮播图片		
			long role = result.optLong(BindJSONCon.ROLE);
			long permission = result.optLong(BindJSONCon.PERMISSION);
			ArrayList<String> provincecodes = new ArrayList<String>();
			JSONArray codearray = result.optJSONArray(BindJSONCon.CODE);
			// Blank entries are dropped, so a code array of three strings with one empty gives two
			// division codes; a missing array gives an empty list.
			if (codearray != null && codearray.length()>0) {
    			for (int i = 0; i < codearray.length(); i++) {
    				if (!StringUtil.isEmpty(codearray.optString(i))) {
    					provincecodes.add(codearray.optString(i));
					}
    			}
			}
			// logvalid and typevalid default to -1 when the server omits them.
			int logvalid = result.optInt("logvalid",-1);
			FPApp.getInstance().logvalid = logvalid;
			int typevalid = result.optInt("typevalid",-1);
			FPApp.getInstance().typevalid = typevalid;
			String userid = result.optString(BindJSONCon.USER_ID);
			String name = result.optString(BindJSONCon.NAME);
			FPApp.getInstance().isAllowAffirmPoor = result.optBoolean(BindJSONCon.SELECT_FAMILY, false);//默认不允许根据农户认定扶贫对象
			FPApp.getInstance().selectFamilyNum = result.optInt(BindJSONCon.SELECT_FAMILY_NUM, 20);//根据农户认定扶贫对象时农户总数量,默认是20
			FPApp.getInstance().role = role;
            // The raw role is kept on FPApp and is also tested here against
            // ROLE_POVERTYHELPEROFFICE and below against ROLE_HELPER for the user.
            FPApp.getInstance().isPovertyHelperOffice = RoleUtil.isRole(role, BindJSONCon.ROLE_POVERTYHELPEROFFICE);
            JSONObject version = result.optJSONObject(BindJSONCon.VERSION);// 版本更新信息            
            FucUtil.setFucPermission(permission);
			// homePics is replaced only when homepiclist is present; a missing list leaves the
			// previous value on FPApp, and non-object elements are skipped.
			if (array != null) {

				ArrayList<HomePic> homePics = new ArrayList<HomePic>();
				for (int i = 0, length = array.length(); i < length; i++) {

					JSONObject object = array.optJSONObject(i);
					if (object != null) {

						HomePic homePic = new HomePic();
						homePic.setFileId(object.optString(BindJSONCon.FILE_ID));
						homePic.setLinkAddr(object.optString(BindJSONCon.LINK_ADDRESS));
						// A missing displaymodel gives 0, the stretch mode.
						homePic.setDisplayModel(object.optInt(BindJSONCon.DISPLAY_MODEL));
						homePic.setBackgroud(object.optString(BindJSONCon.BACKGROUND));
						homePics.add(homePic);
					}
				}

				FPApp.getInstance().homePics = homePics;
			}
			// Without a version object, the Frontward sent to the handler keeps its default
			// values.
			if (version != null) {

				int immediate = version.optInt(BindJSONCon.IMMEDIATE);
				int versionno = version.optInt(BindJSONCon.VERSION_NO);
				String versionname = version.optString(BindJSONCon.VERSION_NAME);
				String updateurl = version.optString(BindJSONCon.UPDATE_URL);

				front.setImmediate(immediate);
				front.setVersionName(versionname);
				front.setUpdateUrl(updateurl);
				front.setVersionNo(versionno);
				JSONArray desarray = version.optJSONArray(BindJSONCon.DES);
				// Empty description strings are dropped; with no des array, setDes is never
				// called.
				if (desarray != null) {
					int length = desarray.length();
					ArrayList<String> des = new ArrayList<String>();
					for (int i = 0; i < length; i++) {
						String strvalue = desarray.optString(i);
						if (!StringUtil.isEmpty(strvalue)) {
							des.add(strvalue);
						}
					}
					front.setDes(des);
				}
			}
			
			/**************************************************** 对接互联网+ *********************************************************************/
			JSONObject videoInfo = result.optJSONObject("videoinfo");
			// Each Constants field is overwritten only by a non-empty value, so a blank or missing
			// key keeps the earlier value.
			if(null != videoInfo){
				String sdkKey = videoInfo.optString("sdkkey");
				if (!StringUtil.isEmpty(sdkKey)) {
					Constants.APP_KEY = sdkKey;
				}
				String sdkSecret = videoInfo.optString("sdksecret");
				if (!StringUtil.isEmpty(sdkSecret)) {
					Constants.APP_SECRET = sdkSecret;
				}
				String usrName = videoInfo.optString("username");
				if (!StringUtil.isEmpty(usrName)) {
					Constants.USERNAME = usrName;
				}
				String pwd = videoInfo.optString("pwd");
				if (!StringUtil.isEmpty(pwd)) {
					Constants.PWD = pwd;
				}
				String videoUserId = videoInfo.optString(BindJSONCon.USER_ID);
				if (!StringUtil.isEmpty(videoUserId)) {
					Constants.USERID = videoUserId;
				}
				String usertoken = videoInfo.optString("usertoken");
				if (!StringUtil.isEmpty(usertoken)) {
					Constants.USERTOKEN = usertoken;
				}
				String videoid = videoInfo.optString("videoid");
				if (!StringUtil.isEmpty(videoid)) {
					Constants.VIDEOID = videoid;
				}
			}
			// These two flags are static on FPApp, unlike the instance fields set above; missing
			// keys give false.
			FPApp.hasAddPoorEntry = result.optBoolean(BindJSONCon.HAS_ADD_POOR_ENTRY);//true（已添加），false（未添加）
			FPApp.isneedpoor = result.optBoolean("isneedpoor", false);//默认不需要选择扶贫对象
			// The Frontward goes to the handler as obj whether or not version data filled it.
			msg.obj = front;
			UserBean user = new UserBean();
			user.setId(userid);
			user.setName(name);
			user.setDivisionCode(provincecodes);
			user.setHelper(RoleUtil.isRole(role, BindJSONCon.ROLE_HELPER));
			// fileid and unitname are read from the top level of the response, separate from the
			// fileid inside each homepiclist entry.
			user.fileid = result.optString("fileid");
			user.unitname = result.optString("unitname");
			// The same division code list is given to both the user and FPApp.
			FPApp.getInstance().setUser(user);
			FPApp.getInstance().setUserId(userid);
			FPApp.getInstance().setRootAdmDivisionCodes(provincecodes);
			// Static fields on FucActivity; missing show flags default to false and missing
			// content to empty strings.
			FucActivity.microfinancecontent = result.optString("microfinancecontent");
			FucActivity.showmicrofinance = result.optBoolean("showmicrofinance", false);
			FucActivity.poorfamilycontent = result.optString("poorfamilycontent");
			FucActivity.showpoorfamily = result.optBoolean("showpoorfamily",false);
			
			//分享的url和内容
			FPApp.getInstance().shareUrl = result.optString("shareurl");
			// shareurl and shareinfo become empty strings when absent.
			FPApp.getInstance().shareContent = result.optString("shareinfo");
			// The success message is sent last, after all shared state above has been written.
			if (mHandler != null) {

				msg.what = 0;
				mHandler.sendMessage(msg);

			}

		} else {

			// A missing retcode gives 0, which goes to the handler in arg1.
			int retcode = result.optInt(BindJSONCon.RET_CODE);

			if (mHandler != null) {

				msg.what = 2;
				msg.arg1 = retcode;
				msg.obj = result.opt(BindJSONCon.EXPLANATION);
				mHandler.sendMessage(msg);
			}

		}

	}

	/**
	 * 请求方法
	 * @param verifyContent 验证内容（手机号码或设备ID）
	 * @param version app版本号
	 * @param brand 手机品牌
	 * @param manufacture 手机制造商
	 * @param model 手机型号
	 * @param sysversion 系统版本
	 * @param hardware 硬件标示
	 */
	public void exe(String verifyContent, int version, String brand, String manufacture, String model, String sysversion, String hardware) {
		
		// Stored for the success path only; the request body carries just version and deviceinfo.
		this.verifyContent = verifyContent;

		/* 创建要发送的Json */
		JSONObject send = new JSONObject();

		try {
			
			// Device details are nested under deviceinfo while version stays at the top level,
			// e.g. {version: 5, deviceinfo: {brand, manufacture, model, sysversion, hardware}}.
			JSONObject deviceinfo = new JSONObject();
			deviceinfo.put(BindJSONCon.BRAND, brand);
			deviceinfo.put(BindJSONCon.MANUFACTURE, manufacture);
			deviceinfo.put(BindJSONCon.MODEL, model);
			deviceinfo.put(BindJSONCon.SYS_VERSION, sysversion);
			deviceinfo.put(BindJSONCon.HARDWARE, hardware);
			
			send.put(BindJSONCon.VERSION, version);
			send.put(BindJSONCon.DEVICE_INFO, deviceinfo);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StringEntity se = null;

		try {
			se = new StringEntity(send.toString(), "UTF-8");
			// Logs the full request body, which holds only the version and device details.
			FPLog.i("CheckRecordMapActivity", "MobileFwdTask exe="+send.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Built with req for ReqUrl.Path.MobileFwd, while BindTask uses reqBind.
		HttpPost posts = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.MobileFwd));
		posts.setEntity(se);

		HttpJson ireq = new HttpJson(posts);
		execute(ireq);

	}
}
