/*
 * EditText that inspects keys before the IME does. A Back press while the game keyboard is shown
 * closes it through TextInputWraper, and other key-downs go to the activity's onKeyDown. Other key
 * actions get the default EditText handling.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NEditText extends EditText {

	private static String TAG = "NEditText";

	public NEditText(Context context) {
		super(context);
	}

	public NEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		DEBUG_LOG("onKeyPreIme keyCode: " + keyCode);

		// This stays true in the Back branch, so the Back press that closes the keyboard is
		// consumed.
		boolean bRet = true;

		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (TextInputWraper.isShowIME() && keyCode == KeyEvent.KEYCODE_BACK)
			{
				// 키보드가 올라와있다면 키보드부터 닫아준다.
				TextInputWraper.closeIMEKeyboard();
			}
			else
			{
				// The activity's onKeyDown result decides whether the key is consumed.
				bRet = Cocos2dxActivity.m_Activity.onKeyDown(keyCode, event);
			}
		}
		else
		{
			// 키를 누르는 동작이 아니면 기본 처리로 넘긴다.
			bRet = super.onKeyPreIme(keyCode, event);
		}

		return bRet;
	}
}
