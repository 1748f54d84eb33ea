/*
 * Lets the user type an order keyword, keeps a history of past keywords and opens the order search
 * results screen. onCreate injects the views, then init reads the search_type extra and attaches
 * the text watcher, and then initView builds the history list only when that extra is
 * "orderManager". initView depends on that extra, so init must run first. A search stores its
 * keyword under "OrderkeyWords" only when the stored array does not already hold it. The list
 * footer clears that stored history.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.OrderSearchAdapter;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

public class SearchActivity extends BaseActivity{

	@ViewInject(R.id.search_left)
	private TextView search_left;
	
	@ViewInject(R.id.search_right)
	private ImageView search_right;
	
	@ViewInject(R.id.order_search_edit)
	private EditText order_search_edit;
	
	@ViewInject(R.id.order_search_layout)
	private LinearLayout order_search_layout;
	
	@ViewInject(R.id.order_search_history)
	private TextView order_search_history;
	
	@ViewInject(R.id.order_search_lv)
	private ListView order_search_lv;
	
	private OrderSearchAdapter mAdapter;
	
	
	private String comeFromType;
	private View view;
	
	/**
	 * Message 1010 comes from the footer click. It swaps in an adapter over an empty array, so the
	 * cleared history disappears from the list while the footer stays attached.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1010:
				strings = new String[]{};
				mAdapter = new OrderSearchAdapter(SearchActivity.this,strings);
				order_search_lv.setAdapter(mAdapter);
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Keywords shown in the history list; replaced by an empty array once the history is cleared.
	 */
	private String[] strings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersearch);
		ViewUtils.inject(this);
		init();
		initView();
	}
	private void initView() {
		if (comeFromType!=null) {
			if ("orderManager".equals(comeFromType)) {
				strings = StringUtil.getStringSp("OrderkeyWords", SearchActivity.this);
				mAdapter = new OrderSearchAdapter(SearchActivity.this,strings);
				// The footer is added before setAdapter, which older Android versions require for
				// header and footer views.
				view = View.inflate(SearchActivity.this, R.layout.item_last_history, null);
				order_search_lv.addFooterView(view);
				order_search_lv.setAdapter(mAdapter);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Writes null under the same key the history is read from, then posts 1010
						// so the list refresh goes through the handler.
						PreferencesUtils.putString(SearchActivity.this, "OrderkeyWords", null);
						handler.obtainMessage(1010).sendToTarget();
					}
				});
			}
		}
	}
	private void init(){
		order_search_edit.addTextChangedListener(textWatcher);
		order_search_layout.setVisibility(View.VISIBLE);
		// Read after the watcher is attached but before initView uses it; a missing extra leaves
		// the history list unbuilt.
		comeFromType = getIntent().getStringExtra("search_type");
		
	}
	/**
	 * 销毁全部界面
	 * 
	 * @param tag
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
	@OnClick({R.id.search_right, R.id.search_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.search_left:
			finish();
			break;
		case R.id.search_right:
			// Trimmed, so input of only spaces counts as empty and gets the failure toast instead
			// of a search.
			String keyWords = order_search_edit.getText().toString().trim();
			if (TextUtils.isEmpty(keyWords)) {
				CustomToast.createToast().showFaild(SearchActivity.this, "请输入搜索的关键字");
				return;
			}
			if (comeFromType!=null) {
				if ("orderManager".equals(comeFromType)) {
					// Reread from storage on each search, so keywords saved by earlier searches on
					// this screen are matched too. Example: stored {"a","b"} and keyword "b" ends
					// the loop with isSave false, so nothing is written; keyword "c" leaves it
					// true, so "c" is stored.
					String[] strings = StringUtil.getStringSp("OrderkeyWords", SearchActivity.this);
					isSave = true;
					if (strings!=null) {
						for (int i = 0; i < strings.length; i++) {
							if (keyWords.equals(strings[i])) {
								isSave = false;
								break;
							}else {
								isSave = true;
							}
						}
					}
					if (isSave) {
						StringUtil.setStringSp(keyWords, "OrderkeyWords", SearchActivity.this);
					}
					// The results screen opens whether or not the keyword was new.
					startOrderManagerActivity(keyWords);
				}
			}
			break;

		default:
			break;
		}
	}
	private boolean isSave = true;
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length()>0) {
				order_search_layout.setVisibility(View.VISIBLE);
				order_search_history.setVisibility(View.GONE);
				order_search_lv.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}else {
				order_search_layout.setVisibility(View.VISIBLE);
				order_search_history.setVisibility(View.VISIBLE);
				order_search_lv.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			}
		}
	};
	private void startOrderManagerActivity(String keyWords){
		Intent intent = new Intent(SearchActivity.this,OrderManagerSearchResultActivity.class);
		intent.putExtra("OrderkeyWords", keyWords);
		startActivity(intent);
	}

}
