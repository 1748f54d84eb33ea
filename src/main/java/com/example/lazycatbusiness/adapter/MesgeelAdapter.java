/*
 * Binds notices to list rows, inflating a row only when there is no recycled view to reuse. The
 * list can be swapped with updateList while the adapter stays attached.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.MesgeelData;

import java.util.List;

/**
 * Rows of the notice list: title, time, text and a read/unread mark.
 */
public class MesgeelAdapter extends BaseAdapter {
	private Context context;
	private List<MesgeelData.notices> notices;

	public MesgeelAdapter(Context context, List<MesgeelData.notices> notices) {
		this.context = context;
		this.notices = notices;
	}

	/**
	 * A null list is ignored, so the rows already shown stay. Otherwise only the reference is
	 * replaced and the list view is redrawn, which means later changes to the caller's list show
	 * up on the next redraw.
	 */
	public void updateList(List<MesgeelData.notices> notices) {
		if (notices != null) {
			this.notices = notices;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// With no list yet, the view shows zero rows, so getItem and getView are not asked for any
		// position.
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions come from the list view and stay below getCount(). The list's own bounds check
		// is the only guard.
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is created once per inflated row and stored as its tag. A recycled row gets
		// its views back from the tag without calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.itme_mesgeel, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_neirong = (TextView) convertView.findViewById(R.id.tv_neirong);
			holder.im_isTag = (ImageView) convertView.findViewById(R.id.im_isTag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MesgeelData.notices notice = notices.get(position);
		holder.tv_title.setText(notice.getTitle());
		holder.tv_time.setText(notice.getCreatetime());
		holder.tv_neirong.setText(notice.getContent());
		// "1" 已读，其它都算未读
		if ("1".equals(notice.getUserread())) {
			// Both branches set the image because a recycled row still carries the previous
			// notice's mark.
			holder.im_isTag.setImageResource(R.drawable.yidu);
		} else {
			holder.im_isTag.setImageResource(R.drawable.weidu);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time, tv_neirong;
		ImageView im_isTag;
	}

}
