/*
 * Robolectric tests for touch, text input and text conversion, checked through the engine call log
 * that engine() and lastEngineCall() read. touch() builds a MotionEvent with the given action and
 * pointer count and sends it to the game view. openKeyboard() opens the input field with a byte
 * limit, filter type, input type and charset, and returns the field for typing.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

/** Jobs 3, 4 and 5: touch, text input, text conversion. */
public class InputTest extends GameTestBase {
	private static final int DONE = EditorInfo.IME_ACTION_DONE;

	private boolean touch(int action, int pointers) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + i;
			coords[i].y = 20;
		}
		return GLSurfaceView.getInstance().onTouchEvent(MotionEvent.obtain(0, 0, action, pointers, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchesReachTheEngineOffsetByTouchScreenHeight() {
		// Pointer i sits at x = 10 + i, and y is reported plus touchScreenHeight, so y 20 becomes
		// 25 in every expected call. The field is reset in finally because it is static and shared
		// by later tests.
		Cocos2dxActivity.touchScreenHeight = 5;
		try {
			assertTrue(touch(MotionEvent.ACTION_DOWN, 1));
			assertEquals("Native.touchesBegin(1, 0, 10, 25)", lastEngineCall());
			// Pointer-down carries the pointer index in the action bits, and index 1 is reported
			// as id 1 at x 11.
			touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
			assertEquals("Native.touchesBegin(2, 1, 11, 25)", lastEngineCall());
			touch(MotionEvent.ACTION_MOVE, 2);
			assertEquals("Native.touchesMoveArray(2, 10,25 11,25)", lastEngineCall());
			touch(MotionEvent.ACTION_UP, 1);
			assertEquals("Native.touchesEnd(1, 0, 10, 25)", lastEngineCall());
			touch(MotionEvent.ACTION_CANCEL, 1);
			assertEquals("Native.touchesCancelArray(1, 10,25)", lastEngineCall());
		} finally {
			Cocos2dxActivity.touchScreenHeight = 0;
		}
	}

	@Test
	public void touchesAreIgnoredWhileTheProgressBarShowsOrWithMoreThanFivePointers() {
		int calls = engine().size();
		// Six pointers are more than the view takes, so the event is refused. A shown progress bar
		// refuses even a single down, and neither event reaches the engine.
		assertFalse(touch(MotionEvent.ACTION_MOVE, 6));
		NativePopUp.m_progress = new ProgressBar(activity);
		assertFalse(touch(MotionEvent.ACTION_DOWN, 1));
		assertEquals(calls, engine().size());
	}

	private EditText openKeyboard(int bufferSize, int filterType, int inputType, String charset) {
		TextInputWraper.openIMEKeyboard("", bufferSize, 1, filterType, DONE, inputType, charset);
		idle();
		return GLSurfaceView.getTextField();
	}

	@Test
	public void typedTextGoesToTheEngineAndDoneClosesTheKeyboard() {
		EditText field = openKeyboard(10, 0, InputType.TYPE_CLASS_TEXT, "euc-kr");
		assertTrue(TextInputWraper.isShowIME());
		field.append("a가");
		// The text is three bytes in euc-kr, one for the letter and two for the Hangul syllable,
		// and it is sent as hex.
		assertEquals("Native.inputText(3, 61b0a1)", lastEngineCall());

		field.onEditorAction(DONE);
		// Done is forwarded to the engine as a key code; the keyboard closes only after the main
		// looper runs.
		assertEquals("Native.keyBegin(4095)", lastEngineCall());
		idle();
		assertFalse(TextInputWraper.isShowIME());
	}

	@Test
	public void textIsCutUnderTheByteLimit() {
		EditText field = openKeyboard(4, 0, InputType.TYPE_CLASS_TEXT, "utf-8");
		field.append("abc");
		assertEquals("Native.inputText(3, 616263)", lastEngineCall());
		// The limit is 4 bytes and three are already used, so the further letters are rejected and
		// the engine gets no new call.
		field.append("defgh");
		assertEquals("abc", field.getText().toString());
		assertEquals("Native.inputText(3, 616263)", lastEngineCall());
		// Each of these syllables takes three bytes in utf-8, so only the first fits under four.
		field.setText("가나");
		assertEquals("가", field.getText().toString());
	}

	private String typed(EditText field, String text) {
		field.setText("");
		field.append(text);
		return field.getText().toString();
	}

	@Test
	public void inputIsFilteredByFilterAndInputType() {
		// Filter 1 accepts only digits. Filter 4 accepts Hangul but drops Latin letters, except
		// with a numeric or email input type, where those characters pass and Hangul is dropped.
		EditText field = openKeyboard(100, 1, InputType.TYPE_CLASS_TEXT, "utf-8");
		assertEquals("", typed(field, "a"));
		assertEquals("12", typed(field, "12"));

		field = openKeyboard(100, 4, InputType.TYPE_CLASS_TEXT, "utf-8");
		assertEquals("", typed(field, "a"));
		assertEquals("한글", typed(field, "한글"));

		field = openKeyboard(100, 4, InputType.TYPE_CLASS_NUMBER, "utf-8");
		assertEquals("", typed(field, "한"));
		assertEquals("7", typed(field, "7"));

		field = openKeyboard(100, 4, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "utf-8");
		assertEquals("", typed(field, "한"));
		assertEquals("a@b.c1", typed(field, "a@b.c1"));
	}

	@Test
	public void ksTextIsConvertedToUnicode() throws Exception {
		byte[] ks = "가a".getBytes("KSC5601");
		NativeCall.KStoUnicode(ks);
		// KStoUnicode sends the characters as hex UTF-16, two bytes each, so two characters give
		// eight hex digits.
		assertEquals("Native.KStoUnicode(ac000061)", lastEngineCall());
		assertEquals("가a", NativeCall.toUnicode(ks));
		assertArrayEquals("가".getBytes("UTF-8"), NativeCall.string2string("가".getBytes("EUC-KR"), "EUC-KR", "UTF-8"));
	}

	@Test
	public void badTextConvertsToNull() {
		NativeCall.KStoUnicode(null);
		assertEquals("Native.KStoUnicode(null)", lastEngineCall());
		assertNull(NativeCall.toUnicode(null));
		assertNull(NativeCall.string2string(null, "UTF-8", "UTF-8"));
		// A null array or an unknown charset yields null rather than an exception.
		assertNull(NativeCall.string2string(new byte[] { 1 }, "no-such-charset", "UTF-8"));
	}
}
