/*
 * Holds one nested record of four integer counters, attached through setData and read back through
 * getData; nothing here computes or checks the counts, and getData returns null until setData is
 * called.
 */
package com.bellator.order.data.takeout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;

public class TakeOutCount extends BaseBean {

    private TakeOutCountData data;

    public TakeOutCountData getData() {
        return data;
    }

    public void setData(TakeOutCountData data) {
        this.data = data;
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing TakeOutCount and is
     * created with outer.new TakeOutCountData().
     */
    public class TakeOutCountData extends BaseInfo{

        /**
         * All four counters start at 0 until set, so an unset count cannot be told apart from a
         * real zero.
         */
        private int audit;
        private int con;
        private int dis;
        private int done;

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }

        public int getCon() {
            return con;
        }

        public void setCon(int con) {
            this.con = con;
        }

        public int getDis() {
            return dis;
        }

        public void setDis(int dis) {
            this.dis = dis;
        }

        public int getDone() {
            return done;
        }

        public void setDone(int done) {
            this.done = done;
        }
    }
}
