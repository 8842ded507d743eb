/*
 * Parses an authorization result map. The top-level resultStatus, result and memo entries are
 * copied first. The result string is then split on & and the alipay_open_id, auth_code and
 * result_code pairs are extracted, with surrounding double quotes optionally stripped.
 */
package com.ixleza.cardsuser.pay.zfbpay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果, 从返回的 Map 读取; result 为 key=value&... 格式
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        // Without a result entry, the three derived fields stay null.
        if (result == null) {
            return;
        }
        // Pieces are matched by prefix, and a later piece with the same prefix overwrites an
        // earlier one.
        for (String value : result.split("&")) {
            if (value.startsWith("alipay_open_id")) {
                alipayOpenId = getValue("alipay_open_id=", value, removeBrackets);
            } else if (value.startsWith("auth_code")) {
                authCode = getValue("auth_code=", value, removeBrackets);
            } else if (value.startsWith("result_code")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            }
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        // Expects data to begin with header: for example, header auth_code= and data
        // auth_code="A1" give "A1".
        String value = data.substring(header.length());
        // With removeBrackets set, "A1" becomes A1. The length check stops a lone quote character,
        // which both starts and ends with a quote, from being cut to an invalid range.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
