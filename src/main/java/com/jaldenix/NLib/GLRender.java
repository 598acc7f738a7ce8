package com.jaldenix.NLib;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GLRender implements com.jaldenix.NLib.ogl.GLSurfaceView.Renderer 
{
	@Override
	public void surfaceCreated(GL10 gl)
	{
		// Native setup runs each time the GL surface is created and uses the activity's stored
		// screen size, not the surface size.
		Native.initialize(Cocos2dxActivity.m_Activity.screenWidth, Cocos2dxActivity.m_Activity.screenHeight);
	}

	@Override
	public void sizeChanged(GL10 gl, int w, int h)
	{
		
	}

	@Override
	public void drawFrame(GL10 gl)
	{

	}

	@Override
	public void shutdown(GL10 gl)
	{

	}

	@Override
	public int[] getConfigSpec()
	{
		// A null spec here leaves config choice to the base view.
		return null;
	}
}
