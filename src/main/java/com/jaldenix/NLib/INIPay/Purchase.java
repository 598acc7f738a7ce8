package com.jaldenix.NLib.INIPay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jaldenix.NLib.Device;

import java.net.URLEncoder;

public class Purchase extends Activity {	
	
	private static final int DIALOG_PROGRESS_WEBVIEW = 0;
    private static final int DIALOG_ISP = 2;
    
    WebView webview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String P_MID		= "YOUR_MERCHANT_ID";
        String P_MNAME		= "(주)예시상점";
        String P_MOBILE		= Device.getPhoneNumber();
        
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and the activity closes at once.
        if( bundle != null ){
        	
        	boolean bTest	= bundle.getBoolean("Test");
        	String GAME_ID	= bundle.getString("GAME_ID");
        	String P_GOODS	= bundle.getString("P_GOODS");
        	String P_AMT	= bundle.getString("P_AMT");
        	
        	// Test mode swaps in the test merchant ID; every other parameter stays the same.
        	if( bTest )
        		P_MID		= "INIpayTest";
        	
        	webview = new WebView(this);
        	webview.setWebChromeClient(new WebChromeClient());
        	webview.setWebViewClient(new PurchaseWebViewClient());
        	
        	WebSettings webSettings = webview.getSettings();
        	webSettings.setJavaScriptEnabled(true);
        	
        	// Each value is URL-encoded so that text with spaces or non-ASCII characters, such as
        	// the merchant name, survives as a query parameter.
        	String url = "http://www.shop.example:8080/INICIS/INIPayWeb.html?P_MID=" + 
			URLEncoder.encode(P_MID) + "&P_MNAME=" + 
			URLEncoder.encode(P_MNAME) + "&P_MOBILE=" + 
			URLEncoder.encode(P_MOBILE) + "&P_GOODS=" + 
			URLEncoder.encode(P_GOODS) + "&P_AMT=" +
			URLEncoder.encode(P_AMT) + "&GAME_ID=" +
			URLEncoder.encode(GAME_ID);
        	webview.loadUrl(url);
        	setContentView(webview);
        }
        else
        	finish();
    }

	@Override
    protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;

		// Dialogs are built by id through the activity's managed-dialog mechanism; unknown ids
		// fall back to the default handling.
		switch (id) {
		case DIALOG_PROGRESS_WEBVIEW:
	        ProgressDialog mProgressWebViewDlg = new ProgressDialog(this);
	        mProgressWebViewDlg.setMessage("Web page loading...\nPlease wait.");
	        mProgressWebViewDlg.setIndeterminate(true);
	        // Cancelable, so the user can dismiss the spinner; dismissing it does not touch the
	        // page load.
	        mProgressWebViewDlg.setCancelable(true);
	        dialog = mProgressWebViewDlg;
	        
	        break;

		case DIALOG_ISP:
			AlertDialog.Builder dialogISP = new AlertDialog.Builder(this);
	        dialog = dialogISP.setIcon(android.R.drawable.ic_dialog_alert).setTitle("알림").setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시오.\n취소를 누르면 결제가 취소 됩니다.").setPositiveButton("설치", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String ispUrl = "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp";
					// The install button loads the download page inside the same WebView instead
					// of leaving the activity.
					webview.loadUrl(ispUrl); 
				}
			}).setNegativeButton("취소", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(Purchase.this, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
			}).create();
			
			break;
			
		default:
			dialog = super.onCreateDialog(id);			
		}

		return dialog;
	}
	
	//////////////////////////////////////////////////////////
	public class PurchaseWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			boolean bReturn = false; // Once again using the WebView.
			
			Log.d("<sonnbk>", "####URL:" + url);
			
			if(	url.startsWith("http://") || 
				url.startsWith("https://") ||
				url.startsWith("javascript:") ){
				
				view.loadUrl(url);				
				bReturn = false;
			}
			else{
					
				Uri uri = Uri.parse(url);		
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
				
				try
				{
					startActivity(intent);
					
					// The purchase screen closes only after a successful handoff to one of these
					// two schemes; the prefix check is case-sensitive.
					if( url.startsWith("ispmobile://") || 
						url.startsWith("INIPayResultActivity://"))
						finish();
				}
				catch (ActivityNotFoundException e) {
				}
										
				// True in every non-web case, even when no app could take the intent, so the
				// WebView stays on its current page.
				bReturn = true;
			}
			
			return bReturn;
		}
		
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			
			try{ showDialog(DIALOG_PROGRESS_WEBVIEW); }catch(Exception e) { }
		};
		
		public void onPageFinished(WebView view, String url) {
			
			try{ 
				dismissDialog(DIALOG_PROGRESS_WEBVIEW); 
				// removeDialog drops the cached instance, so the next page start builds a fresh
				// progress dialog through onCreateDialog.
				removeDialog(DIALOG_PROGRESS_WEBVIEW);
			}catch(Exception e) { }
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {     
			
			// The error page shows the error code and description as UTF-8 HTML in place of the
			// failed page.
			String summary = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>" +     
					"요청실패 : (" + errorCode + ")" + description  +      
					"</body></html>";      
			view.loadData(summary, "text/html", "utf-8");        
		}  
	};
}
