package com.example.lazycatbusiness.data;

/**
 * Answer of the Update action: the newest Android version, where to download it, its note and
 * whether the update is needed ("false" when it is not).
 */
public class UpdateData extends BaseData {

	/**
	 * Changing this id makes earlier serialized UpdateData unreadable.
	 */
	private static final long serialVersionUID = 4930517825093846011L;

	private Android android;

	/**
	 * Non-static inner class like those of LoginData; Gson fills it from the "android" object.
	 */
	public class Android {

		private String version;//版本号

		private String url;//下载地址

		private String note;//更新说明

		private String need;//是否需要更新

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}

		public String getNote() {
			return note;
		}

		public String getNeed() {
			return need;
		}

	}

	public Android getAndroid() {
		return android;
	}

}
