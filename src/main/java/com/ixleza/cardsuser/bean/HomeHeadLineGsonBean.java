/*
 * Reply carrying one headline notice, nested as an id and a title. When the reply has no notice
 * object, getNotice returns null, so callers check before reading the title.
 */
package com.ixleza.cardsuser.bean;

public class HomeHeadLineGsonBean {

    private int code;
    private int errorCode;
    private Notice notice;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Notice getNotice() {
        return notice;
    }

    public static class Notice {

        private int noticeID;
        private String title;

        public int getNoticeID() {
            return noticeID;
        }

        public String getTitle() {
            return title;
        }
    }
}
