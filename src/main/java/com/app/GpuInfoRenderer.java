/*
 * Renderer for a test screen that draws nothing. When the GL surface is created, it logs the GPU
 * renderer, vendor and version strings under the GPUINFO tag at error level.
 */
package com.app;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.download.DebugLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GpuInfoRenderer implements GLSurfaceView.Renderer {

	final TestActivity activity;

	GpuInfoRenderer(TestActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Empty: nothing is drawn on any frame.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		DebugLog.log(":::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
		Log.e("GPUINFO", "渲染器GL_RENDERER:::::" + gl.glGetString(GL10.GL_RENDERER));
		Log.e("GPUINFO", "供应商GL_VENDOR::::: " + gl.glGetString(GL10.GL_VENDOR));
		Log.e("GPUINFO", "版本GL_VERSION::::: " + gl.glGetString(GL10.GL_VERSION));
	}
}
