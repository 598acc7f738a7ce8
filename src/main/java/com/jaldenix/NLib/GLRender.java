/*
 * Renderer for the custom GL view. surfaceCreated starts the native engine at the activity's
 * screen size, and drawFrame paces frames to NativeCall.animationInterval before calling
 * Native.render.
 */
package com.jaldenix.NLib;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GLRender implements com.jaldenix.NLib.ogl.GLSurfaceView.Renderer 
{
	@Override
	public void surfaceCreated(GL10 gl)
	{
		Native.initialize(Cocos2dxActivity.m_Activity.screenWidth, Cocos2dxActivity.m_Activity.screenHeight);
	}

	@Override
	public void sizeChanged(GL10 gl, int w, int h)
	{
		
	}

	private long m_lastFrame = 0;

	@Override
	public void drawFrame(GL10 gl)
	{
		// 프레임 간격이 animationInterval보다 짧으면 남은 시간만큼 쉰다.
		long interval = System.nanoTime() - m_lastFrame;
		if (interval < NativeCall.animationInterval)
		{
			try
			{
				// The interval is measured with nanoTime, and dividing by this constant converts
				// the remaining time into the milliseconds that Thread.sleep expects.
				Thread.sleep((NativeCall.animationInterval - interval) / NativeCall.NANOSECONDSPERMINISECOND);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// The timestamp is taken after the sleep, so the next interval counts from the start of
		// this frame's render.
		m_lastFrame = System.nanoTime();

		Native.render();
	}

	@Override
	public void shutdown(GL10 gl)
	{

	}

	@Override
	public int[] getConfigSpec()
	{
		return null;
	}
}
