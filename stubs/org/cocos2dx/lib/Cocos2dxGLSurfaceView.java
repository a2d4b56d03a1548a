/*
 * Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib), which can't be had here: it
 * starts no GL thread, and queueEvent runs each event at once on the caller's thread in place of
 * the GL thread. The renderer counts as running between onResume and onPause.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance;
	private final Cocos2dxRenderer renderer = new Cocos2dxRenderer();
	private volatile boolean rendererRunning = false;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public boolean isRendererRunning() {
		return rendererRunning;
	}

	public Cocos2dxRenderer getRendener() {
		return renderer;
	}

	@Override
	public void queueEvent(Runnable event) {
		event.run();
	}

	@Override
	public void onResume() {
		renderer.nativeInited = true;
		rendererRunning = true;
	}

	@Override
	public void onPause() {
		rendererRunning = false;
	}
}
