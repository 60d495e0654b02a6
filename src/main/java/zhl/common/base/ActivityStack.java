/*
 * Keeps a static list of live BaseActivity instances, which they join in onCreate and leave in
 * onDestroy, so all of them can be finished at once.
 */
package zhl.common.base;

import java.util.ArrayList;

public class ActivityStack {
	
	public static final ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();
	
	public static void register(BaseActivity a) {
		ActivityStack.activities.add(a);
	}
	
	public static void unregister(BaseActivity a) {
		ActivityStack.activities.remove(a);
	}
	
	public static ArrayList<BaseActivity> getActivities() {
		return ActivityStack.activities;
	}
	
	public static void finishAll()
	{
		// finish() only asks the activity to close; it leaves the list later in onDestroy, so the
		// indices stay valid during this loop.
		for(int i=0; i< activities.size(); i++){
			activities.get(i).finish();
		}
	}
	
	
}
