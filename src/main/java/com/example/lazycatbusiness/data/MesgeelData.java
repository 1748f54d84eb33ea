package com.example.lazycatbusiness.data;

import java.util.List;

/**
 * Answer of GetNoticeList: one page of notices with the current and the last page number.
 */
public class MesgeelData extends BaseData {

	/**
	 * Changing this id makes earlier serialized MesgeelData unreadable.
	 */
	private static final long serialVersionUID = -7744059218623751403L;

	private List<notices> notices;

	private String currentpage;//当前页

	private String totalpage;//总页数

	/**
	 * One notice. userread is "0" while unread and "1" once read; the list sets it when a notice is
	 * opened.
	 */
	public class notices {

		private String id;

		private String title;

		private String content;

		private String createtime;

		private String userread;//0未读 1已读

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getUserread() {
			return userread;
		}

		public void setUserread(String userread) {
			this.userread = userread;
		}

	}

	public List<notices> getNotices() {
		return notices;
	}

	public String getCurrentpage() {
		return currentpage;
	}

	public String getTotalpage() {
		return totalpage;
	}

}
