/*
 * Describes a push message: title, content, icon, voice and an activity name, plus ext with the
 * ids of a related check and call-center entry and the seat involved. ExtBean also extends
 * BaseInfo, so the whole message is Serializable.
 */
package com.bellator.order.data;

import com.bellator.order.data.seat.SeatInfo;

/**
 * Notification pushed to a WPOS terminal; serialized with fastjson as the request's data.
 */
public class PushData extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String icon;
    private String voice;
    private String activity;
    /**
     * May be null when a push carries no extra ids.
     */
    private ExtBean ext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public static class ExtBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        /**
         * Kept as text like the other ids here.
         */
        private String order_check_id;
        private String call_center_id;
        /**
         * Carries a full SeatInfo object rather than only a seat id.
         */
        private SeatInfo seat_info;

        public String getOrder_check_id() {
            return order_check_id;
        }

        public void setOrder_check_id(String order_check_id) {
            this.order_check_id = order_check_id;
        }

        public String getCall_center_id() {
            return call_center_id;
        }

        public void setCall_center_id(String call_center_id) {
            this.call_center_id = call_center_id;
        }

        public SeatInfo getSeat_info() {
            return seat_info;
        }

        public void setSeat_info(SeatInfo seat_info) {
            this.seat_info = seat_info;
        }

    }

}
