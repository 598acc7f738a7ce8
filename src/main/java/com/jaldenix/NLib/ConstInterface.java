/*
 * Shared integer constants for the NLib classes: one server host with a port per carrier name,
 * common result codes, and error codes grouped into families by their top byte. Classes such as
 * Device implement the interface so they can use these names without a prefix. Packet error codes
 * are built by OR-ing a low code into MORI_ERROR_CODE. For example, 0x0001000C | 0xF0000000 gives
 * 0xF001000C. Because the top bit is set, every family code is a negative Java int: 0xF0000000 is
 * -268435456.
 */
package com.jaldenix.NLib;

public interface ConstInterface {

	/**
	 * A single host serves all carriers, and the port is picked by the carrier suffix: KT 30608,
	 * LG 30609, SK 30607.
	 */
	public static final String SERVER_IP			= "203.0.113.10";
	public static final int SERVER_PORT_KT			= 30608;
	public static final int SERVER_PORT_LG			= 30609;
	public static final int SERVER_PORT_SK			= 30607;

	// 에러관련
	// -1 : 실패
	// 0 : 취소
	// 1 : 성공
	public static final int INVALID					= -1;
	
	//공용 에러 관련
	public static final int ERROR_SUCCESS							= 1;
	/**
	 * ERROR_ERROR has the same value as INVALID, so either name matches a -1 result.
	 */
	public static final int ERROR_CANCLE							= 0;
	public static final int ERROR_ERROR								= -1;

	//모리소프트 에러 코드
	public static final int MORI_ERROR_CODE							= 0xF0000000;
	/**
	 * A class value sits in bits 16 to 23, below the family byte. The packet codes below all carry
	 * this 0x0001 in that position.
	 */
	public static final int MORI_ERROR_CLASS_PACKET					= 0x00010000;

	// SK
	public static final int SK_ERROR_CODE							= 0xFA000000;
	/**
	 * This class value is zero, so OR-ing it into SK_ERROR_CODE leaves 0xFA000000 unchanged.
	 */
	public static final int SK_ERROR_CLASS_IAPLib					= 0x00000000;

	// KT
	public static final int KT_ERROR_CODE							= 0xFB000000;
	/**
	 * Each class sets only bits 16 to 18, so OR-ing one with KT_ERROR_CODE keeps both parts. For
	 * example, KT_ERROR_CODE_C gives 0xFB030000.
	 */
	public static final int KT_ERROR_CODE_A							= 0x00010000;
	public static final int KT_ERROR_CODE_B							= 0x00020000;
	public static final int KT_ERROR_CODE_C							= 0x00030000;
	public static final int KT_ERROR_CODE_D							= 0x00040000;
	public static final int KT_ERROR_CODE_E							= 0x00050000;

	//LG
	public static final int BILLCOM_ERROR_MASK						= 0xFB000000;
	/**
	 * Only the low byte, 1 to 3, tells these three apart. They sit under the 0xFB000000 prefix
	 * that KT_ERROR_CODE also uses.
	 */
	public static final int BILLCOM_CONNECT							= 0xFB000001;
	public static final int BILLCOM_ERR_WEITE						= 0xFB000002;
	public static final int BILLCOM_ERR_READ						= 0xFB000003;

	//SK IAPLib 관련
	public static final int SK_IAPLib_CANCLE						= 0xFA000000;	//결제 성공 후 취소 또는 다른 비정상 상태
	/**
	 * All codes here share the 0xFA top byte of SK_ERROR_CODE, and their low 16 bits run
	 * consecutively from 0x07CF (INIT) to 0x07D7 (ITEMAUTH).
	 */
	public static final int SK_IAPLib_HND_ERR_AUTH					= 0xFA0007D0;	//인증실패
	public static final int SK_IAPLib_HND_ERR_INIT					= 0xFA0007CF;	//초기화실패
	public static final int SK_IAPLib_HND_ERR_ITEMINFO				= 0xFA0007D1;	//아이템정보조회실패
	public static final int SK_IAPLib_HND_ERR_ITEMQUERY				= 0xFA0007D2;	//아이템리스트조회실패
	public static final int SK_IAPLib_HND_ERR_ITEMPURCHASE			= 0xFA0007D3;	//아이템구매실패
	public static final int SK_IAPLib_HND_ERR_WHOLEQUERY			= 0xFA0007D4;	//전체구매내역조회실패
	public static final int SK_IAPLib_HND_ERR_DATA					= 0xFA0007D5;	//데이터조회실패
	public static final int SK_IAPLib_HND_ERR_USEQUERY				= 0xFA0007D6;	//이용권조회실패구매내역조회실패
	public static final int SK_IAPLib_HND_ERR_ITEMAUTH				= 0xFA0007D7;	//구매여부확인실패

	//모리소프트 패킷 에러 코드
	public static final int ERROR_JALDENIX_PACKET_CMD				= 0x0001000C | MORI_ERROR_CODE;
	/**
	 * Each value ORs its low code into MORI_ERROR_CODE. For example, ERROR_JALDENIX_PACKET_101_10
	 * is 0x0001000A | 0xF0000000 = 0xF001000A.
	 */
	public static final int ERROR_JALDENIX_PACKET_VER				= 0x0001000B | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101				= 0x00010000 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_2				= 0x00010002 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_3				= 0x00010003 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_4				= 0x00010004 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_5				= 0x00010005 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_6				= 0x00010006 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_7				= 0x00010007 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_8				= 0x00010008 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_9				= 0x00010009 | MORI_ERROR_CODE;
	public static final int ERROR_JALDENIX_PACKET_101_10			= 0x0001000A | MORI_ERROR_CODE;

	// 크로코다일용 인풋 코드
	public static final int KEY_INPUT_COMPLETE 						= 0x00000FFF;
}
