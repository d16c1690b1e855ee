package com.app;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Debug screen: shows a GL surface whose renderer logs the GPU strings.
 */
public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GLSurfaceView surfaceView = new GLSurfaceView(this);
		// A GLSurfaceView accepts setRenderer only once, and that call starts the render thread
		// that drives the renderer.
		surfaceView.setRenderer(new GpuInfoRenderer(this));
		setContentView(surfaceView);
	}
}
