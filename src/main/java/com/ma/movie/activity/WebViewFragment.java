package com.ma.movie.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;

/**
 * Shows the page of the "url" argument; "webCanZoom" tells whether it can be zoomed.
 */
public class WebViewFragment extends Fragment {
  WebView webView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    boolean canZoom = args.getBoolean("webCanZoom");
    webView = new WebView(getActivity());
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(canZoom);
    settings.setBuiltInZoomControls(canZoom);
    // follow links inside this view instead of a browser
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(args.getString("url"));
    return webView;
  }

  /** The share data handed in with the arguments, or null. */
  public Serializable getShareData() {
    return getArguments().getSerializable("shareData");
  }

  public void reload() {
    webView.reload();
  }

  public boolean canGoBack() {
    return webView.canGoBack();
  }

  public void goBack() {
    webView.goBack();
  }

  public void setPaused(boolean paused) {
    if (paused) {
      webView.onPause();
    } else {
      webView.onResume();
    }
  }

  public void destroyWebView() {
    webView.destroy();
  }
}
