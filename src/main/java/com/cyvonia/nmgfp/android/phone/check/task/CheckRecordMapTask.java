/*
 * Turns the CheckMap reply into a CheckMapBean of county, town, village and per-person check-in
 * lists for a map. exe posts an empty JSON body. onPostExecute reads the "list" array, making one
 * village CheckSum per entry and a CheckRecord per person, then totals the distinct check-in and
 * leave ids per town through the division tree cached in FPApp. A county-rank user gets the root's
 * children as towns plus one county row; a town-rank user gets the root as the only town and no
 * county row. The handler gets what 0 with the bean, or what 2 with the reply's "explanation".
 */
package com.cyvonia.nmgfp.android.phone.check.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckMapBean;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckRecord;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckSum;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckRecordMapTask extends BaseAsyncTask {

	/**
	 * conMap maps person id to Contact and fills in missing names; divMap maps division code to
	 * AdmDivision and supplies parent codes. Both are taken from FPApp once, here, and stay null
	 * if there is no app instance.
	 */
	private FPApp app=FPApp.getInstance();
	private HashMap<String,Contact> conMap;
	private HashMap<String,AdmDivision> divMap;
	
	public CheckRecordMapTask(Context context, Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler,map);
		if(app!=null){
			conMap=app.getContactMap();
			divMap=app.getDivisionMap();
		}
	}


	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task sends no message at all.
		if(isCancelled()) return;
		FPLog.i("CheckRecordMapActivity", "CheckRecordMapTask result="+result);
		Message msg = new Message();
		CheckMapBean mapBean=new CheckMapBean();
		if(result!=null&&Helper.check(result)){
			ArrayList<CheckSum> countyList = new ArrayList<CheckSum>();
			ArrayList<CheckSum> townList = new ArrayList<CheckSum>();
			ArrayList<CheckSum> villList = new ArrayList<CheckSum>();
			ArrayList<CheckRecord> peoList = new ArrayList<CheckRecord>();
			// Defaults to now, but the first entry's date replaces it; it dates the town, padded
			// village and county rows.
			long time=System.currentTimeMillis();
			
			
			JSONArray array=result.optJSONArray("list");
			ArrayList<String> leavePeople=null;
			if(array!=null){
				ArrayList<AdmDivision> childs=new ArrayList<AdmDivision>();//乡级区划
				ArrayList<AdmDivision> villageChilds=new ArrayList<AdmDivision>();//村级区划
				// Keyed by person id, so someone who checked in at several villages counts once in
				// the county total; a later record replaces an earlier one.
				HashMap<String,CheckRecord> usedPoList=new HashMap<String,CheckRecord>();
				HashMap<String,String> usedLePoList=new HashMap<String,String>();
				HashMap<String,String> userLePoTownMap=null;//区划县级统计离岗人数临时Map	
				HashMap<String,String> userPoTownMap=null;
				// Per town code, a map used as a set of ids, so one person is counted once per
				// town.
				HashMap<String,HashMap<String,String>> userLePoTownMapMap= new HashMap<String,HashMap<String,String>>();//县级统计离岗人数临时Map
				HashMap<String,HashMap<String,String>> userPoTownMapMap= new HashMap<String,HashMap<String,String>>();//县级统计  真正打卡人数 的map
				// Only the first root code is used; with none, the lookup uses "" and normally
				// finds no root, which leaves the town and county lists empty.
				String dmCode="";
				ArrayList<String> rootAdmDivisionCode = app.getRootAdmDivisionCode();
				if(rootAdmDivisionCode!=null&&rootAdmDivisionCode.size()>0){
					dmCode=rootAdmDivisionCode.get(0);
				}
				AdmDivision rootDiv = FPApp.getInstance().getDivisionMap().get(dmCode);
				if(rootDiv!=null){
					FPLog.i("CheckRecordMapActivity", "CheckRecordMapTask rootDiv="+rootDiv.getName()+rootDiv.getLng()+","+rootDiv.getLat());
					if(FPApp.getInstance().getUser_2().isCountyRank()){//若是县级险居员
						// For a county user, the root's children are the towns and all their
						// children together are the villages to pad.
						childs=rootDiv.getChilds();
						if(childs!=null)for(int i=0;i<childs.size();i++){
							AdmDivision childDiv=childs.get(i);
							if(childDiv!=null){
								ArrayList<AdmDivision> myVillageChilds=childDiv.getChilds();
								if(myVillageChilds!=null)villageChilds.addAll(myVillageChilds);
							}
						}
					}else{
						if(FPApp.getInstance().getUser_2().isTownRank()){//若是乡级险居员
							childs.add(rootDiv);
							villageChilds=rootDiv.getChilds();
						}
						// Cleared so that no county row is built for anyone below county rank.
						rootDiv=null;				
					}
				}
				for(int i=0;i<array.length();i++){
					JSONObject object=array.optJSONObject(i);
					if(object==null)continue;
					CheckSum cs=new CheckSum();
					cs.setDate(object.optLong("date"));
					cs.setDivisionCode(object.optString("code"));
					cs.setDivisionName(object.optString("division"));
					cs.setCheckPeople(object.optInt("checkpeople"));
					JSONArray lpArray=object.optJSONArray("leavepeople");
					// A fresh list per entry stops an entry without "leavepeople" from passing the
					// previous entry's ids into its town's totals.
					leavePeople = new ArrayList<String>();
					if(lpArray!=null){				
						cs.setLeavePeople(lpArray.length());
						// The count shown uses the raw array length, while the returned list skips
						// empty ids, so the two can differ.
						leavePeople=putLeavePeople(lpArray,usedLePoList);//将离岗人员id放入队列也统计
					}
					cs.setLng(object.optDouble("lng"));
					cs.setLat(object.optDouble("lat"));	
					villList.add(cs);		
					if(i==0)time=cs.getDate();
					
					JSONArray plArray=object.optJSONArray("peoplelist");//此次村内打卡人员
					ArrayList<CheckRecord> crArray=new ArrayList<CheckRecord>();
					if(plArray!=null){
						for(int j=0;j<plArray.length();j++){
							JSONObject crObject=plArray.optJSONObject(j);
							if(crObject==null)continue;
							CheckRecord cr=new CheckRecord();
							cr.setTime(crObject.optLong("time"));
							cr.setCheckPeoPleId(crObject.optString("checkpeopleid"));
							String peopleName=crObject.optString("name");
							// The record is registered before its name is resolved. An empty
							// "name" falls back to the contact map, and the name stays unset if
							// the id is unknown.
							usedPoList.put(cr.getCheckPeoPleId(), cr);
							if(TextUtils.isEmpty(peopleName)){
								if(conMap!=null){
									Contact contact = conMap.get(cr.getCheckPeoPleId());
									if(contact!=null){
										FPLog.e("CheckRecordMapActivity", " 打卡人姓名="+contact.getName());
										cr.setCheckPeople(contact.getName());
									}
								}
							}else{
								cr.setCheckPeople(peopleName);
							}
							cr.setCheckAddr(crObject.optString("address"));
							cr.setPoor(crObject.optString("poor"));
							cr.setCheckDay(crObject.optInt("checkday"));
							cr.setLng(crObject.optDouble("lng"));
							cr.setLat(crObject.optDouble("lat"));
							cr.setCheckType(crObject.optInt("type"));
							String iconid = crObject.optString("iconid");
							cr.iconid=iconid;
							peoList.add(cr);
							crArray.add(cr);
						}
					}
				
					String tparentCode=null;
					if(divMap!=null){
						AdmDivision myDiv = divMap.get(cs.getDivisionCode());
						if(myDiv!=null){
							tparentCode=myDiv.getParentCode();
						}
					}
					// Entries whose code is not in divMap, or that have no parent, still appear in
					// villList and peoList but add nothing to any town.
					if(StringUtil.isEmpty(tparentCode))continue;
					
					// The entry's parent code is matched against each town code. Example: villages
					// A and B under town T both list person p1, so T's set holds p1 once and T
					// shows 1 check-in.
					for(int j=0;j< childs.size();j++){
						AdmDivision childDiv=childs.get(j);
						if(childDiv==null)continue;
						if(!StringUtil.isEmpty(childDiv.getCode())&&tparentCode.equals(childDiv.getCode())){
							if(userPoTownMapMap.get(childs.get(j).getCode())==null){
								HashMap<String, String> usedTownInMap = new HashMap<String,String>();
								userPoTownMapMap.put(childs.get(j).getCode(), usedTownInMap);
								
							}
							userPoTownMap=userPoTownMapMap.get(childs.get(j).getCode());
							userPoTownMap=putCheckPeople(userPoTownMap,crArray);
							
							
							if(userLePoTownMapMap.get(childs.get(j).getCode())==null){//初始化区划的县级离岗
								HashMap<String,String> usedTownInMapLe = new HashMap<String,String>();
								userLePoTownMapMap.put(childs.get(j).getCode(), usedTownInMapLe);
								
							}
							userLePoTownMap=userLePoTownMapMap.get(childs.get(j).getCode());
							userLePoTownMap=putLeavePeople(userLePoTownMap,leavePeople);
						}
					}
						
					
				}
				
				// One row per town; counts are the sizes of its id sets and stay unset if no entry
				// matched that town.
				for(int i=0;i< childs.size();i++){//条目数,不可能为空！
					CheckSum cs=new CheckSum();
					AdmDivision child=childs.get(i);
					cs.setDivisionName(child.getName());
					cs.setLat(child.getLat());
					cs.setLng(child.getLng());
					if(!StringUtil.isEmpty(child.getCode())){
						HashMap<String, String> LeavePeopleMap = userLePoTownMapMap.get(child.getCode());
						if(LeavePeopleMap!=null)
							cs.setLeavePeople(LeavePeopleMap.size());		
					}
					if(!StringUtil.isEmpty(child.getCode())){
						HashMap<String, String> CheckPeopleMap = userPoTownMapMap.get(child.getCode());
						if(CheckPeopleMap!=null)
							cs.setCheckPeople(CheckPeopleMap.size());		
					}
					
					cs.setDate(time);
					townList.add(cs);
				}
				
				
				if(villageChilds!=null){
					for(int j=0;j<villageChilds.size();j++){
						boolean isInVILLList = false;
						AdmDivision villageChild = villageChilds.get(j);
						if(villageChild==null)continue;
						String villagecode = villageChild.getCode();
						//for循环判断此村级区划是否在villList中，
						//如果不在，则在入台账villList的时候添加一条，打卡人数为零
						for(int k=0; k< villList.size();k++){
							CheckSum checkSum = villList.get(k);
							// Villages are matched by division code, so a village with an empty
							// code is always added as a new row.
							if( !StringUtil.isEmpty(villagecode) &&villagecode.equals(checkSum.getDivisionCode())){
								isInVILLList = true;
								break;
							}
						}
						if(!isInVILLList){//不在的话将该村级区划添加道台账VILLList中
							CheckSum cs=new CheckSum();
							cs.setDivisionCode(villageChild.getCode());
							cs.setDivisionName(villageChild.getName());
							cs.setLat(villageChild.getLat());
							cs.setLng(villageChild.getLng());
							cs.setDate(time);
							villList.add(cs);
						}
					}
				}
				
				// The county row totals distinct ids across every entry, not the sum of the town
				// counts.
				if(rootDiv!=null){
					CheckSum cs=new CheckSum();
					cs.setDivisionName(rootDiv.getName());
					cs.setLat(rootDiv.getLat());
					cs.setLng(rootDiv.getLng());
					cs.setLeavePeople(usedLePoList.size());
					cs.setCheckPeople(usedPoList.size());
					cs.setDate(time);
					countyList.add(cs);	
				}
				
				mapBean.setCountyList(countyList);
				mapBean.setPeoList(peoList);
				mapBean.setTownList(townList);
				mapBean.setVillList(villList);
				FPLog.e("CheckRecordMapActivity", "CheckRecordMapTask countyList="+countyList.size()+"  peoList="+peoList.size()+" townList="+
							townList.size()+"  villList= "+villList.size());
				
			}
			// A successful reply without "list" still sends what 0, with a bean whose lists were
			// never set.
			if(mHandler!=null){
				msg.what = 0;
				msg.obj = mapBean;
				mHandler.sendMessage(msg);
			}
		}else{
			if(mHandler!=null){
				msg.what= 2;
				// With a null reply the message object is null.
				msg.obj = result!=null?result.opt("explanation"):null;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Adds each non-empty id to map as a set and returns the same ids as a list; a null array or
	 * map gives an empty list.
	 */
	private ArrayList<String> putLeavePeople(JSONArray lpArray,HashMap<String,String> map) {
		ArrayList<String> leavePeople = new ArrayList<String>();
		if (lpArray == null||map==null){
			return leavePeople;
		}	
		for(int i=0;i<lpArray.length();i++){
			String id =  lpArray.optString(i);
			if(!StringUtil.isEmpty(id)){
				map.put(id, id);
				leavePeople.add(id);
			}
		}	
		return leavePeople;
	}

	/**
	 * Adds each record's non-empty person id to map and returns that same map; null arguments
	 * return map unchanged.
	 */
	private HashMap<String, String> putCheckPeople(HashMap<String, String> map,ArrayList<CheckRecord> array) {
		
		if (map==null||array==null){
			return map;
		}	
		for(int i=0;i<array.size();i++){
			CheckRecord record = array.get(i);
			if(record!=null&&!StringUtil.isEmpty(record.getCheckPeoPleId())){
				map.put(record.getCheckPeoPleId(), record.getCheckPeoPleId());
			}
		}	
		return map;
	}
	
	
	/**
	 * Merges the non-empty ids from array into map and returns it; a null map or array returns map
	 * untouched.
	 */
	private HashMap<String, String> putLeavePeople(HashMap<String, String> map,ArrayList<String> array) {
		
		if (map==null||array==null){
			return map;
		}	
		for(int i=0;i<array.size();i++){
			String id = array.get(i);
			if(!StringUtil.isEmpty(id)){
				map.put(id, id);
			}
		}	
		return map;
	}
	

	/**
	 * The CheckMap request carries an empty JSON object; if the entity cannot be built it stays
	 * null and the post goes out without a body.
	 */
	public void exe(){
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonObject.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckMap));
		httpPost.setEntity(entity);
		super.execute(new HttpJson(httpPost));
	}
}
