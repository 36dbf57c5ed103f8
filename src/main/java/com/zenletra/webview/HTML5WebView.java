package com.zenletra.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenletra.mickymouse.R;

/**
 * A WebView for the embedded player. getLayout() is the view to add to a screen: it holds this
 * WebView and, while the page shows a video fullscreen, that custom view in its place.
 */
public class HTML5WebView extends WebView {

	private FrameLayout mLayout;
	private FrameLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private MyWebChromeClient mWebChromeClient;

	@SuppressLint("SetJavaScriptEnabled")
	public HTML5WebView(Context context) {
		super(context);
		mLayout = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.custom_screen, null);
		mContentView = (FrameLayout) mLayout.findViewById(R.id.main_content);
		mCustomViewContainer = (FrameLayout) mLayout
				.findViewById(R.id.fullscreen_custom_content);
		mContentView.addView(this);

		// The embedded player needs JavaScript; a plain WebViewClient keeps page loads here.
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	public boolean inCustomView() {
		return mCustomView != null;
	}

	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mCustomView = view;
			mCustomViewCallback = callback;
			mContentView.setVisibility(View.GONE);
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			if (mCustomView == null) {
				return;
			}
			mCustomViewContainer.removeView(mCustomView);
			mCustomViewContainer.setVisibility(View.GONE);
			mCustomView = null;
			mCustomViewCallback.onCustomViewHidden();
			mContentView.setVisibility(View.VISIBLE);
		}
	}
}
