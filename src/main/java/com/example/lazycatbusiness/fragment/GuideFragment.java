/*
 * Shows one page of the start-up guide: the image for its position and, on the third page, an
 * enter button that fades in. Page start and end are reported to Umeng analytics as the fragment
 * resumes and pauses.
 */
package com.example.lazycatbusiness.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 导航页
 */
public class GuideFragment extends Fragment implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "GuideFragment";
	private Context mContext;
	/** 启动引导图片 **/
	private ImageView iv_guide;
	private int pos = 0;
	private View view;
	private float xDown, yDown, xMove, yMove;
	/**
	 * pos indexes this array, so only positions 0 to 2 are valid.
	 */
	private int[] images = { R.drawable.navigator_img1,
			R.drawable.navigator_img2, R.drawable.navigator_img3 };

	private Button btComeIn;
	private boolean isFirstVisible = true;

	public GuideFragment() {
	}

	public GuideFragment(int position) {
		super();
		this.pos = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the last page, pos 2, shows the button, and only the first time it becomes visible.
		// The fade runs from fully transparent to opaque over 1500 ms.
		if (isVisibleToUser && isFirstVisible && pos == 2) {
			btComeIn.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1500);
			btComeIn.startAnimation(animation);
			isFirstVisible = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// A page the system rebuilds comes back through the empty constructor, with its arguments.
		pos = getArguments().getInt("position");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_guide, null);
		iv_guide = (ImageView) view.findViewById(R.id.iv_guide1);
		iv_guide.setBackgroundResource(images[pos]);
		btComeIn = (Button) view.findViewById(R.id.bt_come_in);
		btComeIn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd here pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("GuideFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_come_in:
			break;
		}
	}

}
