package com.brirotix.simonview;

import android.app.Activity;

import com.brirotix.ids.LayoutIds;

public class ViewerFactory {
	
	/** Creates a SimonViewer, associates with the given activity, and returns it.
	 */
	public static SimonViewer createViewer(Activity activity, ViewerCallback listener) {
		// A null activity returns null.
		SimonViewer viewer = null;
		
		if(activity != null) {
			// The layout root must be a SimonViewer for this cast to succeed.
			viewer = (SimonViewer) activity.getLayoutInflater().inflate(LayoutIds.simonviewer, null);
			
			if(viewer != null) {
				viewer.setListener(listener);
				viewer.setActivity(activity);
			}
		}
		
		return viewer;
	}
}
