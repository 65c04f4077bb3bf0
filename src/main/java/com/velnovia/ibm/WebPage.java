/*
 * Opens the URL passed as the "LURL" extra in a WebView and titles the screen from the "NO" extra.
 * JavaScript and DOM storage are enabled and MyWebViewClient is attached before openURL loads the
 * page. The client keeps followed links inside the same WebView and shows a progress dialog for
 * each page load, closing it when the page finishes.
 */
package com.velnovia.ibm;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class WebPage extends ActionBarActivity {
	WebView webview;
	String loadurl;
	String no = "no";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.premiumscreen);
		webview = (WebView) findViewById(R.id.webView1);
		loadurl = getIntent().getStringExtra("LURL");
		// Replaces the field's initial "no". The extra must be present, since equalsIgnoreCase is
		// then called on it.
		no = getIntent().getStringExtra("NO");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.search_result_title);
		TextView title = (TextView) findViewById(R.id.srt_title);
		final ImageView iconback = (ImageView) findViewById(R.id.imgback);

		// "1" in any case gives "MoreApps"; any other value gives "WebLink".
		if (no.equalsIgnoreCase("1"))
			title.setText("MoreApps");
		else
			title.setText("WebLink");

		iconback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fadeOinAndviewImage(iconback);
				finish();

			}
		});

		// Set before openURL, so the very first page also triggers onPageStarted and its dialog.
		webview.setWebViewClient(new MyWebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		openURL();
	}

	// fades the toolbar back icon in
	private void fadeOinAndviewImage(final ImageView imageView) {

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(300);

		fadeIn.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				imageView.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		imageView.startAnimation(fadeIn);
	}

	private void openURL() {

		webview.loadUrl(loadurl);
		webview.requestFocus();
	}

	public class MyWebViewClient extends WebViewClient {
		/**
		 * One dialog per client, reused for every page load.
		 */
		ProgressDialog dialog = new ProgressDialog(WebPage.this);

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			dialog.setMessage("Loading page...");
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			dialog.setCancelable(true);
			dialog.show();
			view.loadUrl(url);
			// Returning true after loading the URL here keeps navigation in this WebView instead
			// of handing it to another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The dialog is cancelable, so it may already be closed when the page finishes.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

}
