/*
 * Lets callers give an android.opengl.GLSurfaceView a Renderer built on their own interface
 * instead of the platform one. setRenderer wraps it in a platform renderer, and that renderer
 * forwards the created, changed and draw callbacks to surfaceCreated, sizeChanged and drawFrame on
 * the GL thread, dropping the EGLConfig.
 */
package com.jaldenix.NLib.ogl;

import android.content.Context;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * android.opengl.GLSurfaceView whose renderer callbacks are handed on to a Renderer.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView
{
	public interface Renderer
	{
		void surfaceCreated(GL10 gl);
		void sizeChanged(GL10 gl, int w, int h);
		void drawFrame(GL10 gl);
		void shutdown(GL10 gl);
		int[] getConfigSpec();
	}

	public GLSurfaceView(Context context)
	{
		super(context);
	}

	public GLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRenderer(final Renderer renderer)
	{
		// The platform allows setRenderer only once per view, before the surface exists, so the
		// same holds for this method.
		super.setRenderer(new android.opengl.GLSurfaceView.Renderer()
		{
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				renderer.surfaceCreated(gl);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int w, int h)
			{
				renderer.sizeChanged(gl, w, h);
			}

			@Override
			public void onDrawFrame(GL10 gl)
			{
				renderer.drawFrame(gl);
			}
		});
	}
}
