package com.jaldenix.NLib;

import android.text.InputType;

public interface NInputType extends InputType {

	/**
	 * Custom values 0x0A-0x0D overlap the variation bits that InputType pairs with a class, rather
	 * than being real classes.
	 */
	public static final int TYPE_CLASS_TEXT_KR = 0x000A;	// 한국어 텍스트 입력
	
	public static final int TYPE_CLASS_TEXT_EN = 0x000B;	// 영어 텍스트 입력

	public static final int TYPE_CLASS_TEXT_JP = 0x000C;	// 일본어 텍스트 입력

	public static final int TYPE_CLASS_TEXT_CN = 0x000D;	// 중국어
}
