/*
 * GL view that runs GLRender and bridges input to the native engine. Touch events are turned into
 * Native calls with each y offset by touchScreenHeight. Keyboard requests arrive as Messages
 * through the static sendMessage and are handled on the Handler built in initView. That handler
 * sets up the shared NEditText (character filter, input type, listeners) and shows or hides the
 * IME. The static fields point to the last constructed view and the last field passed to
 * setTextField, so sendMessage and the handler work only after both exist.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GLSurfaceView extends com.jaldenix.NLib.ogl.GLSurfaceView
{
	private static GLSurfaceView surfaceView;
	private static TextInputWraper textInputWraper;
	private static NEditText m_TextField;
	private static Cocos2dxActivity m_Activity;
	
	/**
	 * These are bit flags that combine with OR, so ASCII plus NUMBER is 0x03.
	 */
	private static final int IME_FILTER_NONE = 0x00; //< 입력 필터 없음
	private static final int IME_FILTER_NUMBER = 0x01; //< 숫자만 입력 가능
	private static final int IME_FILTER_ASCII = 0x02; //< 특수문자 입력 가능
	private static final int IME_FILTER_KR = 0x04; //< 한글만 입력가능
	
	private static String m_fillter = null;
	/**
	 * This single slot is reused: each keyboard open replaces m_filters[0].
	 */
	private static InputFilter[] m_filters = new InputFilter[1];

	/**
	 * The Handler belongs to the looper of the thread that runs initView, so keyboard work runs
	 * there whichever thread calls sendMessage.
	 */
	private Handler handler;

	GLRender mRenderer;
	
	public GLSurfaceView(Context context)
	{
		super(context);
		initView(context);
	}

	public GLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context)
	{
		mRenderer = new GLRender();
		setRenderer(mRenderer);
		
		surfaceView = this;
		textInputWraper = new TextInputWraper();
		m_Activity = Cocos2dxActivity.m_Activity;
		surfaceView.requestFocus();
		
		// HANDLER_OPEN_KEYBOARD opens the keyboard with a TextFiledOption in obj, and
		// HANDLER_CLOSE_KEYBOARD closes it; any other value is ignored.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case TextInputWraper.HANDLER_OPEN_KEYBOARD: // 키보드 열기
		          	{
		          		Cocos2dxActivity.DEBUG_LOG("TextInputWraper", "HANDLER_OPEN_KEYBOARD");
	
		          		TextFiledOption opt = (TextFiledOption)msg.obj;
	
						// 추가적으로 textType을 따로 지정해야된다면 아래에 계속 작성한다.
						m_TextField.removeTextChangedListener(textInputWraper);

						// For TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x21), XOR
						// gives 0x20 and the e-mail case applies. If any extra flag bit is set,
						// the XOR result matches neither case and the filter type is left as
						// passed in.
						if ((opt.inputType & InputType.TYPE_CLASS_TEXT) != 0 ) // TEXT CLASS 타입일 경우 검사
						{
							// XOR removes the text class bit and leaves the variation, so URI and
							// e-mail address switch the field to ASCII plus digits with an English IME.
							switch ( opt.inputType ^ InputType.TYPE_CLASS_TEXT )
							{
								case InputType.TYPE_TEXT_VARIATION_URI:
								case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
									m_TextField.setPrivateImeOptions("defaultInputmode=english;");
									opt.filterType = IME_FILTER_ASCII | IME_FILTER_NUMBER;
									break;
							}
						}
						else if ((opt.inputType & InputType.TYPE_CLASS_NUMBER) != 0 ) // NUMBER CLASS 타입이면 숫자만 허용
							opt.filterType = IME_FILTER_NUMBER;

						// ASCII plus NUMBER builds "^[!-/:-~0-9]*$". Together these ranges cover
						// every printable ASCII character except space.
						m_fillter = "";
	
						if ( (opt.filterType & IME_FILTER_ASCII) != 0 )
							m_fillter += "!-/:-~" ;
	
						if ( (opt.filterType & IME_FILTER_NUMBER) != 0 )
							m_fillter += "0-9";
	
						if ((opt.filterType & IME_FILTER_KR) != 0)
							m_fillter += "ㄱ-ㅣ가-힣";
	
						if (opt.filterType != IME_FILTER_NONE)
						{
							m_fillter = "^["+m_fillter+"]*$";
	
							// Create the InputFilter with the specified "Pattern" string.
							m_filters[0] = new InputFilter()  {
								@Override
								public CharSequence filter(CharSequence source, int start,int end, Spanned dest, int dstart, int dend) {
									// 허용 패턴에 맞지 않는 입력은 버린다.
									Pattern ps = Pattern.compile(m_fillter);
									Matcher pm = ps.matcher(source);
	
									if (!pm.matches())
										return "";
									else
										return null;
								}
							};
	
							// Set the filters to the EditText view.
							m_TextField.setFilters(m_filters);
						}
						else
							m_TextField.setFilters(new InputFilter[0]); // 이전 필터 해제
	
						//-- END of InputFilter Block -------------------------------------
	
						m_TextField.setText(""); //< clear
						// The text-changed listener was removed before these setup steps and is
						// added back only afterwards, so clearing the field and appending opt.text
						// are not reported to textInputWraper.
						m_TextField.setInputType(opt.inputType);
						m_TextField.setImeOptions(opt.imeOption);
						m_TextField.setMaxLines(opt.maxLine);
						m_TextField.append(opt.text);
	
						textInputWraper.initialize(opt.bufferSize, opt.imeOption,opt.charsetName);
						// 리스너와 각종 이벤트를 초기화한다.
						m_TextField.addTextChangedListener(textInputWraper);
						m_TextField.setOnEditorActionListener(textInputWraper);
						m_TextField.setOnFocusChangeListener(textInputWraper);
	
						/////////////////////////////////////////////////////////
						// OPEN IME keyboard
						/////////////////////////////////////////////////////////
	
						InputMethodManager imm = (InputMethodManager)m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(m_TextField, InputMethodManager.SHOW_FORCED);
						m_TextField.requestFocus();
	
						TextInputWraper.setShowIME( true );
	
						break;
		          	}
	
					case TextInputWraper.HANDLER_CLOSE_KEYBOARD: // 키보드 닫기
					{
						// The listener stays detached until the next open request adds it back.
						m_TextField.removeTextChangedListener(textInputWraper);
	
						try
						{
							InputMethodManager imm = (InputMethodManager) surfaceView
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(m_TextField.getWindowToken(),
									0);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
	
						surfaceView.requestFocus();
	
						TextInputWraper.setShowIME(false);
						m_TextField.setVisibility(View.VISIBLE);
						
						Cocos2dxActivity.DEBUG_LOG("TextInputWraper", "HANDLER_CLOSE_KEYBOARD");
						
						break;
					}
				}
			}
		};
	}

	public static GLSurfaceView getInstance()
	{
		return surfaceView;
	}

	public static void sendMessage(Message msg)
	{
		// This uses the handler of the most recently constructed view, and it fails with
		// NullPointerException if no view has been built yet.
		surfaceView.handler.sendMessage(msg);
	}

	public static EditText getTextField() 
	{
		return m_TextField;
	}
	
	public void setTextField(EditText view) 
	{
		m_TextField = (NEditText) view;
		// A height of zero with zero weight keeps the field out of sight while it can still take
		// IME input.
		m_TextField.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0, 0) );
		surfaceView.requestFocus();
		// At setup this sends one open request, with an ASCII filter and IME_ACTION_DONE, followed
		// by one close request.
		TextInputWraper.openIMEKeyboard( "", 10, 1, IME_FILTER_ASCII, EditorInfo.IME_ACTION_DONE, InputType.TYPE_CLASS_TEXT, "utf-8" );
		m_TextField.setVisibility(View.INVISIBLE);
		TextInputWraper.closeIMEKeyboard();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 로딩바 가 있을 때는 입력 불가
		if (NativePopUp.isShowProgressBar() == true)
		{
			return false;
		}
		else if(event.getPointerCount() > 5)
		{
			return false;
		}
		else
		{
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					int count = event.getPointerCount();
					// The pointer index lives in the action's high bits, so action 0x0105 (pointer
					// down for index 1) shifted right by 8 gives 1, and a plain ACTION_DOWN gives
					// 0.
					int index = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					float x = event.getX(index);
					float y = event.getY(index) + Cocos2dxActivity.touchScreenHeight;
					Native.touchesBegin(count, index, x, y);
					break;
				} 
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				{
					int count = event.getPointerCount();
					int index = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					float x = event.getX(index);
					float y = event.getY(index) + Cocos2dxActivity.touchScreenHeight;
					Native.touchesEnd(count, index, x, y);
					break;
				} 
				// Move and cancel send every pointer's coordinates, while begin and end send only
				// the pointer that changed.
				case MotionEvent.ACTION_MOVE:
				{
					int count = event.getPointerCount();
					float[] x = new float[count];
					float[] y = new float[count];

					for (int index = 0; index < count; index++)
					{
						x[index] = event.getX(index);
						y[index] = event.getY(index) + Cocos2dxActivity.touchScreenHeight;
					}

					Native.touchesMoveArray(count, x, y);
					break;
				} 
				case MotionEvent.ACTION_CANCEL:
				{
					int count = event.getPointerCount();
					float[] x = new float[count];
					float[] y = new float[count];

					for (int index = 0; index < count; index++)
					{
						x[index] = event.getX(index);
						y[index] = event.getY(index) + Cocos2dxActivity.touchScreenHeight;
					}

					Native.touchesCancelArray(count, x, y);
					break;
				}
			}

			// Every other action is still reported as consumed, even though no Native call is made
			// for it.
			return true;
		}
	}
}
