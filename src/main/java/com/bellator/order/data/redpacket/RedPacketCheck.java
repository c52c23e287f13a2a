/*
 * Models a red packet check as a RestBean subclass that carries one DataBean. DataBean holds a
 * has_red_packet flag, a no_red_packet_reason string, and two nested beans for the packet details
 * and the receive details. Every value is a plain field reached through its getter and setter, so
 * readers walk from getData() down to getRed_packet_info() or getReceive_info().
 */
package com.bellator.order.data.redpacket;

import com.bellator.order.data.BaseInfo;
import com.bellator.order.data.RestBean;

public class RedPacketCheck extends RestBean {

    /**
     * Stays null until setData runs, so calling getData().isHas_red_packet() before then throws
     * NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing RedPacketCheck. It and both
     * of its inner beans extend BaseInfo.
     */
    public static class DataBean extends BaseInfo{

        /**
         * Primitive flag, so it is false when never set. The reason string and both nested beans
         * default to null.
         */
        private boolean has_red_packet;
        private String no_red_packet_reason;
        private RedPacketInfoBean red_packet_info;
        private ReceiveInfoBean receive_info;

        public boolean isHas_red_packet() {
            return has_red_packet;
        }

        public void setHas_red_packet(boolean has_red_packet) {
            this.has_red_packet = has_red_packet;
        }

        public RedPacketInfoBean getRed_packet_info() {
            return red_packet_info;
        }

        public void setRed_packet_info(RedPacketInfoBean red_packet_info) {
            this.red_packet_info = red_packet_info;
        }

        public String getNo_red_packet_reason() {
            return no_red_packet_reason;
        }

        public void setNo_red_packet_reason(String no_red_packet_reason) {
            this.no_red_packet_reason = no_red_packet_reason;
        }

        public ReceiveInfoBean getReceive_info() {
            return receive_info;
        }

        public void setReceive_info(ReceiveInfoBean receive_info) {
            this.receive_info = receive_info;
        }

        /**
         * Holds id, total_amount, total_share, expiration_time and created, all as strings. Any
         * arithmetic or date comparison requires the caller to parse them first, since this class
         * does no conversion.
         */
        public static class RedPacketInfoBean extends BaseInfo{

            private String id;
            private String total_amount;
            private String total_share;
            private String expiration_time;
            private String created;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(String total_amount) {
                this.total_amount = total_amount;
            }

            public String getTotal_share() {
                return total_share;
            }

            public void setTotal_share(String total_share) {
                this.total_share = total_share;
            }

            public String getExpiration_time() {
                return expiration_time;
            }

            public void setExpiration_time(String expiration_time) {
                this.expiration_time = expiration_time;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }
        }

        /**
         * Pairs an amount string with a receiver_work_num string. Both are null until set.
         */
        public static class ReceiveInfoBean extends BaseInfo{

            private String amount;
            private String receiver_work_num;

            public String getReceiver_work_num() {
                return receiver_work_num;
            }

            public void setReceiver_work_num(String receiver_work_num) {
                this.receiver_work_num = receiver_work_num;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
