/*
 * Builds the request URLs that the pay SDK sends to its client, user and fee servers. Four mutable
 * static host strings are chosen once by build type and can later be replaced, and every builder
 * reads them when it is called. Most builders join their arguments into a query string and then
 * add getVersionParam and getCommonQuery, which re-read device data, stored preferences and
 * StroageManager state on each call. Each builder logs what it built through Logger.lazy before
 * returning it. getCommonParamsMap and getLogParams expose the same device and user data as a map
 * and as log parameters.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Holds static state only, and every public method returns a fresh string or map built from the
 * current host fields, the guangdongNew flag and the supplied Context.
 */
public final class ApiUrls {

	/**
	 * Each host holds a scheme and an authority with no trailing slash, because every builder
	 * appends a path that starts with '/'; the static block, enableGuangdongNew and updateHosts
	 * may replace these initial values.
	 */
	private static String clientHost = "http://api.tvpay.example";
	private static String feeHost = "http://api.tvpay.example";
	private static String userHost = "http://api.tvpay.example";
	/**
	 * Serves the password and access-token endpoints; updateHosts sets it to the https form of the
	 * user host, while enableGuangdongNew in a release build sets it to a plain http address.
	 */
	private static String userSecureHost = "https://api.tvpay.example";

	/**
	 * Within this class only enableGuangdongNew sets the flag to true, and nothing here resets it.
	 * getGuangdongPayUrl and getGuangdongCheckUrl read it to pick the path that contains
	 * "/egame/".
	 */
	public static boolean guangdongNew = false;

	static {
		// Runs once, on the first use of the class. A build type matching none of the four
		// branches keeps the field initializers, which hold the same hosts as the release branch.
		Logger.lazy("#env type = " + CommonUtil.buildType);

		if (CommonUtil.buildType.equals("release")) {
			clientHost = "http://api.tvpay.example";
			feeHost = "http://api.tvpay.example";
			userHost = "http://api.tvpay.example";
			userSecureHost = "https://api.tvpay.example";
		} else if (CommonUtil.buildType.equals("debug")) {
			clientHost = "http://192.168.251.70:6155";
			feeHost = "http://192.168.251.81";
			userHost = "http://192.168.251.64";
			userSecureHost = "https://192.168.251.64";
		} else if (CommonUtil.buildType.equals("dev")) {
			clientHost = "http://192.168.251.70:6155";
			feeHost = "http://192.168.251.51";
			userHost = "http://192.168.251.64";
			userSecureHost = "https://192.168.251.64";
		} else if (CommonUtil.buildType.equals("dev_out")) {
			clientHost = "http://api.tvpay.example";
			feeHost = "http://203.0.113.10:8084";
			userHost = "http://203.0.113.10:18101";
			userSecureHost = "https://203.0.113.10:443";
		}
	}

	/**
	 * In release builds this replaces all four hosts; in any other build it only sets the flag.
	 * Host changes follow call order: if updateHosts runs earlier, its values are overwritten
	 * here, and a later updateHosts call overrides these values again.
	 */
	public static void enableGuangdongNew() {
		guangdongNew = true;

		Logger.lazy("#isGUangdongNew = " + guangdongNew);

		if (CommonUtil.buildType.equals("release")) {
			clientHost = "http://203.0.113.20:8080";
			feeHost = "http://203.0.113.21:8080";
			userHost = "http://203.0.113.21:8080";
			userSecureHost = "http://203.0.113.21:8080";
		}
	}

	public static void updateHosts(String client_, String user_, String fee_) {

		if (!TextUtils.isEmpty(client_)) {
			clientHost = "http://" + client_;
			Logger.lazy("update client host : " + clientHost);
		}

		if (!TextUtils.isEmpty(user_)) {
			userHost = "http://" + user_;
			userSecureHost = "https://" + user_;
			Logger.lazy("update user host : " + userHost);
		}

		if (!TextUtils.isEmpty(fee_)) {
			feeHost = "http://" + fee_;
			Logger.lazy("update fee host : " + feeHost);
		}

	}

	/**
	 * This is the only builder that uses clientHost. Only devName is URL-encoded, and the other
	 * values are inserted as they are. The version parameters are appended but the common query is
	 * not.
	 */
	public static String getCheckVersionUrl(Context context, String devName, String api,
			String resolution, String version, String channel) {
		String url = clientHost + "/api/v2/tv/hall/check_version.json?" + "model="
				+ URLEncoder.encode(devName) + "&screenpx=" + resolution + "&apicode=" + api
				+ "&version=" + version + "&client_channel=" + channel
				+ getVersionParam(context);
		Logger.lazy("CheckUAAndUpdate:" + url);
		return url;
	}

	public static String getAlipayTvQrcodeUrl(Context context, String gameId,
			String propsId, String fromer, String validateCode, String cpCode,
			String clientUa, String channel, String equipCode, String serialNo,
			String cost, String userId, String curDate, String bizType,
			String packageName, String pageDetail, String pageFromer) {

		// TextUtils.isEmpty is true for both null and "", so these parameters are sent with an
		// empty value rather than the text "null" that plain concatenation gives other null
		// arguments. The single-argument URLEncoder.encode turns a space into '+' and '/' into
		// "%2F", so "my app/x" becomes "my+app%2Fx".
		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		
		// The parameters are added in a fixed order, with the explicit arguments first and the
		// helper output last. Both helpers return text that begins with '&', so they must come
		// after at least one parameter that follows the '?'.
		StringBuilder buffer = new StringBuilder();
		buffer.append(feeHost);
		buffer.append("/api/v1/charge/tv/alipay/auth_pay/get_qrcode?");
		buffer.append("cp_code=");
		buffer.append(cpCode);
		buffer.append("&game_id=");
		buffer.append(gameId);
		buffer.append("&props_id=");
		buffer.append(propsId);
		buffer.append("&fromer=");
		buffer.append(fromer);
		buffer.append("&validate_code=");
		buffer.append(validateCode);
		buffer.append("&serial_no=");
		buffer.append(serialNo);
		buffer.append("&user_id=");
		buffer.append(userId);
		buffer.append("&equip_code=");
		buffer.append(equipCode);
		buffer.append("&client_ua=");
		buffer.append(clientUa);
		buffer.append("&channel_code=");
		buffer.append(channel);
		buffer.append("&cost=");
		buffer.append(cost);
		buffer.append("&timestamp=");
		buffer.append(curDate);
		buffer.append("&biz_type=");
		buffer.append(bizType);
		buffer.append("&package_name=");
		buffer.append(encodePackageName);
		buffer.append("&page_detail=");
		buffer.append(encodePageDetail);
		buffer.append("&page_fromer=");
		buffer.append(encodePageFromer);
		buffer.append(getVersionParam(context));
		// The common query adds user_id, equip_code, fromer, client_ua and channel_code a second
		// time, filled from preferences and storage, so each of those keys appears twice: first
		// with the argument's value and then with the stored one.
		buffer.append(getCommonQuery(context));
		String url = buffer.toString();
		Logger.lazy("alipayTv:" + url);
		return url;
	}

	/**
	 * Has the same query layout as getAlipayTvQrcodeUrl but a different path, and it adds
	 * product_name and month_num. Those two are inserted without encoding, unlike the package and
	 * page fields.
	 */
	public static String getAlipayMemberPayUrl(Context context, String gameId,
			String propsId, String fromer, String validateCode, String cpCode,
			String clientUa, String channel, String equipCode, String serialNo,
			String cost, String userId, String curDate, String bizType,
			String productName, String monthNum, String packageName,
			String pageDetail, String pageFromer) {
		
		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		StringBuilder buffer = new StringBuilder();
		buffer.append(feeHost);
		buffer.append("/api/v1/charge/tv/alipay/member/request_pay?");
		buffer.append("cp_code=");
		buffer.append(cpCode);
		buffer.append("&game_id=");
		buffer.append(gameId);
		buffer.append("&props_id=");
		buffer.append(propsId);
		buffer.append("&fromer=");
		buffer.append(fromer);
		buffer.append("&validate_code=");
		buffer.append(validateCode);
		buffer.append("&serial_no=");
		buffer.append(serialNo);
		buffer.append("&user_id=");
		buffer.append(userId);
		buffer.append("&equip_code=");
		buffer.append(equipCode);
		buffer.append("&client_ua=");
		buffer.append(clientUa);
		buffer.append("&channel_code=");
		buffer.append(channel);
		buffer.append("&cost=");
		buffer.append(cost);
		buffer.append("&timestamp=");
		buffer.append(curDate);
		buffer.append("&biz_type=");
		buffer.append(bizType);
		buffer.append("&product_name=");
		buffer.append(productName);
		buffer.append("&month_num=");
		buffer.append(monthNum);
		buffer.append("&package_name=");
		buffer.append(encodePackageName);
		buffer.append("&page_detail=");
		buffer.append(encodePageDetail);
		buffer.append("&page_fromer=");
		buffer.append(encodePageFromer);
		buffer.append(getVersionParam(context));
		buffer.append(getCommonQuery(context));
		String url = buffer.toString();
		Logger.lazy("NewAlipayTv:" + url);

		return url;
	}

	/**
	 * Takes no package or page fields and no client_ua argument, so client_ua reaches this URL
	 * only through the common query. Unencoded arguments that are null are written as the text
	 * "null".
	 */
	public static String getAlipayAuthRequestUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode,
			String serialNo, String userId, String equipCode, String cost,
			String channelCode, String bizType, String curDate) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(feeHost);
		buffer.append("/api/v1/charge/tv/alipay/auth_pay/request_pay?");
		buffer.append("cp_code=");
		buffer.append(cpCode);
		buffer.append("&game_id=");
		buffer.append(gameId);
		buffer.append("&props_id=");
		buffer.append(propsId);
		buffer.append("&fromer=");
		buffer.append(fromer);
		buffer.append("&validate_code=");
		buffer.append(validateCode);
		buffer.append("&serial_no=");
		buffer.append(serialNo);
		buffer.append("&user_id=");
		buffer.append(userId);
		buffer.append("&equip_code=");
		buffer.append(equipCode);
		buffer.append("&channel_code=");
		buffer.append(channelCode);
		buffer.append("&cost=");
		buffer.append(cost);
		buffer.append("&biz_type=");
		buffer.append(bizType);
		buffer.append("&timestamp=");
		buffer.append(curDate);
		buffer.append(getVersionParam(context));
		buffer.append(getCommonQuery(context));
		String url = buffer.toString();
		Logger.lazy("getRequestAlipayAuth:" + url);
		return url;
	}

	public static String getAlipayAuthStatusUrl(Context context, String userId,
			String equipCode, String fromer, String curDate, String validateCode) {
		// Only the path differs from getAlipayCancelUrl, and both put the timestamp argument under
		// the key timestamp twice.
		String url = feeHost + "/api/v1/charge/tv/alipay/auth_pay/get_auth_status?user_id=" + userId
				+ "&equip_code=" + equipCode + "&fromer=" + fromer
				+ "&timestamp=" + curDate + "&validate_code="
				+ validateCode
				+ "&timestamp=" + curDate + getVersionParam(context)
				+ getCommonQuery(context);

		Logger.lazy("alipayTv:" + url);
		return url;
	}

	public static String getAlipayCancelUrl(Context context, String userId,
			String equipCode, String fromer, String curDate, String validateCode) {
		// Uses the same parameters and order as getAlipayAuthStatusUrl, so any change to one query
		// probably needs the same change in the other.
		String url = feeHost + "/api/v1/charge/tv/alipay/auth_pay/auth_cancel?user_id="
				+ userId + "&equip_code=" + equipCode + "&fromer=" + fromer
				+ "&timestamp=" + curDate + "&validate_code="
				+ validateCode
				+ "&timestamp=" + curDate + getVersionParam(context)
				+ getCommonQuery(context);
		Logger.lazy("alipay Cancel:" + url);
		return url;
	}

	public static String getUserInfoUrl(String token, Context context) {
		// The token is inserted without URL encoding, while the common query that follows adds the
		// stored user and device fields.
		String url = userHost + "/api/v1/user/info.json?access_token=" + token
				+ getCommonQuery(context);
		// the access token is left out of the log
		Logger.lazy("getUserInfoUrl:" + userHost + "/api/v1/user/info.json");
		return url;
	}

	public static String getCompletePhoneNumUrl() {
		// Returns only the endpoint with no query string, so any parameters are left to the
		// caller.
		String url = userHost + "/api/v1/user/update_phone.json";
		Logger.lazy("completePhoneNumURL:" + url);
		return url;
	}

	public static String getSetPasswordUrl(String token, String newPwd,
			Context context) {
		// Uses userSecureHost. Only the new password is URL-encoded, and the token is inserted as
		// it is.
		String url = userSecureHost + "/api/v1/user/set_password.json?access_token=" + token
				+ "&password=" + URLEncoder.encode(newPwd) + getCommonQuery(context);
		// the access token and the password are left out of the log
		Logger.lazy("serUserPasswordURL:" + userSecureHost + "/api/v1/user/set_password.json");
		return url;
	}

	public static String getAccessTokenUrl(Context context) {
		// The tv_mac value here and the equip_code value in the common query both come from the
		// same PayUtils.getMacAddress("") call.
		String url = userSecureHost + "/oauth/access_token?grant_type=password&client_id="
				+ "YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET" + "&tv_mac="
				+ PayUtils.getMacAddress("")
				+ getCommonQuery(context);

		// the client secret is left out of the log
		Logger.lazy("getAccessTokenUrl:" + userSecureHost + "/oauth/access_token");
		return url;
	}

	public static String getAidouRequestPayUrl() {
		// Returns a bare fee-host path, and the request parameters are left to the caller.
		String url = feeHost + "/api/v1/charge/tv/aidou/consume/requestPay";
		Logger.lazy("getAidouRequestPayUrl:" + url);
		return url;
	}

	/**
	 * 用于查询爱豆余额
	 * 
	 * @return
	 */
	public static String getAidouBalanceUrl() {
		// Unlike the two other endpoints in this group, which use feeHost, this one uses userHost.
		String url = userHost + "/api/v1/user/aidou/get_balance.json";
		Logger.lazy("getAiDupBalanceURL:" + url);
		return url;
	}

	/**
	 * 用于确认支付爱豆
	 * 
	 * @return
	 */
	public static String getAidouConfirmUrl() {
		// Returns a bare fee-host path that pairs with getAidouRequestPayUrl in the same consume
		// group.
		String url = feeHost + "/api/v1/charge/tv/aidou/consume/confirmPay";
		Logger.lazy("getAidouPaidSureUrl:" + url);
		return url;
	}

	public static String getCardPayConfirmUrl(Context context,
			String transactionId, String gameId, String propsId,
			String fromer, String validateCode, String cpOrderId,
			String userId, String equipCode, String channel, String cost,
			String currDate) {
		// Skips getVersionParam, so this URL has no vc or client_id. The transaction and CP order
		// ids are inserted without encoding.
		StringBuilder buffer = new StringBuilder();
		buffer.append(feeHost);
		buffer.append("/api/v1/charge/tv/card/consume/confirmPay?");
		buffer.append("transaction_id=");
		buffer.append(transactionId);
		buffer.append("&game_id=");
		buffer.append(gameId);
		buffer.append("&props_id=");
		buffer.append(propsId);
		buffer.append("&fromer=");
		buffer.append(fromer);
		buffer.append("&validate_code=");
		buffer.append(validateCode);
		buffer.append("&cp_order_id=");
		buffer.append(cpOrderId);
		buffer.append("&user_id=");
		buffer.append(userId);
		buffer.append("&equip_code=");
		buffer.append(equipCode);
		buffer.append("&channel_code=");
		buffer.append(channel);
		buffer.append("&cost=");
		buffer.append(cost);
		buffer.append("&timestamp=");
		buffer.append(currDate);
		buffer.append(getCommonQuery(context));

		String url = buffer.toString();
		Logger.lazy("cardPayConfirmCode:" + url);
		return url;
	}

	public static String getCheckPayResultUrl(Context context,
			String gameId, String propsId, String checkCode, String fromer,
			String validateCode) {
		// Adds no timestamp and no version parameters, only the check code with its game and prop
		// identifiers and then the common query.
		String url = feeHost + "/api/v1/charge/tv/shared/get_pay_result.json?"
				+ "game_id=" + gameId + "&props_id=" + propsId
				+ "&check_code=" + checkCode + "&fromer=" + fromer
				+ "&validate_code=" + validateCode
				+ getCommonQuery(context);
		Logger.lazy("getCheckPayUrl:" + url);
		return url;
	}

	public static String getCheckPayResultUrl() {
		// This overload returns the same endpoint as the one above but with no query string, for
		// callers that supply the parameters themselves.
		String url = feeHost + "/api/v1/charge/tv/shared/get_pay_result.json";
		Logger.lazy("getCheckIsSuccess:" + url);
		return url;
	}

	public static String getCoocaaReqPayUrl(Context context, String gameId,
			String propsId, String fromer, String validateCode,
			String serialNumber, String userId, String equipCode,
			String channel, String price) {

		// The price argument is sent under the key cost. No version parameters are added.
		String url = feeHost + "/api/v1/charge/tv/coocaa/req_purchase?" + "game_id="
				+ gameId + "&props_id=" + propsId + "&fromer=" + fromer
				+ "&validate_code=" + validateCode + "&serial_no="
				+ serialNumber + "&user_id=" + userId + "&equip_code="
				+ equipCode + "&channel_code=" + channel + "&cost=" + price
				+ getCommonQuery(context);

		Logger.lazy("cooCaaReqPay:" + url);
		return url;
	}

	/**
	 * Looks up the version code of the application that owns the context. On any exception it logs
	 * the error and keeps 0, so the result is then "&vc=0" followed by the client_id pair. The
	 * leading '&' means the result must be appended after an existing parameter.
	 */
	private static String getVersionParam(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
			Logger.erro(e);
		}

		StringBuilder buffer = new StringBuilder();
		buffer.append("&vc=");
		buffer.append(versionCode);
		buffer.append("&client_id=");
		buffer.append("YOUR_CLIENT_ID");
		return buffer.toString();

	}

	public static String getToolPriceUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode,
			String serialNumber, String userId, String equipCode,
			String channelCode, String price, String timestamp,
			String iptvParams) {
		// The iptvParams string goes in without encoding, so it has to be valid inside a query
		// already.
		StringBuilder str = new StringBuilder();
		str.append(feeHost);
		str.append("/api/v1/charge/tv/linkage/request?");
		str.append("cp_code=");
		str.append(cpCode);
		str.append("&game_id=");
		str.append(gameId);
		str.append("&props_id=");
		str.append(propsId);
		str.append("&fromer=");
		str.append(fromer);
		str.append("&validate_code=");
		str.append(validateCode);
		str.append("&serial_no=");
		str.append(serialNumber);
		str.append("&user_id=");
		str.append(userId);
		str.append("&equip_code=");
		str.append(equipCode);
		str.append("&channel_code=");
		str.append(channelCode);
		str.append("&cost=");
		str.append(price);
		str.append("&timestamp=");
		str.append(timestamp);
		str.append("&iptv_params=");
		str.append(iptvParams);
		str.append(getVersionParam(context));
		str.append(getCommonQuery(context));
		String url = str.toString();
		Logger.lazy("getToolPrice:" + url);
		return url;
	}

	public static String getSharedToolPriceUrl(Context context, String propsId,
			String fromer, String validateCode, String cost, String gameId) {
		// Puts the version and common parameters after game_id. The explicit fromer argument
		// duplicates the fixed fromer value that the common query adds.
		String url = feeHost
				+ "/api/v1/charge/tv/shared/query_charge_price.json?props_id=" + propsId
				+ "&fromer=" + fromer + "&validate_code=" + validateCode + "&cost="
				+ cost + "&game_id=" + gameId + getVersionParam(context)
				+ getCommonQuery(context);
		Logger.lazy("getToolPrice:" + url);
		return url;
	}

	/**
	 * 用于查询支持的计费类型。
	 * 
	 * @return
	 */

	public static String getSupportedChargeTypeUrl() {
		// Returns a bare endpoint, and its Javadoc describes it as the query for supported charge
		// types.
		String url = feeHost + "/api/v1/charge/tv/shared/query_supported_charge_type_v2.json";
		Logger.lazy("getSupportedChargeType:" + url);
		return url;
	}

	/**
	 * 用于语音验证码。
	 * 
	 * @return
	 */

	public static String getVoiceCheckCodeUrl(Context context, String cpCode,
			String gameId, String propsId, String equipCode, String clientUa,
			String channelCode, String fromer, String validateCode,
			String serialNo, String cost, String userId) {
		// Model and board are read from Build and encoded here; the common query then appends
		// board again unencoded, and model again encoded, or the build ID for one channel.
		String url = feeHost + "/api/v1/charge/tv/voice/getCheckCode?"
				+ "cp_code=" + cpCode + "&game_id=" + gameId + "&props_id="
				+ propsId + "&equip_code=" + equipCode + "&client_ua=" + clientUa
				+ "&channel_code=" + channelCode + "&fromer=" + fromer + "&validate_code="
				+ validateCode + "&model=" + URLEncoder.encode(android.os.Build.MODEL)
				+ "&board=" + URLEncoder.encode(android.os.Build.BOARD)
				+ "&serial_no=" + serialNo + "&cost=" + cost + "&user_id=" + userId
				+ getCommonQuery(context);
		Logger.lazy("getFeeCodeUrl:" + url);
		return url;
	}

	// -----公共的-----
	private static String getCommonQuery(Context context) {

		String channelId = StroageManager.ShareInstance().getChannelTv(context);
		String userId = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("userId", "");
		String mac = PayUtils.getMacAddress("");
		String clientUa = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("UA", "");
		String model = android.os.Build.MODEL;
		// For this one channel code the model parameter carries Build.ID in place of Build.MODEL;
		// getCommonParamsMap and getLogParams apply the same rule.
		if (channelId.equals("00000015"))
			model = android.os.Build.ID;

		String board = android.os.Build.BOARD;
		// Zero-pads the stored channel id to eight digits, so "42" becomes "00000042".
		// Integer.valueOf throws NumberFormatException for a null or non-numeric id, and that
		// exception escapes every builder that calls this method.
		String channel_game_id = String.format("%08d",
				Integer.valueOf(StroageManager.ShareInstance().channelId));

		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
			Logger.erro(e);
		}

		String apiLevel = "" + PayUtils.getApiLevel();

		// The correlator is appended as cp_params without encoding, and a null correlator is
		// written as the text "null".
		String correlator = StroageManager.ShareInstance().correlator;

		StringBuilder buffer = new StringBuilder();
		buffer.append("&user_id=");
		buffer.append(userId);
		buffer.append("&equip_code=");
		buffer.append(mac);
		buffer.append("&fromer=");
		buffer.append("10000001");
		buffer.append("&client_ua=");
		buffer.append(clientUa);
		buffer.append("&channel_code=");
		buffer.append(channelId);
		buffer.append("&board=");
		buffer.append(board);
		buffer.append("&model=");
		buffer.append(URLEncoder.encode(model));
		buffer.append("&version=");
		buffer.append(versionCode);
		buffer.append("&api_level=");
		buffer.append(apiLevel);
		buffer.append("&channel_game=");
		buffer.append(channel_game_id);
		buffer.append("&sdk_version=");
		// The SDK version is a fixed literal that getCommonParamsMap repeats as the number 358.
		// Change both places together.
		buffer.append("358");
		buffer.append("&cp_params=");
		buffer.append(correlator);

		return buffer.toString();
	}

	/**
	 * Returns the same keys and values as getCommonQuery, except that model is not URL-encoded,
	 * since these values do not go through string concatenation. A new raw HashMap is built on
	 * each call, so callers can change it without affecting later calls.
	 */
	public static HashMap getCommonParamsMap(Context context) {
		HashMap params = new HashMap();

		String channelId = StroageManager.ShareInstance().getChannelTv(context);
		String userId = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("userId", "");
		String mac = PayUtils.getMacAddress("");
		String clientUa = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("UA", "");
		String model = android.os.Build.MODEL;
		if (channelId.equals("00000015"))
			model = android.os.Build.ID;

		String board = android.os.Build.BOARD;

		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
			Logger.erro(e);
		}

		String apiLevel = "" + PayUtils.getApiLevel();

		params.put("user_id", userId);
		params.put("equip_code", mac);
		params.put("fromer", "10000001");
		params.put("client_ua", clientUa);
		params.put("channel_code", channelId);
		params.put("board", board);
		params.put("model", model);
		params.put("version", String.valueOf(versionCode));
		params.put("api_level", apiLevel);
		params.put("channel_game", String.format("%08d",
				Integer.valueOf(StroageManager.ShareInstance().channelId)));
		params.put("sdk_version", String.valueOf(358));
		// If the stored correlator is null, the map holds a null value under cp_params, which
		// HashMap permits.
		params.put("cp_params", StroageManager.ShareInstance().correlator);

		return params;
	}

	/**
	 * Builds log parameters with "log_"-prefixed keys from the same sources as getCommonQuery, but
	 * with no channel_game, sdk_version or cp_params. Each pair is formatted by
	 * CommonUtil.buildQueryParam, and model is URL-encoded before it is passed in.
	 */
	public static String getLogParams(Context context) {
		StringBuffer buffer = new StringBuffer();
		String channelId = StroageManager.ShareInstance().getChannelTv(context);
		String userId = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("userId", "");
		String mac = PayUtils.getMacAddress("");
		String clientUa = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("UA", "");
		String model = android.os.Build.MODEL;
		if (channelId.equals("00000015"))
			model = android.os.Build.ID;

		String board = android.os.Build.BOARD;

		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getApplicationInfo().packageName, 0).versionCode;
		} catch (Exception e) {
			Logger.erro(e);
		}

		int apiLevel = PayUtils.getApiLevel();

		buffer.append(CommonUtil.buildQueryParam("log_uid", userId));
		buffer.append(CommonUtil.buildQueryParam("log_mac", mac));
		buffer.append(CommonUtil.buildQueryParam("fromer", "10000001"));
		buffer.append(CommonUtil.buildQueryParam("log_device_code", clientUa));
		buffer.append(CommonUtil.buildQueryParam("log_channel", channelId));
		buffer.append(CommonUtil.buildQueryParam("board", board));
		buffer.append(CommonUtil.buildQueryParam("log_model", URLEncoder.encode(model)));
		buffer.append(CommonUtil
				.buildQueryParam("log_version_code", versionCode + ""));
		buffer.append(CommonUtil
				.buildQueryParam("log_api_level", apiLevel + ""));

		// passwordStatus defaults to 0 when it is absent, and only a stored value of exactly 2
		// adds the action code parameter.
		int pswStatus = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("passwordStatus", 0);
		if (pswStatus == 2) {
			buffer.append(CommonUtil.buildQueryParam("log_action_code", "60001"));
		}

		return buffer.toString();
	}

	public static String getGuangdongPayUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode,
			String serialNo, String userId, String equipCode, String channelCode,
			String cost, String curDate, String iptvUserId,
			String isMonthpack, String productName, String bkfId,
			String packageName, String pageDetail, String pageFromer) {

		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		String url="";
		// Both branches build the same query, and only the path differs, by the "/egame/" segment.
		// Any parameter change therefore has to be made in both strings.
		if(guangdongNew){
			url = feeHost 
					+ "/api/v1/charge/tv/iptv/guangdong/egame/order_request?"
					+ "cp_code=" + cpCode
					+ "&game_id=" + gameId
					+ "&props_id=" + propsId
					+ "&fromer=" + fromer
					+ "&validate_code=" + validateCode
					+ "&serial_no=" + serialNo
					+ "&user_id=" + userId
					+ "&equip_code=" + equipCode
					+ "&channel_code=" + channelCode
					+ "&cost=" + cost
					+ "&timestamp=" + curDate
					+ "&iptv_user_id=" + iptvUserId
					+ "&is_monthpack_order=" + isMonthpack
					+ "&gd_bkf=" + bkfId
					+ "&product_name=" + productName
					+ "&package_name=" + encodePackageName
					+ "&page_detail=" + encodePageDetail
					+ "&page_fromer=" + encodePageFromer
					+ getCommonQuery(context);
		}else{
			url = feeHost
					+ "/api/v1/charge/tv/iptv/guangdong/order_request?"
					+ "cp_code=" + cpCode
					+ "&game_id=" + gameId
					+ "&props_id=" + propsId
					+ "&fromer=" + fromer
					+ "&validate_code=" + validateCode
					+ "&serial_no=" + serialNo
					+ "&user_id=" + userId
					+ "&equip_code=" + equipCode
					+ "&channel_code=" + channelCode
					+ "&cost=" + cost
					+ "&timestamp=" + curDate
					+ "&iptv_user_id=" + iptvUserId
					+ "&is_monthpack_order=" + isMonthpack
					+ "&gd_bkf=" + bkfId
					+ "&product_name=" + productName
					+ "&package_name=" + encodePackageName
					+ "&page_detail=" + encodePageDetail
					+ "&page_fromer=" + encodePageFromer
					+ getCommonQuery(context);
		}

		Logger.lazy("guangdongPay:" + url);
		return url;
	}

	public static String getGuangdongCheckUrl(Context context,
			String fromer, String validate, String userId,
			String correlator, String curDate, String iptvUserId,
			String bkfId,String packageName,String pageDetail,String pageFromer) {

		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		String url = "";
		// Selects the path by the guangdongNew flag in the same way as getGuangdongPayUrl. The
		// correlator argument is sent as correlator, while the stored correlator still arrives
		// through the common query as cp_params.
		if(guangdongNew){
			url = feeHost
					+ "/api/v1/charge/tv/iptv/guangdong/egame/time_check_request?fromer="
					+ fromer + "&validate_code=" + validate + "&user_id="
					+ userId + "&correlator=" + correlator + "&timestamp="
					+ curDate + "&iptv_user_id=" + iptvUserId + "&gd_bkf="
					+ bkfId + "&package_name="+encodePackageName+"&page_detail="+encodePageDetail
					+ "&page_fromer="+encodePageFromer+getCommonQuery(context);
		}else{
			url = feeHost
					+ "/api/v1/charge/tv/iptv/guangdong/time_check_request?fromer="
					+ fromer + "&validate_code=" + validate + "&user_id="
					+ userId + "&correlator=" + correlator + "&timestamp="
					+ curDate + "&iptv_user_id=" + iptvUserId + "&gd_bkf="
					+ bkfId + "&package_name="+encodePackageName+"&page_detail="+encodePageDetail
					+ "&page_fromer="+encodePageFromer+getCommonQuery(context);
		}

		Logger.lazy("GuangDongCheck:" + url);
		return url;
	}

	public static String getZhejiangRequestPayUrl(Context context, String gameId,
			String propsId, String fromer, String validateCode, String serialNo,
			String userId, String channelCode, String cost,
			String timestamp, String stbCode, String productName) {
		// Has no equip_code argument, so the only equipment code in this URL is the MAC address
		// added by the common query.
		String url = feeHost
				+ "/api/v1/charge/tv/iptv/zhejiang/month_order_request?fromer=" + fromer
				+ "&game_id=" + gameId + "&props_id=" + propsId
				+ "&validate_code=" + validateCode + "&serial_no="
				+ serialNo + "&user_id=" + userId + "&channel_code="
				+ channelCode + "&cost=" + cost + "&timestamp="
				+ timestamp + "&stb_code=" + stbCode + "&product_name="
				+ productName + getCommonQuery(context);

		Logger.lazy("zhejiang requestPay url = " + url);
		return url;
	}

	public static String getAnhuiTimeOrderUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode,
			String serialNo, String userId, String equipCode, String channelCode,
			String cost, String timestamp, String stbCode,
			String packageName,String pageDetail,
			String pageFromer) {

		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		StringBuilder buffer = new StringBuilder();
		// product_code and service_code are fixed literals. terminal_id is read from the
		// "sdk_terminal_id" preference and falls back to "1" when that preference is absent.
		buffer.append(feeHost);
		buffer.append("/api/v1/charge/tv/iptv/anhui/time_order_request");
		buffer.append("?cp_code=");
		buffer.append(cpCode);
		buffer.append("&game_id=");
		buffer.append(gameId);
		buffer.append("&props_id=");
		buffer.append(propsId);
		buffer.append("&product_code=product_ayxby");
		buffer.append("&service_code=service_ayx");
		buffer.append("&terminal_id=");
		buffer.append(PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_terminal_id", "1"));
		buffer.append("&fromer=");
		buffer.append(fromer);
		buffer.append("&validate_code=");
		buffer.append(validateCode);
		buffer.append("&serial_no=");
		buffer.append(serialNo);
		buffer.append("&user_id=");
		buffer.append(userId);
		buffer.append("&equip_code=");
		buffer.append(equipCode);
		buffer.append("&channel_code=");
		buffer.append(channelCode);
		buffer.append("&cost=");
		buffer.append(cost);
		buffer.append("&timestamp=");
		buffer.append(timestamp);
		buffer.append("&stb_code=");
		buffer.append(stbCode);
		buffer.append("&package_name=");
		buffer.append(encodePackageName);
		buffer.append("&page_detail=");
		buffer.append(encodePageDetail);
		buffer.append("&page_fromer=");
		buffer.append(encodePageFromer);
		buffer.append(getCommonQuery(context));

		String url = buffer.toString();
		Logger.lazy("anhui url = " + url);
		return url;
	}

	public static String getHebeiCheckUrl(Context context, String correlator,
			String equipCode, String timestamp, String fromer,
			String validateCode) {
		// Uses the same order_request path as getHebeiPayUrl but sends only the correlator,
		// equipment, timestamp, fromer and validate-code fields.
		StringBuilder buffer = new StringBuilder();
		buffer.append(feeHost);
		buffer.append("/api/v1/charge/tv/iptv/hebei/egame/order_request");
		buffer.append("?correlator=");
		buffer.append(correlator);
		buffer.append("&equip_code=");
		buffer.append(equipCode);
		buffer.append("&timestamp=");
		buffer.append(timestamp);
		buffer.append("&fromer=");
		buffer.append(fromer);
		buffer.append("&validate_code=");
		buffer.append(validateCode);
		
		String url = buffer.toString();
		Logger.lazy("hebeiCheck url:" + url);
		buffer.append(getCommonQuery(context));
		return url;
	}

	public static String getZhejiangCallbackUrl(String equipCode, String stbCode,
			String timestamp, String fromer, String validateCode, String correlator,
			String payStatus) {
		// Takes no Context and calls neither helper, so the URL carries only these seven values,
		// all unencoded.
		StringBuilder buffer = new StringBuilder();
		buffer.append(feeHost);
		buffer.append("/api/v1/charge/tv/iptv/zhejiang/call_back?");
		buffer.append("equip_code=");
		buffer.append(equipCode);
		buffer.append("&stb_code=");
		buffer.append(stbCode);
		buffer.append("&timestamp=");
		buffer.append(timestamp);
		buffer.append("&fromer=");
		buffer.append(fromer);
		buffer.append("&validate_code=");
		buffer.append(validateCode);
		buffer.append("&correlator=");
		buffer.append(correlator);
		buffer.append("&pay_status=");
		buffer.append(payStatus);
		String url = buffer.toString();

		Logger.lazy("zhejiang callback url = " + url);
		return url;
	}

	public static String getHebeiPayUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode,
			String serialNo, String userId, String equipCode,
			String channelCode, String cost, String timestamp,
			String iptvUserId, String userToken, String isMonthpack,
			String productName, String packageName,
			String pageDetail, String pageFromer) {

		// The package and page fields are encoded in the middle of the build, which changes
		// nothing in the output order: they still follow product_name and come before the common
		// query. userToken goes in without encoding.
		StringBuilder buffer = new StringBuilder();
		buffer.append(feeHost);
		buffer.append("/api/v1/charge/tv/iptv/hebei/egame/order_request");
		buffer.append("?cp_code=");
		buffer.append(cpCode);
		buffer.append("&game_id=");
		buffer.append(gameId);
		buffer.append("&props_id=");
		buffer.append(propsId);
		buffer.append("&fromer=");
		buffer.append(fromer);
		buffer.append("&validate_code=");
		buffer.append(validateCode);
		buffer.append("&serial_no=");
		buffer.append(serialNo);
		buffer.append("&user_id=");
		buffer.append(userId);
		buffer.append("&equip_code=");
		buffer.append(equipCode);
		buffer.append("&channel_code=");
		buffer.append(channelCode);
		buffer.append("&cost=");
		buffer.append(cost);
		buffer.append("&timestamp=");
		buffer.append(timestamp);
		buffer.append("&iptv_user_id=");
		buffer.append(iptvUserId);
		buffer.append("&user_token=");
		buffer.append(userToken);
		buffer.append("&is_monthpack_order=");
		buffer.append(isMonthpack);
		buffer.append("&product_name=");
		buffer.append(productName);
		
		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		buffer.append("&package_name=");
		buffer.append(encodePackageName);
		buffer.append("&page_detail=");
		buffer.append(encodePageDetail);
		buffer.append("&page_fromer=");
		buffer.append(encodePageFromer);
		
		buffer.append(getCommonQuery(context));
		String url = buffer.toString();
		Logger.lazy("hebeiPay url:" + url);
		return url;
	}

	public static String getAnhuiMonthOrderUrl(Context context, String fromer,
			String channelCode, String validateCode, String equipCode,
			String stbCode, String timestamp, int callType, String productName,
			String packageName,String pageDetail,String pageFromer) {

		
		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		// Reads the UA preference and the terminal id, which defaults to "1", on each call.
		// callType is written in decimal, so 2 becomes "call_type=2". client_ua also comes back
		// later through the common query.
		String clientUa = PreferenceManager.getDefaultSharedPreferences(context).getString("UA", "");
		String terminalId = PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_terminal_id", "1");
		
		String url = feeHost
				+ "/api/v1/charge/tv/iptv/anhui/month_order_request?fromer=" + fromer
				+ "&validate_code=" + validateCode + "&equip_code=" + equipCode + "&channel_code=" + channelCode 
				+ "&stb_code=" + stbCode + "&product_name=" + productName + "&user_id=" + fromer  
				+ "&timestamp=" + timestamp + "&call_type=" + callType + "&client_ua=" + clientUa
				+ "&terminal_id=" + terminalId+"&package_name="+encodePackageName+"&page_detail="+encodePageDetail
				+ "&page_fromer="+encodePageFromer+getCommonQuery(context);

		Logger.lazy("anhui month url = " + url);
		return url;
	}

	// -----短代计费-----

	public static String getSmsPayConfirmUrl(Context context, String cpCode,
			String gameId, String propsId, String fromer, String validateCode,
			String serialNo, String userId, String equipCode, String channelCode,
			String cost, String timestamp, String correlator, String checkCode,
			String productName, String monthNum) {
		// Sends the correlator and check code from the earlier code request, together with
		// product_name and month_num, all without encoding.
		String url = feeHost + "/api/v1/charge/tv/smspay/ip_pay/confirm_pay?cp_code=" + cpCode
				+ "&game_id=" + gameId + "&props_id=" + propsId + "&fromer="
				+ fromer + "&validate_code="
				+ validateCode + "&serial_no=" + serialNo + "&user_id=" + userId
				+ "&equip_code=" + equipCode + "&channel_code=" + channelCode
				+ "&cost=" + cost + "&timestamp=" + timestamp + "&correlator="
				+ correlator + "&check_code=" + checkCode + "&product_name="
				+ productName + "&month_num=" + monthNum + getCommonQuery(context);
		Logger.lazy("smsPayConfrimPay:" + url);
		return url;
	}

	public static String getSmsPayRequestCodeUrl(Context context,
			String cpCode, String gameId, String propsId, String fromer,
			String validateCode, String serialNo, String userId,
			String equipCode, String channelCode, String cost,
			String timestamp, String phone, String productName,
			String monthNum, String packageName,String pageDetail,
			String pageFromer) {
		
		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		// The phone number and product fields are inserted without encoding; only the package and
		// page values are encoded, through the shared empty-to-blank rule.
		String url = feeHost + "/api/v1/charge/tv/smspay/ip_pay/request_check_code?cp_code="
				+ cpCode + "&game_id=" + gameId + "&props_id=" + propsId
				+ "&fromer=" + fromer + "&validate_code=" + validateCode + "&serial_no="
				+ serialNo + "&user_id=" + userId + "&equip_code=" + equipCode
				+ "&channel_code=" + channelCode + "&cost=" + cost
				+ "&timestamp=" + timestamp + "&phone=" + phone
				+ "&product_name=" + productName + "&month_num="
				+ monthNum + "&package_name=" + encodePackageName + "&page_detail=" + encodePageDetail
				+ "&page_fromer=" + encodePageFromer+getCommonQuery(context);
		
		Logger.lazy("smsPayRequestCode:" + url);

		return url;
	}

	/**
	 * 重新获取验证码。
	 * 
	 * @param fromer
	 * @param validateCode
	 * @param timestamp
	 * @param correlator
	 * @param productName
	 * @param monthNum
	 * @return
	 */

	public static String getSmsPayResendCodeUrl(Context context, String fromer,
			String validateCode, String timestamp, String correlator, String productName,
			String monthNum) {
		// Carries only the correlator and product fields besides the signing values, and relies on
		// the common query for the user and device fields.
		String url = feeHost + "/api/v1/charge/tv/smspay/ip_pay/re_send_code?fromer=" + fromer
				+ "&validate_code=" + validateCode + "&timestamp=" + timestamp
				+ "&correlator=" + correlator + "&product_name=" + productName
				+ "&month_num=" + monthNum + getCommonQuery(context);

		Logger.lazy("smsPayRepostCode:" + url);

		return url;
	}

	public static String getSmsPayNoticeContentUrl(Context context,
			String fromer, String validateCode, String timestamp,
			String productName, String monthNum) {
		// Sends only product_name and month_num beyond the fromer, validate_code and timestamp
		// fields, and then appends the common query.
		String url = feeHost + "/api/v1/charge/tv/smspay/ip_pay/notice_content?fromer=" + fromer
				+ "&validate_code=" + validateCode + "&timestamp=" + timestamp
				+ "&product_name=" + productName + "&month_num=" + monthNum
				+ getCommonQuery(context);

		Logger.lazy("smsPayNoticeContent:" + url);

		return url;
	}

	/**
	 * 河北包月接口。
	 * 
	 * @param context
	 * @param fromer
	 * @param userId
	 * @param validateCode
	 * @param equipCode
	 * @param iptvUserId
	 * @param userToken
	 * @param timestamp
	 * @return
	 */
	public static String getHebeiMemberAuthUrl(Context context, String fromer,
			String userId, String validateCode, String equipCode,
			String iptvUserId, String userToken, String timestamp) {
		// userToken and iptvUserId are inserted without encoding, and then the common query adds
		// the stored user and device fields.
		String url = feeHost + "/api/v1/charge/tv/iptv/hebei/egame/month_order_check_request?fromer="
				+ fromer
				+ "&validate_code="
				+ validateCode
				+ "&user_id="
				+ userId
				+ "&equip_code="
				+ equipCode
				+ "&timestamp="
				+ timestamp
				+ "&iptv_user_id="
				+ iptvUserId
				+ "&user_token="
				+ userToken
				+ getCommonQuery(context);

		Logger.lazy("hebeiMemberAuth:" + url);
		return url;
	}

	/**
	 * 易宝卡支付。
	 * 
	 * @return
	 */

	public static String getYeepayPayUrl() {
		// This and the four yeepay builders below return bare fee-host paths, and all five log
		// under the same tag, so their log lines tell the endpoints apart only by the URL itself.
		String url = feeHost + "/api/v1/charge/tv/yeepay/credit/pay/request";
		Logger.lazy("getYeepayVarify:" + url);
		return url;
	}

	/**
	 * 请求效验码。
	 * 
	 * @return
	 */

	public static String getYeepayCheckCodeUrl() {
		String url = feeHost + "/api/v1/charge/tv/yeepay/check/code/send";
		Logger.lazy("getYeepayVarify:" + url);
		return url;
	}

	public static String getYeepayConfirmPayUrl() {
		String url = feeHost + "/api/v1/charge/tv/yeepay/confirm/pay/request";
		Logger.lazy("getYeepayVarify:" + url);
		return url;
	}

	/**
	 * 绑定跳转。
	 * 
	 * @return
	 */

	public static String getYeepayCardBindUrl() {
		String url = feeHost + "/api/v1/charge/tv/yeepay/card/bind/pay";
		Logger.lazy("getYeepayVarify:" + url);
		return url;
	}

	/**
	 * 解绑请求。
	 * 
	 * @return
	 */

	public static String getYeepayCardUnbindUrl() {
		String url = feeHost + "/api/v1/charge/tv/yeepay/card/unbind/request";
		Logger.lazy("getYeepayVarify:" + url);
		return url;
	}

	public static String getWeixinPayUrl(Context context, String gameId,
			String propsId, String fromer, String validateCode,
			String channelCode, String equipCode, String serialNo,
			String cost, String userId, String timestamp,
			String productName, String monthNum,
			String packageName,String pageDetail,String pageFromer) {

		String encodePackageName="";
		if(!TextUtils.isEmpty(packageName))
			encodePackageName=URLEncoder.encode(packageName);
		
		String encodePageDetail="";
		if(!TextUtils.isEmpty(pageDetail))
			encodePageDetail=URLEncoder.encode(pageDetail);
		
		String encodePageFromer="";
		if(!TextUtils.isEmpty(pageFromer))
			encodePageFromer=URLEncoder.encode(pageFromer);
		
		// Here both helpers come before product_name, so the common keys sit in the middle of the
		// query and the product and page parameters follow them. This works because every helper
		// fragment starts with '&'.
		String url = feeHost + "/api/v1/charge/tv/weixin/request2dc?"
				+ "game_id=" + gameId + "&props_id=" + propsId + "&fromer="
				+ fromer + "&validate_code=" + validateCode + "&serial_no="
				+ serialNo + "&user_id=" + userId + "&equip_code=" + equipCode
				+ "&channel_code=" + channelCode + "&cost=" + cost + "&timestamp="
				+ timestamp + getVersionParam(context) + getCommonQuery(context)
				+ "&product_name=" +productName
				+ "&month_num=" +monthNum
				+ "&package_name=" + encodePackageName
				+ "&page_detail=" + encodePageDetail
				+ "&page_fromer=" + encodePageFromer;

		Logger.lazy("wxpayTv:" + url);
		return url;

	}

}
