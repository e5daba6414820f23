/*
 * Carries the parameters of the location view screen as Intent extras under fixed keys. Callers
 * set coordinates, names, time, radius, source type and check fields, then call one of the start
 * methods. The getters read the same keys back, so a wrapper loaded with replaceExtras from a
 * received Intent yields those values. The start methods differ in whether they set the target
 * class and in which transition animation they play.
 */
package com.cyvonia.nmgfp.android.phone.check.bean;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.check.activity.LocationViewActivity;

public class LocationViewActivityIntent extends ActivityIntent {
    
    /**
     * Source-type codes stored under Extra_Type; getFromType returns DEFAULT_TYPE, 0, when none
     * was set.
     */
    public static final int DEFAULT_TYPE = 0;//默认（请求地址）
    public static final int CHAT_LOC_TYPE = 2;//聊天
    public static final int CHECK_LOC_TYPE = 1;//位置校核
    public static final int ATTAUDIT_LOC_TYPE = 3;//帮扶认证位置校核
    public static final int VISIT_LOC_TYPE = 4;
    
    /**
     * Extra keys shared by each setter and its getter; renaming one leaves values written under
     * the old key unreadable.
     */
    private static final String Extra_Lat = "lat";
    private static final String Extra_Lng = "lng";
    private static final String Extra_Name = "name";
    private static final String Extra_Memo  = "memo";
    private static final String Extra_Addr = "addr";
    private static final String Extra_Time = "checkTime";
    private static final String Extra_Push_Staff_Id = "pushstaffid";
    private static final String Extra_Radius = "radius";
    private static final String Extra_From_Push = "isfrompush";
    private static final String Extra_Type = "extra_type";
    private static final String Extra_Help = "extra_help";
    private static final String Extra_CheckPeopleId ="extra_checkid";
    
    
    public void setLat(double value){
        super.putExtra(Extra_Lat, value);
    }
    
    /**
     * Returns 0 when the extra is unset, so a missing latitude cannot be told apart from 0
     * degrees; getLng behaves the same way.
     */
    public double getLat(){
        return super.getDoubleExtra(Extra_Lat, 0D);
    }
    
    public void setLng(double value){
        super.putExtra(Extra_Lng,value);
    }
    
    public double getLng(){
        return super.getDoubleExtra(Extra_Lng, 0D);
    }
    
    public String getName(){
        return super.getStringExtra(Extra_Name);
    }
    
    public void setName(String value){
        super.putExtra(Extra_Name, value);
    }
    
    public String getMemo(){
        return super.getStringExtra(Extra_Memo);
    }
    
    public void setMemo(String value){
        super.putExtra(Extra_Memo, value);
    }
    
    public String getAddr(){
        return super.getStringExtra(Extra_Addr);
    }
    
    public void setAddr(String value){
        super.putExtra(Extra_Addr, value);
    }
    
    /**
     * Returns 0 when no check time was set.
     */
    public long getCheckTime(){
        return super.getLongExtra(Extra_Time, 0);
    }
    
    public void setCheckTime(long value){
        super.putExtra(Extra_Time, value);
    }
    
    public String getPushStaffId(){
        return super.getStringExtra(Extra_Push_Staff_Id);
    }
    
    public void setPushStaffId(String value){
        super.putExtra(Extra_Push_Staff_Id, value);
    }
    
    /**
     * Returns 0 when no radius was set.
     */
    public double getRadius(){
        return super.getDoubleExtra(Extra_Radius, 0);
    }
    
    public void setRadius(double value){
        super.putExtra(Extra_Radius, value);
    }
    
    /**
     * Returns false unless setFromPush(true) was called.
     */
    public boolean isFromPush(){
        return super.getBooleanExtra(Extra_From_Push, false);
    }
    
    public void setFromPush(boolean value){
        super.putExtra(Extra_From_Push, value);
    }
    
    public int getFromType(){
        return super.getIntExtra(Extra_Type, DEFAULT_TYPE);
    }
    
    public void setFromType(int type){
        super.putExtra(Extra_Type, type);
    }
    
    @Override
    protected String getActivityName() {
        return "com.cyvonia.fp.android.phone.check.activity.LocationViewActivity";
    }

    @Override
    protected String getPackageName() {
        return "com.cyvonia.fp.android.phone.check.activity";
    }
    /*核查地址启动方式转换*/
    public void startActivity(Activity context){
    	// Sets the target class first, because the Context overload relies on this class already
    	// being on the Intent.
    	super.getIntent().setClass(context, LocationViewActivity.class);
    	context.startActivity(super.getIntent());
    	// Runs after startActivity so the slide animation applies to this transition.
    	context.overridePendingTransition(R.anim.slide_in_right_null, R.anim.slide_in_left_null);
	}
    /*核查地址启动方式转换<使用动画>*/
    public void startActivityWithAnimation(Activity context){
    	super.getIntent().setClass(context, LocationViewActivity.class);
    	context.startActivity(super.getIntent());
    	context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
    /**
     * Does nothing when the view's context is not an Activity; otherwise it behaves like
     * startActivity(Activity), slide animation included.
     */
    public void startActivity(View view){
		if (view.getContext() instanceof Activity) {
			Activity activity = (Activity) view.getContext();
		    startActivity(activity);
		}
	}
    
    /*无动画*/
    public void startActivity(Context context){
		context.startActivity(super.getIntent());
	}
    /*帮扶责任人*/
    public void setHelpName(String help){
        super.putExtra(Extra_Help,help);
    }
    public String getHelpName(){
        return super.getStringExtra(Extra_Help);
    }
    /*核查人ID*/
    public void setCheckPeopleId(String help){
        super.putExtra(Extra_CheckPeopleId,help);
    }
    
    public String getCheckPeopleId(){
        return super.getStringExtra(Extra_CheckPeopleId);
    }
    
    /*核查类型*/
    public void setCheckType(int type){
    	super.putExtra("type", type);
    }
    
    /**
     * Returns 0 when no check type was set.
     */
    public int getCheckType(){
    	return super.getIntExtra("type", 0);
    }
    
    /**
     * Key "iconid" has no constant; the value is null when unset.
     */
    public String getIconid(){
    	return super.getStringExtra("iconid");
    }
    public void setIconid(String iconid){
    	super.putExtra("iconid", iconid);
    }
    
}
