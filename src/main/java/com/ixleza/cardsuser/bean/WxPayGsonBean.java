/*
 * Gson target for a payment-parameters response: code and errorCode status plus a params object.
 * The params object holds app id, partner id, prepay id, nonce, timestamp and signature, all as
 * strings, including the timestamp.
 */
package com.ixleza.cardsuser.bean;

public class WxPayGsonBean {

    private int code;
    private int errorCode;
    private Params params;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String nonceStr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
