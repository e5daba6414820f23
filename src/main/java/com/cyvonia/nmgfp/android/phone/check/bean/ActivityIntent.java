/*
 * Holds one Intent for its whole life, lets subclasses read and write typed extras on it, and
 * starts an activity with it. Extras build up on that one object, so each put must come before the
 * start call. Subclasses supply a package name and an activity name, which only the View-based
 * start uses. The Activity-based start instead targets LocationViewActivity by class.
 */
package com.cyvonia.nmgfp.android.phone.check.bean;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.check.activity.LocationViewActivity;

public abstract class ActivityIntent{

	/**
	 * Every get, put, replace and start works on this single instance, so values stay until they
	 * are overwritten or replaced.
	 */
	private Intent intent = new Intent();
	
	abstract protected String getActivityName();
	
	abstract protected String getPackageName();
	
	protected final Intent getIntent() {
		return intent;
	}
	
	protected final int getIntExtra(String name ,int defaultValue) {
		return intent.getIntExtra(name, defaultValue);
	}
	protected final String getStringExtra(String name) {
		return intent.getStringExtra(name);
	}
	protected final boolean getBooleanExtra(String name ,boolean defaultValue) {
		return intent.getBooleanExtra(name, defaultValue);
	}
	protected final double getDoubleExtra(String name ,double defaultValue) {
		return intent.getDoubleExtra(name, defaultValue);
	}
	protected final float getFloatExtra(String name ,float defaultValue) {
		return intent.getFloatExtra(name, defaultValue);
	}
	protected final long getLongExtra(String name ,long defaultValue) {
		return intent.getLongExtra(name, defaultValue);
	}
	protected final long getByteExtra(String name ,byte defaultValue) {
		return intent.getByteExtra(name, defaultValue);
	}
	protected final void putExtra(String name, int value) {
		intent.putExtra(name, value);
	}
	protected final void putExtra(String name, String value) {
		intent.putExtra(name, value);
	}
	protected final void putExtra(String name, boolean value) {
		intent.putExtra(name, value);
	}
	protected final void putExtra(String name, double value) {
		intent.putExtra(name, value);
	}
	protected final void putExtra(String name, float value) {
		intent.putExtra(name, value);
	}
	protected final void putExtra(String name, long value) {
		intent.putExtra(name, value);
	}
	protected final void putExtra(String name, byte value) {
		intent.putExtra(name, value);
	}
	/**
	 * Drops every extra put so far and takes the extras of data in their place; the typed getters
	 * then read those values.
	 */
	public final void replaceExtras(Intent data) {
		intent.replaceExtras(data);
	}
	
	/**
	 * Target is set as a class in the caller's package, so the subclass names play no part on this
	 * path.
	 */
	public void startActivity(Activity context){
		intent.setClass(context, LocationViewActivity.class);
		context.startActivity(intent);
	}
	
	public void startActivity(View view){
		// A view whose context is not an Activity starts nothing and reports nothing.
		if(view.getContext() instanceof Activity){
			// Target is resolved from the subclass strings, so both must name a real package and
			// activity or the start cannot find a target.
			intent.setClassName(getPackageName(),getActivityName());
			Activity activity = (Activity) view.getContext();
			// Launched through the activity's base context rather than through the activity
			// itself.
			activity.getBaseContext().startActivity(intent);
		}
	}
}
