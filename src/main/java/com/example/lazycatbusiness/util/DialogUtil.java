/*
 * Shows a two-button confirm dialog from the dialog_two layout and reports the choice to a Handler
 * as an empty message, -8 for cancel and -7 for confirm, closing the dialog after either.
 */
package com.example.lazycatbusiness.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

public class DialogUtil {


	/**
	 * 封装二个按钮的Dialog
	 * @param context
	 * @param handler
	 * @param content
	 * @param cancel
	 * @param sure
	 * @param isCanceledOnTouchOutside
	 */
	public static void showDilogBytwoBtn(Context context, final Handler handler,
			String content,String cancel,String sure,boolean isCanceledOnTouchOutside) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(isCanceledOnTouchOutside);//点其他区域取消窗口
		// show() comes before setContentView, so dialog_two replaces the layout the dialog
		// installs when shown.
		dlg.show();
		Window window = dlg.getWindow();//获得当前窗口
		window.setContentView(R.layout.dialog_two);// 设置内容 来自layout资源
		
		TextView tv_msg=(TextView) window.findViewById(R.id.tv_msg);
		// Empty content hides the message view instead of showing a blank line.
		if (StringUtil.isEmpty(content)) {
			tv_msg.setVisibility(View.GONE);
		}else {
			tv_msg.setText(content);
		}
	
		TextView btn_cancel=(TextView) window.findViewById(R.id.btn_cancel);
		// Empty labels leave the layout's own button text.
		if (!StringUtil.isEmpty(cancel)) {
			btn_cancel.setText(cancel);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View view) {
				// The message is sent before the dialog closes; dismissing by touching outside
				// sends nothing.
				handler.sendEmptyMessage(-8);
				dlg.cancel();
			}
		});
		TextView btn_sure=(TextView) window.findViewById(R.id.btn_sure);
		if (!StringUtil.isEmpty(sure)) {
			btn_sure.setText(sure);
		}
		btn_sure.setOnClickListener(new View.OnClickListener() {//确定
			@Override
			public void onClick(View view) {
				handler.sendEmptyMessage(-7);
				dlg.cancel();
			}
		});
	}
	
}
