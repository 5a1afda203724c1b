/*
 * Keeps open activities in one static stack, newest last, so callers can finish the top activity,
 * every activity above a given class, or all of them. pushActivity adds entries, getTopActivity
 * reads the last one, and finishActivitiesUntil repeatedly finishes and removes that top entry
 * through removeActivity.
 */
package com.bridetra.platform.single.view;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {
	
	private static ActivityStackManager  instance;
	private static Stack<Activity> activityStack;
	
	private ActivityStackManager(){
	}
	
	public static ActivityStackManager getInstance(){
		
		if (instance ==null) {
			 instance=new ActivityStackManager();
			if (activityStack ==null) {
				activityStack=new Stack<Activity>();
			}
		}
		return instance;
		
	}
	
	public void removeActivity(Activity activity){
		if (activityStack.contains(activity)&&activity!=null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}
	
	public void finishActivitiesUntil(Class activityClass){
		if (activityStack!=null) {
			while(true){
				Activity top=getTopActivity();
				if(top==null){
					return;
				}
				// Only an exact class match stops the loop, so an instance of a subclass is
				// finished too.
				if(top.getClass().equals(activityClass)){
					return;
				}
				// Each pass removes the current top, so the loop ends once the stack is empty or
				// the class is reached.
				removeActivity(top);
			}
		}
	}
	
	public void finishTopActivity(){
		Activity activity=activityStack.isEmpty()?null:activityStack.lastElement();
		if (activity!=null) {
			activity.finish();
		}
	}
	public void pushActivity(Activity activity){
		if (activityStack==null) {
			activityStack=new Stack<Activity>();
		}
		activityStack.add(activity);
		
	}
	public Activity getTopActivity(){
		return activityStack!=null&&!activityStack.isEmpty()?activityStack.lastElement():null;
	}
	public void finishAllActivities(){
		if (activityStack!=null) {
			for(Activity activity : activityStack){
				activity.finish();
			}
			activityStack.clear();
		}
	}

}
