/*
 * Builder stores the title, message, button labels and listeners; create binds them onto a layout
 * supplied by the caller. That layout must contain the two_btn_title, two_btn_desc, confirm_btn
 * and cancle_btn views, because findViewById results are used without null checks.
 */
package com.example.lazycatbusiness.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

/**
 * 两个按钮的确认对话框，用 Builder 设置标题、内容和按钮后由 create(布局) 生成。
 * 点按钮时以 BUTTON_POSITIVE / BUTTON_NEGATIVE 回调监听器，不会自动关闭，由调用方 dismiss。
 */
public class TwoButtonDialog extends Dialog {

	/**
	 * Private, so instances come only from Builder.create, which also applies the TwoButtonDialog
	 * style.
	 */
	private TwoButtonDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Label and listener are set together; a null listener leaves the button clickable but
		 * doing nothing.
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 用 layout（two_button_dialog 布局）生成对话框
		 */
		public TwoButtonDialog create(View layout) {
			// final so the click listeners below can pass this dialog to the callbacks.
			final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.TwoButtonDialog);
			dialog.setContentView(layout);

			TextView titleView = (TextView) layout.findViewById(R.id.two_btn_title);
			// A null or empty title hides the title view entirely.
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}
			((TextView) layout.findViewById(R.id.two_btn_desc)).setText(message);

			TextView confirmBtn = (TextView) layout.findViewById(R.id.confirm_btn);
			// A null label leaves the button with empty text, but the button is still shown.
			confirmBtn.setText(positiveButtonText);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener fields are read at click time, so calling a setter on the same
					// builder after create changes which listener runs.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});

			TextView cancelBtn = (TextView) layout.findViewById(R.id.cancle_btn);
			cancelBtn.setText(negativeButtonText);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
			return dialog;
		}
	}
}
