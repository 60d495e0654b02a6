/*
 * Splits a raw Alipay result string into its status, memo and result fields, then maps the status
 * code to a text and pulls named values out of result. parse must run before the getters. Until it
 * runs, every field stays an empty string, so getResult gives the fallback text 支付失败.
 */
package com.pelbelor.recharge.pay.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析支付宝的支付结果: resultStatus={..};memo={..};result={..}, where result holds the order's
 * key="value" pairs joined by '&'.
 */
public class PayResult {
	private static final Map<String, String> STATUS_TEXTS = new HashMap<String, String>();

	static {
		STATUS_TEXTS.put("9000", "支付成功");
		STATUS_TEXTS.put("8000", "正在处理中");
		STATUS_TEXTS.put("4000", "订单支付失败");
		STATUS_TEXTS.put("6001", "用户中途取消");
		STATUS_TEXTS.put("6002", "网络连接出错");
	}

	private final String rawResult;
	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			// Parts without "={" or without a closing "}" are skipped, and the field they would
			// set keeps its earlier value.
			if (start < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, start).trim();
			// Drops the "={" and the final "}": resultStatus={9000} gives key resultStatus and
			// value 9000.
			String value = part.substring(start + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	/** [0] 结果码 (9000 = 成功), [1] 结果说明 */
	public String[] getResult() {
		String text = STATUS_TEXTS.get(resultStatus);
		// Codes missing from the table, such as 5000 or an empty status, fall back to 支付失败.
		return new String[] { resultStatus, text != null ? text : "支付失败" };
	}

	/** 支付宝返回的提示 (memo), 可能为空 */
	public String getMessage() {
		return memo;
	}

	public String getOutTradeNo() {
		return getValue("out_trade_no");
	}

	public String getTotalFee() {
		return getValue("total_fee");
	}

	private String getValue(String name) {
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(pair.substring(0, eq))) {
				// Quotes are removed, so out_trade_no="123" gives 123. The first matching key
				// wins, pairs with an empty key are ignored, and an absent key gives "".
				return pair.substring(eq + 1).replace("\"", "");
			}
		}
		return "";
	}
}
