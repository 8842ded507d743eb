/*
 * Static lookup that turns a server errorCode into the message shown to the user. Callers such as
 * the registration screen use it when a response fails its code and errorCode check.
 */
package com.ixleza.cardsuser.common;

/**
 * 服务器返回的 errorCode 对应的提示文字
 * <p>
 * 0 成功; 501 登录已过期，请重新登录; 1001 手机号未注册; 1002 密码错误; 1003 手机号已注册;
 * 1004 超出可购买数量; 1005 订单不存在; 1006 游戏已满员; 1007 内容不能为空; 其他: 未知错误 + errorCode
 */
public class ResponseInfo {

    /**
     * This method never returns null. Unlisted codes fall to the default branch, which appends the
     * number, so 404 yields the unknown-error text followed by 404.
     */
    public static String getResponseMsg(int errorCode) {
        switch (errorCode) {
            case 0:
                return "成功";
            case 501:
                return "登录已过期，请重新登录";
            case 1001:
                return "手机号未注册";
            case 1002:
                return "密码错误";
            case 1003:
                return "手机号已注册";
            case 1004:
                return "超出可购买数量";
            case 1005:
                return "订单不存在";
            case 1006:
                return "游戏已满员";
            case 1007:
                return "内容不能为空";
            default:
                return "未知错误" + errorCode;
        }
    }
}
