/*
 * Connects the Android keyboard and text field to native code. The static open and close methods
 * send messages to GLSurfaceView, with a TextFiledOption attached when opening. An instance
 * listens on the text field. initialize sets the byte limit, the IME action and the charset, and
 * must run before text events arrive. afterTextChanged trims the text below the byte limit and
 * passes its bytes to Native.inputText. onEditorAction keeps the field's IME action in place and,
 * on DONE, closes the keyboard and reports input completion.
 */
package com.jaldenix.NLib;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;

/***************************************************************************/
public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener, ConstInterface
{
	// field
	public static final String TAG = "TextInputWraper";

	/**
	 * Message codes that GLSurfaceView handles to show or hide the keyboard.
	 */
	public static final int HANDLER_OPEN_KEYBOARD = 0x02;
	public static final int HANDLER_CLOSE_KEYBOARD = 0x03;

	/**
	 * Only set and read through setShowIME and isShowIME.
	 */
	private static boolean m_bShowIME = false;

	public static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	public static void openIMEKeyboard(String str, int bufferSize, int maxLine, int filterType, int imeOption, int inputType, String charset)
	{
		Message msg = new Message();
		msg.what = HANDLER_OPEN_KEYBOARD;
		msg.obj = new TextFiledOption(str, bufferSize, maxLine, filterType, imeOption, inputType, charset);
		GLSurfaceView.sendMessage(msg);
	}

	public static void closeIMEKeyboard()
	{
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_KEYBOARD;
		GLSurfaceView.sendMessage(msg);
	}

	public static void setShowIME(boolean bShow)
	{
		m_bShowIME = bShow;
	}

	public static boolean isShowIME()
	{
		return m_bShowIME;
	}

	int m_maxLength;
	int m_imeOption;
	String m_charsetName;

	public void initialize(int maxLength, int imeOption, String charsetName)
	{
		m_maxLength = maxLength;
		m_imeOption = imeOption;
		m_charsetName = charsetName;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		DEBUG_LOG("afterTextChanged");
		byte[] byteArr = null;
		String text = s.toString();
		try
		{
			byteArr = text.getBytes(m_charsetName);
			// A byte length equal to the limit also counts as too long; trailing chars are dropped
			// until the bytes are under the limit.
			if (byteArr.length >= m_maxLength) // 입력값 길이 제한
			{
				// For example, with a limit of 4 and UTF-8, "abcd" (4 bytes) is cut to "abc" (3
				// bytes). Multi-byte characters are removed whole, one character at a time.
				while (byteArr.length >= m_maxLength)
				{
					text = text.substring(0, text.length() - 1);
					byteArr = text.getBytes(m_charsetName);
				}
				// 입력받은 문자열 덧친다.
				GLSurfaceView.getTextField().removeTextChangedListener(this);
				GLSurfaceView.getTextField().setText("");
				GLSurfaceView.getTextField().append(text);
				GLSurfaceView.getTextField().addTextChangedListener(this);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			DEBUG_LOG("Exception: " + e.getMessage());
			e.printStackTrace();
		}

		DEBUG_LOG("mOpt.maxLength: " + m_maxLength);
		DEBUG_LOG("text: " + text);

		// Native receives the trimmed bytes in m_charsetName encoding, not a Java string.
		Native.inputText(byteArr.length, byteArr);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		DEBUG_LOG("beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		DEBUG_LOG("onTextChanged");
		// The IME option is reapplied on every change so the keyboard's action key stays as
		// configured.
		GLSurfaceView.getTextField().setImeOptions(m_imeOption);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// The mask keeps only the action bits of actionId, so it can be compared with m_imeOption.
		int action = actionId & EditorInfo.IME_MASK_ACTION;
		DEBUG_LOG("onEditorAction actionId: " + actionId);
		DEBUG_LOG("onEditorAction getImeOptions: " + GLSurfaceView.getTextField().getImeOptions());
		// A different action only restores the configured option and triggers nothing.
		if (action != m_imeOption)
		{
			GLSurfaceView.getTextField().setImeOptions(m_imeOption);
		}
		else if (action == EditorInfo.IME_ACTION_DONE) // 액션처리
		{
			closeIMEKeyboard();
			Native.keyBegin(KEY_INPUT_COMPLETE);
		}

		// Returning false leaves the default editor handling in place.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		DEBUG_LOG("onFocusChange hasFocus: " + hasFocus);
	}

}
