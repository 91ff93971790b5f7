/*
 * Shows the help page from the app assets in a WebView with JavaScript enabled. It picks the
 * French page when the device language is French and the English page otherwise.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

import java.util.Locale;

public class Help extends ActionBarActivity {
	private WebView webView;
	ActionBar ab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		ab = getSupportActionBar();
		ab.setTitle(getApplicationContext().getResources().getString(R.string.title_activity_help));
		// Initialize web view
		webView = (WebView)findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		loadHtmlFile();        
	}
	void loadHtmlFile() {

		// getLanguage gives a code such as "fr"; every language except "fr" falls through to the
		// English page.
		String lang = Locale.getDefault().getLanguage(); // For the help
		if (lang.equals("fr"))
		{
			webView.loadUrl("file:///android_asset/nback_fr.html");
		}
		else if (lang.equals("en"))
		{
			webView.loadUrl("file:///android_asset/nback.html");
		}
		else
		{
			webView.loadUrl("file:///android_asset/nback.html");
		}

	}

}
