/*
 * Shows a web page in a popup activity of a given size. createDialogWebview normalizes the URL and
 * starts this activity with URL, WIDTH and HEIGHT extras. onCreate builds a vertical layout
 * holding a thin progress bar and a WebView. The bar is inserted at the top when a page starts and
 * removed when loading reaches 100. Any link navigation closes the popup, resumes the native timer
 * and hands the URL to NativeCall.WebLink. Without extras the activity finishes at once and
 * resumes the timer as well.
 */
package com.jaldenix.NLib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WebPopUpDialog extends Activity
{
	public static String TAG = "WebPopUpDialog"; 
	public static void createDialogWebview(String url, int width, int height)
	{
		String strTMPLow = url.toLowerCase();
		if (url.toLowerCase().startsWith("file:///"))
		{
			url = "file:///android_asset/" + url.substring("file:///".length());
		}
		else if (!strTMPLow.startsWith("http://") && !strTMPLow.startsWith("https://"))
		{
			url = "http://" + url;
		}

		Intent intent = new Intent(Cocos2dxActivity.m_Activity, WebPopUpDialog.class);
		intent.putExtra("URL", url);
		intent.putExtra("WIDTH", width);
		intent.putExtra("HEIGHT", height);
		Cocos2dxActivity.m_Activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// 팝업창 파라메터 읽어오기
		if (bundle != null)
		{
			int width = bundle.getInt("WIDTH");
			int height = bundle.getInt("HEIGHT");
			String strURL = bundle.getString("URL");
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 숨기기.
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// The container takes the width and height from the extras. A missing extra reads as
			// 0.
			LayoutParams ParamLayout = new LayoutParams(width, height); //  팝업창 컨테이너 레잉아웃.
			LayoutParams paramProgress = new LayoutParams(LayoutParams.MATCH_PARENT, 5); // 로딩바 높이 지정.
			final ProgressBar progress = new ProgressBar(Cocos2dxActivity.m_Activity, null, android.R.attr.progressBarStyleHorizontal);
			
			progress.setProgress(0);
			progress.setMax(100);
			WebView webview = new WebView(Cocos2dxActivity.m_Activity);

			// 로딩바 구현부분.
			webview.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int newProgress)
				{
					progress.setProgress(newProgress);

					// At 100 the callback sleeps 100 ms on its own thread before removing the bar
					// and resetting it to 0.
					if (newProgress >= 100)
					{
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						
						linearLayout.removeView(progress);
						progress.setProgress(0);
					}
				}
			});

			//  링크 인터셉터.
			webview.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Every link is intercepted. Returning true stops the WebView from loading it,
					// and the URL goes to native code after the popup closes.
					Native.timerResume();
					WebPopUpDialog.this.finish();
					NativeCall.WebLink(url);
					return true;
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					// The bar is added at the top only when it is not in the layout, so it is never
					// added twice.
					if(progress.getParent() == null)
					{
						progress.setProgress(0);
						linearLayout.addView(progress, 0, paramProgress);
					}
					
				}
			});

			// JavaScript is enabled so that scripted pages work inside the popup.
			webview.getSettings().setJavaScriptEnabled(true);

			webview.loadUrl(strURL);
			linearLayout.addView(webview);
			// The container is given the width and height from the extras as its layout
			// parameters.
			setContentView(linearLayout, ParamLayout);
		}
		else
		{
			// With no extras there is nothing to show, so the popup closes and the native timer is
			// resumed here.
			this.finish();

			Native.timerResume();
		}

	}

}
