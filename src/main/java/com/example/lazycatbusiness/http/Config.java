/*
 * Builds the request URLs the app sends to its server. Every public method starts a StringBuilder
 * from one of three private base builders and appends its own query fields. getURL_ gives the
 * plain OpenAPI prefix, getURL_header gives the same prefix plus a sign2 signature from
 * KeyUtil.getSign, and getURL_web gives the signed AutoLogin page prefix. Each base reads the
 * identity from preference "CID", the terminal from BaseUtil.getSystemInfo and the app version
 * from Tools.getAppVersion. Each base ends with "&", so the first field a caller appends carries
 * no leading "&".
 */
package com.example.lazycatbusiness.http;

import android.content.Context;
import android.net.Uri;

import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.Tools;

public class Config {

	/**
	 * Host prefix of every URL built here; getErWeiMa also embeds it inside a field value.
	 */
	public static final String DOMAIN = "http://m.shopapp.example";

	private static Config sInstance;

	/**
	 * 获取带签名的OPENAPI地址
	 */
	private static String getURL_header(String Action, String control, Context context) {
		String CID = PreferencesUtils.getString(context, "CID");
		String terminal = BaseUtil.getSystemInfo();

		// 获取到 密钥
		String loginName = PreferencesUtils.getString(context, "loginName");
		// The signature depends on the saved loginName and privatekey, so it changes whenever
		// either stored value changes; getSign lowercases the name and so needs it non-null.
		String sign2 = KeyUtil.getSign(loginName, context);

		// 添加系统版本版本號
		String OSVersion = Tools.getAppVersion(context);
		// Example: Action "Index" and control "LCatBusiness" give
		// ...?action=Index&control=LCatBusiness&identity=<CID>&Terminal=<terminal>&OSVersion=<version>&sign2=<hash>&,
		// ready for the caller's first field; none of these values are encoded.
		return DOMAIN + "/WPT-OpenAPI?action=" + Action + "&control=" + control + "&identity=" + CID
				+ "&Terminal=" + terminal + "&OSVersion=" + OSVersion + "&sign2=" + sign2 + "&";
	}

	/**
	 * 获取OPENAPI地址
	 */
	private static String getURL_(String Action, String control, Context _context) {
		String CID = PreferencesUtils.getString(_context, "CID");
		String terminal = BaseUtil.getSystemInfo();
		// 添加系統版本版本號
		String OSVersion = Tools.getAppVersion(_context);
		// Same layout as getURL_header without sign2; it is called only by getErWeiMa and
		// getLCatBusiness.
		return DOMAIN + "/WPT-OpenAPI?action=" + Action + "&control=" + control + "&identity=" + CID
				+ "&Terminal=" + terminal + "&OSVersion=" + OSVersion + "&";
	}

	/**
	 * 获取APPNET地址
	 */
	public static String getURL_web(String Action, Context _context) {
		String CID = PreferencesUtils.getString(_context, "CID");
		String terminal = BaseUtil.getSystemInfo();
		// 添加系統版本版本號
		String OSVersion = Tools.getAppVersion(_context);

		// 获取到 密钥
		String loginName = PreferencesUtils.getString(_context, "loginName");
		String sign2 = KeyUtil.getSign(loginName, _context);

		// Field names differ from the OpenAPI base (appidentity, appterminal), and the fixed
		// appname and plat values come before OSVersion; callers append after the trailing "&".
		return DOMAIN + "/AppAutoLogin?action=" + Action + "&appidentity=" + CID + "&appterminal=" + terminal
				+ "&sign2=" + sign2 + "&appname=lanmao&plat=andoird&OSVersion=" + OSVersion + "&";
	}

	/**
	 * 获取二维码
	 */
	public static String getErWeiMa(Context _context, String name) {
		StringBuilder sb = new StringBuilder(getURL_("MakeLCatQRCode", "LCatCommon", _context));
		// The data value is a full register-page address ending with the name, appended unencoded,
		// so the name must already be URL-safe.
		sb.append("data=").append(DOMAIN).append("/LCat/PreRegister?sharedUser=").append(name);
		return sb.toString();
	}

	/**
	 * 登陆接口
	 */
	public static String getLCatBusiness(String username, String password, Context _context) {
		StringBuilder sb = new StringBuilder(getURL_("Login", "LCatBusiness", _context));
		// Both credentials go through Uri.encode, so characters such as "&" or spaces in a
		// password cannot split the query.
		sb.append("username=").append(Uri.encode(username)).append("&password=").append(Uri.encode(password));
		return sb.toString();
	}

	/**
	 * 退出系统接口
	 */
	public static String getSignOut(Context _context) {
		// Returns the signed base unchanged, still ending in "&".
		return getURL_header("SignOut", "LCatBusiness", _context);
	}

	/**
	 * 主页显示
	 */
	public static String getLCatBusinessHome(Context _context, String shop) {
		StringBuilder sb = new StringBuilder(getURL_header("Index", "LCatBusiness", _context));
		// Example: shop "s1" yields the signed Index base followed by Shopuser=s1.
		sb.append("Shopuser=").append(shop);
		return sb.toString();
	}

	/**
	 * 获取消息通知
	 */
	public static String GetNoticeList(Context _context, String Noticetype, String Username, String Pageindex,
			String Pagesize, String Keyword) {
		StringBuilder sb = new StringBuilder(getURL_header("GetNoticeList", "LCatBusiness", _context));
		sb.append("Noticetype=").append(Noticetype);
		sb.append("&Username=").append(Username);
		sb.append("&Pageindex=").append(Pageindex);
		sb.append("&Pagesize=").append(Pagesize);
		// Only Keyword is percent-encoded; type, user and paging values are appended as given and
		// must already be URL-safe.
		sb.append("&Keyword=").append(Uri.encode(Keyword));
		return sb.toString();
	}

	/**
	 * 获取订单列表
	 */
	public static String getOrderListMethod(Context _context, String shop, String orderstatus) {
		StringBuilder sb = new StringBuilder(getURL_header("GetOrdersBySupplierUser", "LCatBusiness", _context));
		sb.append("Supplieruser=").append(shop);
		sb.append("&Orderstatus=").append(orderstatus);
		return sb.toString();
	}

	/**
	 * 获取优惠创建
	 */
	public static String createCoupons(Context _context, String couponsState) {
		StringBuilder sb = new StringBuilder(getURL_header("GetCouponXList", "LCatBusiness", _context));
		sb.append("Status=").append(couponsState);
		return sb.toString();
	}

	/**
	 * 订单发货接口
	 */
	public static String getfahuoUri(Context _context, String Orderno, String shop) {
		StringBuilder sb = new StringBuilder(getURL_header("DeliverGoods", "LCatBusiness", _context));
		// plat is fixed to Android here, ahead of the order and shop fields.
		sb.append("plat=").append("Android").append("&Orderno=").append(Orderno).append("&Shopuser=").append(shop);
		return sb.toString();
	}

	/**
	 * 检查更新
	 */
	public static String getBanUpdate(Context _context) {
		StringBuilder sb = new StringBuilder(getURL_header("Update", "LCatBusiness", _context));
		sb.append("plat=").append("Android");
		return sb.toString();
	}

	// 取消订单
	public static String cancelOrder(Context context, String orderno, String shopuser) {
		// Uses the same stored loginName that the signature in the base was computed from.
		String user = PreferencesUtils.getString(context, "loginName");
		StringBuilder sb = new StringBuilder(getURL_header("CancelOrder", "LCatBusiness", context));
		sb.append("plat=").append("Android");
		sb.append("&Orderno=").append(orderno);
		sb.append("&Shopuser=").append(shopuser);
		sb.append("&username=").append(user);
		return sb.toString();
	}

	// 退款or退货记录
	public static String GetRefundOrders(Context context, String Pagesize,
			String Pageindex, String Status, String Shopuser) {
		StringBuilder sb = new StringBuilder(getURL_header("GetRefundOrders",
				"LCatBusiness", context));
		sb.append("Pagesize=").append(Pagesize);
		sb.append("&Pageindex=").append(Pageindex);
		sb.append("&Status=").append(Status);
		sb.append("&Shopuser=").append(Shopuser);
		return sb.toString();
	}

	// 退款金额 计算
	public static String GetCalcaluteRefundAmount(Context context,
			String Refundorderno) {
		StringBuilder sb = new StringBuilder(getURL_header(
				"CalcaluteRefundAmount", "LCatBusiness", context));
		sb.append("Refundorderno=").append(Refundorderno);
		return sb.toString();
	}

	// 处理退货申请
	public static String GetDealtRefundOrder(Context context,
			String Refundorderno, String Dealtstatus, String Dealtuser,
			String Refundamount, String Remark) {
		StringBuilder sb = new StringBuilder(getURL_header("DealtRefundOrder",
				"LCatBusiness", context));
		sb.append("Dealtstatus=").append(Dealtstatus);
		sb.append("&Dealtuser=").append(Dealtuser);
		sb.append("&Refundamount=").append(Refundamount);
		// The Refundorderno argument is sent under the key Refundorder; Remark is the only encoded
		// field.
		sb.append("&Refundorder=").append(Refundorderno);
		sb.append("&Remark=").append(Uri.encode(Remark));
		return sb.toString();
	}

	// 移动银行卡
	public static String moveInBank(Context context, String name) {
		// Built on the AutoLogin base, so the result is a signed page address with action
		// BankCards rather than an OpenAPI call.
		StringBuilder sb = new StringBuilder(getURL_web("BankCards", context));
		sb.append("plat=").append("Android");
		sb.append("&appname=").append("lanmao");
		sb.append("&username=").append(name);
		return sb.toString();
	}

	// 消息详情
	public static String getMesgeel(Context context, String id) {
		// Takes the user from the stored loginName rather than from an argument.
		String user = PreferencesUtils.getString(context, "loginName");
		StringBuilder sb = new StringBuilder(getURL_web("NoticeDetail", context));
		sb.append("id=").append(id);
		sb.append("&username=").append(user);
		return sb.toString();
	}
	/**
	 * 我的收入明细
	 */
	public static String getMyIncomeinfo(Context context) {
		String username = PreferencesUtils.getString(context, "loginName");
		StringBuilder sb = new StringBuilder(getURL_web("myincomeinfo", context));
		sb.append("username=").append(username);
		return sb.toString();
	}
	
	/**
	 * 查看退货详情
	 */
	public static String webGetRefundOrders(Context context) {
		String username = PreferencesUtils.getString(context, "loginName");
		StringBuilder sb = new StringBuilder(getURL_web("RefundOrderDetail", context));
		sb.append("username=").append(username);
		return sb.toString();
	}

	/**
	 * 关于我们页面
	 */
	public static String getAboutUs(Context context) {
		String username = PreferencesUtils.getString(context, "loginName");
		StringBuilder sb = new StringBuilder(getURL_web("LCatBusinessAboutUS", context));
		// hasfooter is sent last, with an empty value.
		sb.append("username=").append(username).append("&hasfooter=");
		return sb.toString();
	}

}
