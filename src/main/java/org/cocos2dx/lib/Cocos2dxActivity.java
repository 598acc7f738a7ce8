/*
 * Main activity: it loads the native library, publishes itself and its files path through static
 * fields, and builds the screen as the GL view with an overlay layout on top that holds the text
 * field. Lifecycle events go to Native, Device and the view in that order. Back and menu keys go
 * to the engine. Dialog ids from NativePopUp are turned into dialogs here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldenix.NLib.Device;
import com.jaldenix.NLib.GLSurfaceView;
import com.jaldenix.NLib.NEditText;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativeCall;
import com.jaldenix.NLib.NativePopUp;
import com.jaldenix.NLib.Android.Purchase;

/**
 * 게임의 시작 Activity. 네이티브 엔진을 올리고, 게임 뷰와 숨은 입력창, 로딩바용 오버레이를 만든다.
 */
public class Cocos2dxActivity extends Activity
{
	/**
	 * Runs once when the class loads, so the library is already loaded when onCreate makes its
	 * native calls.
	 */
	static
	{
		System.loadLibrary("game");
	}

	private static final String TAG = "Cocos2dxActivity";

	/**
	 * Set in onCreate and read by other classes, such as the music and download code, to reach the
	 * activity and its handler.
	 */
	public static Cocos2dxActivity m_Activity = null;
	/**
	 * Ends in a slash, so callers append a bare file name; for example, "hit.ogg" becomes the
	 * files directory plus /hit.ogg.
	 */
	public static String m_strFullPath = null;
	public static int touchScreenHeight = 0;

	public int screenWidth;
	public int screenHeight;
	public Handler m_Handler;
	public LinearLayout m_linearLayout;

	private GLSurfaceView m_GLView;

	public static void DEBUG_LOG(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set before the helpers below are initialized so that they can use m_Activity and
		// m_Handler. The Handler is created on the main thread, so anything posted to it later
		// runs there.
		m_Activity = this;
		m_Handler = new Handler();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		m_strFullPath = getFilesDir().getAbsolutePath() + "/";

		NativeCall.initialize(this);
		Device.initialize(this);
		NativePopUp.initialize(this);

		Native.setFullpaths(m_strFullPath, getApplicationInfo().sourceDir);
		try
		{
			// If the package info is not found, the error is only logged: the engine gets no
			// version, but startup continues.
			Native.setVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, "setVersion", e);
		}

		// 게임 뷰 위에 오버레이를 겹치고, 입력창은 오버레이 안에 높이 0으로 숨긴다.
		FrameLayout frameLayout = new FrameLayout(this);
		m_GLView = new GLSurfaceView(this);
		frameLayout.addView(m_GLView);

		m_linearLayout = new LinearLayout(this);
		m_linearLayout.setOrientation(LinearLayout.VERTICAL);
		m_linearLayout.setGravity(Gravity.CENTER);
		NEditText editText = new NEditText(this);
		m_linearLayout.addView(editText);
		frameLayout.addView(m_linearLayout);

		m_GLView.setTextField(editText);
		setContentView(frameLayout);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Native.onPause();
		Device.onPause();
		m_GLView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Native.onResume();
		Device.onResume();
		m_GLView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back and menu are consumed and sent to the engine, so the activity does not finish on
		// back by itself.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
		{
			Native.keyBegin(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void createToast(String msg, boolean bLong)
	{
		Toast.makeText(this, msg, bLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Dialog onCreateDialog(final int id)
	{
		switch (id)
		{
			case NativePopUp.DEFAULT:
				return NativePopUp.createPopUp();
			case NativePopUp.EXIT:
				return NativePopUp.onCreateExit();
			// Both ids share a one-button dialog built from NativePopUp's message fields.
			case NativePopUp.KT_CHARGE_MSG:
			case NativePopUp.LG_BILLCOM_MSG:
				return new AlertDialog.Builder(this)
					.setMessage(NativePopUp.strDialogMsg)
					.setPositiveButton(NativePopUp.strDialogBtnOK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NativePopUp.releaseDialog(id);
						}
					})
					.create();
			case NativePopUp.AD_PURCHASE:
				return new AlertDialog.Builder(this)
					.setTitle(NativePopUp.strDialogTitle)
					.setMessage(NativePopUp.strDialogMsg)
					.setPositiveButton(NativePopUp.strDialogBtnOK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Purchase.run, or Purchase.end for the other button, runs first, then
							// releaseDialog with the captured id.
							Purchase.run();
							NativePopUp.releaseDialog(id);
						}
					})
					.setNegativeButton(NativePopUp.strDialogBtnCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Purchase.end();
							NativePopUp.releaseDialog(id);
						}
					})
					.create();
		}
		// Unknown ids fall through to Activity's default.
		return super.onCreateDialog(id);
	}
}
