/*
 * Keeps one floating view in static fields. initAndHide must run first to store the context that
 * show needs. show creates the view only if both AppConfig flags are set, and destroy clears it so
 * it can be created again.
 */
package com.pellaro.utils;

import android.content.Context;

import com.pellaro.api.AppConfig;
import com.pellaro.view.QYTXFloatView;

public class FloatViewManager {	
	private static QYTXFloatView floatView;
	private static Context appContext;

	public static void show(){					
		if (floatView!=null){
			floatView.show();	
		}else if (AppConfig.floatViewEnabled&&AppConfig.floatViewReady){
			floatView=new QYTXFloatView(appContext);			
		}
	}
		
	public static void initAndHide(Context context) {		
		appContext = context;
		if (floatView==null){
			floatView=new QYTXFloatView(context);
		}
		floatView.hide();
	}
	
	public static void hide() {		
		if (floatView!=null){
			floatView.hide();
		}		
	}
	
	public static void destroy(){
		if(floatView!=null){			
			floatView.destroy();
		}
		floatView = null;
	}
	
}
