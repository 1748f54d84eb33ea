/*
 * Lets a merchant either cancel an order with a reason or request a delayed delivery, chosen by
 * the "type_reason" intent extra ("1" cancel, "0" delay). Tapping a preset reason highlights it
 * through changeView and posts message 1021 to mHandler, which fills the reason box with the
 * matching string resource; clearing the box removes the highlight. In cancel mode the button
 * sends the order number, stored login name and encoded reason to the server. mHandler then
 * reports the outcome with a toast and, on success, posts EventBus events tagged
 * "event_change_scroll" and "event_finish". Delay mode shows a date and time picker row instead.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;

/**
 * 类描述：  类型 1取消订单>>其他取消原因
 * 0延迟发货>>其他原因
 */
public class CancelOrderActivity extends BaseActivity {
    @ViewInject(R.id.head_left)
    private ImageView head_left;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.head_right)
    private ImageView head_right;
    @ViewInject(R.id.orderNo)
    private TextView orderNo;
    @ViewInject(R.id.cancel_order_reason_first)
    private TextView cancel_order_reason_first;
    @ViewInject(R.id.cancel_order_reason_second)
    private TextView cancel_order_reason_second;
    @ViewInject(R.id.cancel_order_reason_third)
    private TextView cancel_order_reason_third;
    @ViewInject(R.id.reason_detail)
    private EditText reason_detail;
    @ViewInject(R.id.bt_cancel)
    private Button bt_cancel;
    @ViewInject(R.id.reason_send_time)
    private LinearLayout reason_send_time;
    @ViewInject(R.id.send_date)
    private TextView  send_date;
    @ViewInject(R.id.send_time)
    private TextView  send_time;
    /**
     * Holds the "type_reason" extra; both initView and the button handler branch on it.
     */
    private String typeMethod;

    /**
     * Set only in cancel mode; cancelOrder puts it into the server URL.
     */
    private String orderno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelorder);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        typeMethod = getIntent().getStringExtra("type_reason");
        head_right.setVisibility(View.GONE);
        // Cancel mode hides the send-time row and keeps all three preset reasons visible.
        if ("1".equals(typeMethod)) {
            head_title.setText("取消订单");
            orderno = getIntent().getStringExtra("Orderno");
            orderNo.setText("订单号:" + orderno);
            reason_send_time.setVisibility(View.GONE);
            bt_cancel.setText("取  消");

        } else if ("0".endsWith(typeMethod)) {
            // In delay mode the header line becomes a delivery-time label and only the first
            // preset reason stays visible.
            head_title.setText("延迟发货");
            orderNo.setText("收货时间:");
            cancel_order_reason_second.setVisibility(View.GONE);
            cancel_order_reason_third.setVisibility(View.GONE);
            bt_cancel.setText("延迟发货");
        }

        // Only a key event carrying Enter is consumed; every other editor action returns false and
        // gets the default handling.
        reason_detail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft keyboard actions
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    return true;
                }
                return false;
            }
        });
        reason_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box clears the highlight from all preset reasons, so none stays
                // selected once its text is gone.
                if (s.length() == 0) {
                    changeView(null);
                }
                // Keeps the cursor at the end after every change, so a preset text inserted by
                // getDetail can be extended straight away.
                reason_detail.setSelection(s.length());
            }
        });

    }


    @OnClick({R.id.head_left,R.id.reason_send_time,
            R.id.cancel_order_reason_first,R.id.cancel_order_reason_second,
            R.id.cancel_order_reason_third,R.id.bt_cancel})
    public void onClick(View v){
        switch(v.getId()){
            case R.id.head_left:
                finish();      //返回
                break;
            case R.id.reason_send_time:   //选择延迟发货时间
                // Darkens the date and time labels before the picker opens;
                // TimeUtils.showDateChooseDialog receives both views to write the chosen values
                // into.
                send_date.setTextColor(getResources().getColor(R.color.contain_hei));
                send_time.setTextColor(getResources().getColor(R.color.contain_hei));
                TimeUtils.showDateChooseDialog(this, send_date, send_time, true);
                break;
            case R.id.cancel_order_reason_first:   //取消原因为没货
                changeView(cancel_order_reason_first);
                // The preset text is filled through mHandler as message 1021 rather than directly;
                // getDetail maps "1", "2" and "3" to the three strings.
                mHandler.obtainMessage(1021, "1").sendToTarget();
                break;
            case R.id.cancel_order_reason_second:  //取消原因为太忙
                changeView(cancel_order_reason_second);
                mHandler.obtainMessage(1021, "2").sendToTarget();
                break;
            case R.id.cancel_order_reason_third:   //取消原因为天气因素
                changeView(cancel_order_reason_third);
                mHandler.obtainMessage(1021, "3").sendToTarget();
                break;
            case R.id.bt_cancel:     //取消订单
                if ("1".equals(typeMethod)) {

                    String reason = reason_detail.getText().toString().trim();
                    // The text was trimmed, so a reason made only of spaces counts as empty and
                    // shows the failure toast instead of sending.
                    if (TextUtils.isEmpty(reason)) {
                        CustomToast.createToast().showFaild(
                                this, "理由为空，请填写对应的理由");
                    } else {
                        // The request runs through BaseUtil.startDataFromWeb, and the screen
                        // closes right after it starts, without waiting for mHandler to receive
                        // the reply.
                        cancelOrder(orderno, reason);
                        finish();
                    }

                } else if ("0".endsWith(typeMethod)) {

                }
                break;


        }
    }




    /**
     * Resets all three reason buttons to the unselected background and dark text, then marks tv,
     * if given, with white text on the selected background; passing null leaves none selected.
     */
    private void changeView(TextView tv) {
        cancel_order_reason_second
                .setBackgroundResource(R.drawable.shape_cancel_order_button);
        cancel_order_reason_second
                .setTextColor(getResources().getColor(R.color.contain_hei));
        cancel_order_reason_third
                .setBackgroundResource(R.drawable.shape_cancel_order_button);
        cancel_order_reason_third
                .setTextColor(getResources().getColor(R.color.contain_hei));
        cancel_order_reason_first
                .setBackgroundResource(R.drawable.shape_cancel_order_button);
        cancel_order_reason_first.setTextColor(getResources().getColor(
                R.color.contain_hei));
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.font_white));
            tv.setBackgroundResource(R.drawable.shape_cancel_real_order_button);
        }
    }

    private void cancelOrder(String orderno, String reason) {
        // The login name saved by LoginActivity under "loginName" goes into the cancel URL built
        // by Config.cancelOrder.
        String username = PreferencesUtils.getString(CancelOrderActivity.this,
                "loginName");
        String url = Config.cancelOrder(CancelOrderActivity.this, orderno,
                username);
        // Uri.encode percent-escapes the free text so spaces, Chinese characters or an ampersand
        // cannot split the query; for example "a&b" becomes "a%26b".
        url += "&remark=" + Uri.encode(reason);
        BaseUtil.startDataFromWeb(this, mHandler, url);
    }

    /**
     * Unknown type values leave the reason box unchanged.
     */
    private void getDetail(String type) {
        if ("1".equals(type)) {
            reason_detail.setText(getResources().getString(
                    R.string.cancel_order_nostore));
        } else if ("2".equals(type)) {
            reason_detail.setText(getResources().getString(
                    R.string.cancel_order_sofar));
        } else if ("3".equals(type)) {
            reason_detail.setText(getResources().getString(
                    R.string.cancel_order_weather));
        }
    }


    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            String message;
            switch (msg.what) {
                // Codes 2 and 1002 are handled alike as failures, with msg.obj expected to be the
                // message text as a String.
                case 2:
                case 1002:
                    // 失败
                    message = (String) msg.obj;
                    CustomToast.createToast().showFaild(
                            CancelOrderActivity.this, message);
                    break;
                // On success two EventBus events are posted with an empty string payload, so
                // subscribers on those tags can refresh or close.
                case 1001:
                    CustomToast.createToast()
                            .showSuccess(CancelOrderActivity.this,
                                    "取消订单成功");
                    EventBus.getDefault().post("", "event_change_scroll");
                    EventBus.getDefault().post("", "event_finish");
                    break;
                // Internal message posted by the preset reason buttons, carrying "1", "2" or "3".
                case 1021:
                    String type = (String) msg.obj;
                    getDetail(type);

                    break;

                default:
                    break;
            }
        }
    };



}
