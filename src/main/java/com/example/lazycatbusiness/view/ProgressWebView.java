/*
 * WebView with a 3 dp horizontal ProgressBar laid over its top edge. Its WebChromeClient updates
 * the bar as pages load, hides it at 100, and shows it again when a new load reports a lower
 * value.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.example.lazycatbusiness.util.DensityUtils;

/**
 * 顶部带加载进度条的 WebView：进度随网页加载更新，加载完成（100）后隐藏。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params placed at (0, 0), because WebView positions its child views that
		// way; the width fills the view.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(context, 3), 0, 0));
		addView(progressbar);
		// Set in the constructor; if a caller later sets another WebChromeClient, this one is
		// replaced and the bar stops updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					// A new page load starts below 100 again and brings the hidden bar back.
					if (progressbar.getVisibility() == GONE) {
						progressbar.setVisibility(VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
