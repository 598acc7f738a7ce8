/*
 * Static bridge that the native engine calls for platform services. It opens URIs, store pages,
 * purchase screens and a web popup through intents, drives vibration, converts KSC5601 text, and
 * forwards music, sound and streaming calls to player objects. initialize must run first: it
 * stores the activity that every startActivity here uses, and it creates the vibrator, Sound and
 * BackGroundMusic objects that the delegating methods call without null checks. The streaming
 * players are instead created lazily on first use.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.jaldenix.NLib.Android.Purchase;
import com.jaldenix.NLib.KT.ArmService;
import com.jaldenix.NLib.SK.ChargeActivity;
import com.jaldenix.NLib.Sound.BackGroundMusic;
import com.jaldenix.NLib.Sound.Sound;
import com.jaldenix.NLib.Streaming.StreamingDownload;
import com.jaldenix.NLib.Streaming.StreamingMediaPlayer;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCall {

	/**
	 * Gates System.gc() in gc(). initialize sets it and appExit clears it, so after exit begins,
	 * gc() only logs.
	 */
	public static boolean s_bGC =  true;

	static final String TAG = "NativeCall";
	public static long animationInterval = 16666666;
	public static final long NANOSECONDSPERMINISECOND = 1000000;
	public static final long NANOSECONDSPERSECOND = 1000000000;

	private static Cocos2dxActivity m_Activity;
	private static Vibrator vibrator = null;
	private static Sound sound = null;
	private static BackGroundMusic bgm = null;
	private static StreamingDownload streamingDownload = null;
	private static StreamingMediaPlayer streamingPlayer = null;

	static void DEBUG_LOG( String msg )
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	/**
	 * Calling this again replaces the activity and builds new Sound and BackGroundMusic objects,
	 * and it re-enables gc().
	 */
	public static void initialize( Cocos2dxActivity activity )
	{
		s_bGC = true;
		m_Activity = activity;
		vibrator = (Vibrator)activity.getSystemService( Context.VIBRATOR_SERVICE );

		sound = new Sound();
		bgm = new BackGroundMusic();
		System.gc();
	}

	public static void setAnimationInterval(double interval) {
		// Seconds are scaled to nanoseconds and truncated, e.g. 1/30.0 × 1,000,000,000 becomes
		// 33333333 after the cast.
		animationInterval = (long)(interval * NANOSECONDSPERSECOND);
	}

	public static void gc()
	{
		if (s_bGC)
			System.gc();

		// This logs at error level on every call, even when s_bGC has turned collection off.
		Log.e(TAG, "GC");
	}

	public static void appExit()
	{
		// Collects once more before clearing s_bGC, so gc() calls made during shutdown skip
		// collection.
		System.gc();
		s_bGC = false;
		Native.finsh();
	}

	public static void WebLink(String uri)
	{
		// The system picks the handler for the URI; if no app handles it, startActivity throws
		// ActivityNotFoundException to the caller.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri url = Uri.parse(uri);
		intent.setData(url);
		m_Activity.startActivity(intent);
	}

	public static void playVibrator( int ms )
	{
		// Vibrator patterns alternate off and on durations, so playVibrator(200) gives {0, 200}
		// and starts at once. Repeat index 1 loops back to the on segment, so vibration continues
		// until stopVibrator cancels it.
		long[] pattern = new long[2];
		pattern[1] = ms;
	    vibrator.vibrate(pattern, 1);
	}


	public static void stopVibrator()
	{
		vibrator.cancel();
	}

	/**
	 * KSC5601 bytes are decoded by toUnicode and re-encoded as big-endian UTF-16 with no
	 * byte-order mark. Each path, including null input, ends in one Native.KStoUnicode call, with
	 * null on failure.
	 */
	public static void KStoUnicode( byte[] str )
	{
		String strUnicode = toUnicode( str );
		if( strUnicode == null )
		{
		    Native.KStoUnicode(null);
		    return;
		}

		byte[] byUnicode;
		try
		{
			byUnicode = strUnicode.getBytes("UTF-16BE");
			Native.KStoUnicode(byUnicode);
		} catch (UnsupportedEncodingException e)
		{
			Log.e("KStoUnicode", "UnsupportedEncodingException2", e);
			e.printStackTrace();
			Native.KStoUnicode(null);
		}
	}

	/**
	 * Returns null for a null array or when the runtime lacks the KSC5601 charset, so callers must
	 * accept null.
	 */
	public static String toUnicode( byte[] str )
	{
		String strUnicode = null;
		if( str == null )
		{
		    return null;
		}
		try
		{
			strUnicode = new String(str, "KSC5601");
		} catch (UnsupportedEncodingException e)
		{
			Log.e("toUnicode", "UnsupportedEncodingException1", e);
			e.printStackTrace();
		    return null;
		}

		return strUnicode;
	}


	/**
	 * Decodes with the source charset, then encodes with the target charset. Both steps share one
	 * catch, so null text or an unsupported name on either side yields null. Characters the target
	 * cannot represent are replaced rather than reported.
	 */
	public static byte[] string2string( byte[] text, String srcCharsetName, String dstCharsetName )
	{

		byte[] byteArray = null;

		if( text == null )
		{
			Log.e(TAG, "string2string: text data is null");
			return null;
		}
		try
		{
			// 원본 문자셋의 바이트배열을 Unicode문자열로 넣는다.
			String strUnicode = new String(text, srcCharsetName);

			// Unicode문자열을 대상 문자셋의 바이트배열로 받아들인다.
			byteArray = strUnicode.getBytes(dstCharsetName);
		} catch (UnsupportedEncodingException e)
		{
			Log.e(TAG, "UnsupportedEncodingException1", e);
			e.printStackTrace();
		}

		return byteArray;
	}

	public static void streamingDownload(final String url, final String savePath, final String filename, final int totalSize)
	{
	    if( streamingDownload == null ) {
	    	streamingDownload = new StreamingDownload();
	    }
	    streamingDownload.download(url, savePath, filename, totalSize);
	}

	public static void streamingPlay(final String mediaUrl, final String path, final String filename, final int streamBufferSizeKB)
	{
	    if( streamingPlayer == null ) {
	    	streamingPlayer = new StreamingMediaPlayer();
	    }
	    streamingPlayer.start(mediaUrl, path, filename, streamBufferSizeKB);
	}

	public static void streamingStop()
	{
	    // Stop and the playing query also create a player if none exists, so they never
	    // dereference null when nothing has started.
	    if( streamingPlayer == null ) {
	    	streamingPlayer = new StreamingMediaPlayer();
	    }
	    streamingPlayer.stop();
	}

	public static boolean streamingIsPlay()
	{
	    if( streamingPlayer == null ) {
	    	streamingPlayer = new StreamingMediaPlayer();
	    }
	    return streamingPlayer.isPlaying();
	}

	/**
	 * Holds LG_Purchase's copy of the outgoing packet. It is public and static, so it stays
	 * reachable from outside this class after the activity starts.
	 */
	public static byte[] sendPacketData = null;

	public static void KT_KAFinitialize(boolean bCopyRight) {
	    ArmService.runArmService();
	}

	public static void KT_Link( final String CONNTENT_TYPE, final String P_TYPE, final String PID, final boolean IS_ADULT )
	{
		// The intent names only a MIME type and no component, so the system chooses the receiving
		// app; N_ID is always sent empty.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
		intent.putExtra("CONTENT_TYPE", CONNTENT_TYPE);
		intent.putExtra("P_TYPE", P_TYPE);
		intent.putExtra("P_ID", PID);
		intent.putExtra("N_ID", "");
		if( IS_ADULT )
		{
			intent.putExtra("IS_ADULT", "IS_ADULT");    		//성인물일경우 extra 추가 해주세요.
		}
		m_Activity.startActivity(intent);
	}

    public static void LG_checkCopyRight(final String aid) {
    	com.jaldenix.NLib.LG.ArmService.runArmService(aid);
	}

    public static void SK_checkCopyRight(final String aid) {
    	com.jaldenix.NLib.SK.ArmService.runArmService(aid);
	}

    public static void SK_Link(final String PID) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        intent.setAction("COLLAB_ACTION");
        // The URI extra is sent as default-charset bytes, e.g. PID 123 becomes PRODUCT_VIEW/123/0.
        intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + PID + "/0").getBytes());
        intent.putExtra("com.skt.skaf.COL.REQUESTER", "A00Z00040");
        m_Activity.startActivity(intent);
    }


	/**
	 * These BGM and sound methods forward straight to the objects that initialize created and add
	 * no checks of their own.
	 */
	public static boolean loadBGM( final String name )
	{
		return bgm.loadBackgroundMusic(name);
	}

	public static void playBGM(boolean bReplay)
	{
		bgm.playBackgroundMusic(bReplay);
	}

	public static void playBGM(String pszFilePath,boolean bLoop)
	{
		bgm.playBackgroundMusic(pszFilePath,bLoop);
	}

	public static void stopBGM()
	{
		// Stopping also calls release on the same bgm object, which stays in use for later BGM
		// calls.
		bgm.stopBackgroundMusic();
		bgm.release();
	}

	public static void setBGMVolume(float volume)
	{
		bgm.setBackgroundVolume(volume);
	}

	public static float getBGMVolume()
	{
		return bgm.getBackgroundVolume();
	}

	public static boolean pauseBGM()
	{
		return bgm.pauseBackgroundMusic();
	}

	public static boolean resumeBGM()
	{
		return bgm.resumeBackgroundMusic();
	}

	public static boolean isBGMPlaying()
	{
		return bgm.isBackgroundMusicPlaying();
	}

	public static int loadSound( final String name )
	{
		return sound.preloadSound(name);
	}


	public static float getVolumeSound()
	{
		return sound.getSoundVolume();
	}

	public static void playSound(String pszFilePath,boolean bLoop)
	{
		sound.playSound(pszFilePath, bLoop);
	}

	public static void setVolumeSound(float volume)
	{
		sound.setSoundVolume(volume);
	}

	public static void stopSound( final String name )
	{
		sound.stopSound(name);
	}

	public static boolean unloadSound( final String name )
	{
		return sound.unloadSound(name);
	}

	public static void releaseSoundAll()
	{
		sound.release();
	}

	// 사운드 정지
	public static void loadPlayStop( final String name )
	{
		sound.stopSound(name);
	}

	// 사운드 실행
	public static void loadPlaySound( final String name, float volume, boolean bLoop )
	{
		sound.loadPlaySound(name, volume, bLoop);
	}


	public static void SK_Purchase( final String AppID, final String PurchaseID, final String GameID )
	{
		// Passes a null ItemName, so the charge activity gets that extra with a null value.
		SK_Purchase(AppID, PurchaseID, GameID, null);
	}

	public static void SK_Purchase( final String AppID, final String PurchaseID, final String GameID, final String ItemName )
	{
	 	Intent intent = new Intent(m_Activity, ChargeActivity.class);
	 	intent.putExtra("AppID", AppID);
	   	intent.putExtra("ChargePID", PurchaseID);
	   	intent.putExtra("GameID", GameID);
	   	intent.putExtra("ItemName", ItemName);
		m_Activity.startActivity(intent);
	}

	public static void KT_Purchase( final String AppID, final String PurchaseID, final String GameID ) {

		Intent intent = new Intent(m_Activity, com.jaldenix.NLib.KT.ChargeActivity.class);
		intent.putExtra("AppID", AppID);
		// This path sends the purchase id under ChargeID rather than ChargePID.
		intent.putExtra("ChargeID", PurchaseID);
		m_Activity.startActivity(intent);
	}

	public static void LG_Purchase( String ip, int port, final String AppID, final String ItemName,  byte[] sendDataArr ) {

		// The caller's array is copied before the activity starts, so later changes to sendDataArr
		// don't reach sendPacketData. A null array throws here before any intent is sent.
		sendPacketData = null;
		sendPacketData = new byte[sendDataArr.length];
		System.arraycopy(sendDataArr, 0, sendPacketData, 0, sendDataArr.length);

		 Intent intent = new Intent(m_Activity, com.jaldenix.NLib.LG.ChargeActivity.class);
		 intent.putExtra("AppID", AppID);
		 intent.putExtra("ItemName", ItemName);
		 intent.putExtra("IP", ip);
		 intent.putExtra("PORT", port);

		 m_Activity.startActivity(intent);
	}

	public static void AD_Purchase( byte[] productId, byte[] itemName )
	{
		// Both arrays are decoded via toUnicode; a null or undecodable one is passed on as a null
		// string. The prompt and the OK/Cancel labels are fixed Korean text.
		String strTitle = toUnicode(itemName);
		String strMsg = "이상품을 구입하시겠습니까?";
		String strBtnName1 = "확인";
		String strBtnName2 = "취소";
		String strProductId = toUnicode(productId);

		Log.d(TAG, "PurchaseID: " + strProductId);

	    Purchase.runPurchaseService(strTitle, strMsg, strBtnName1, strBtnName2, strProductId);
	}

	public static void INICIS_Purchase( final boolean bTest, final String gameID, final String ItemName, final int price )
	{
		 Intent intent = new Intent(m_Activity, com.jaldenix.NLib.INIPay.Purchase.class);
		 intent.putExtra("Test", bTest );
		 intent.putExtra("GAME_ID", gameID );
		 intent.putExtra("P_GOODS", ItemName );
		 // The price travels as a decimal string, e.g. 1000 becomes "1000".
		 intent.putExtra("P_AMT", "" + price );
		 m_Activity.startActivity(intent);
	}

	public static void createDialogWebview( String url, final int width, final int height)
	{

		String strTMPLow = url.toLowerCase();
		if( url.toLowerCase().startsWith("file:///") )
		{
			url = "file:///android_asset/" + url.substring(8);
		}
		else if( !strTMPLow.startsWith("http://") && !strTMPLow.startsWith("https://") )
		{
			url = "http://" + url;
		}

		Intent intent = new Intent(m_Activity, WebPopUpDialog.class);
		intent.putExtra("URL", url);
		intent.putExtra("WIDTH", width);
		intent.putExtra("HEIGHT", height);
		m_Activity.startActivity(intent);
	}



}
