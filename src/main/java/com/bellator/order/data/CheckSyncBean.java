/*
 * Carries a response whose data part holds five long timestamps: goods, categories, seats, rooms
 * and goods marks. These sit in the nested DataBean behind plain getters and setters.
 */
package com.bellator.order.data;

public class CheckSyncBean extends BaseBean {

    /**
     * Null until setData is called.
     */
    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each timestamp is 0 until its setter is called.
         */
        private long goods_time;
        private long category_time;
        private long seat_time;
        private long room_time;
        private long goods_mark_time;

        public long getGoods_mark_time() {
            return goods_mark_time;
        }

        public void setGoods_mark_time(long goods_mark_time) {
            this.goods_mark_time = goods_mark_time;
        }

        public long getSeat_time() {
            return seat_time;
        }

        public void setSeat_time(long seat_time) {
            this.seat_time = seat_time;
        }

        public long getRoom_time() {
            return room_time;
        }

        public void setRoom_time(long room_time) {
            this.room_time = room_time;
        }

        public long getGoods_time() {
            return goods_time;
        }

        public void setGoods_time(long goods_time) {
            this.goods_time = goods_time;
        }

        public long getCategory_time() {
            return category_time;
        }

        public void setCategory_time(long category_time) {
            this.category_time = category_time;
        }
    }
}
