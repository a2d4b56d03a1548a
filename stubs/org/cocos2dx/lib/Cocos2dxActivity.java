/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which can't be had here and
 * loads no native engine: it shows a Cocos2dxGLSurfaceView as its content, records the running
 * activity's class for the notification code, and resumes and pauses the view with itself.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.sMainAcvityPath = getClass().getName();
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	public static Cocos2dxGLSurfaceView getGLView() {
		return Cocos2dxGLSurfaceView.getInstance();
	}

	public void runOnGLThread(Runnable runnable) {
		getGLView().queueEvent(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getGLView().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getGLView().onPause();
	}
}
