/*
 * Holds the reply with reasons for returning and for giving goods. Data carries two lists, SUB and
 * GIVE, whose elements each hold a reason string and a checked flag. The two element types have
 * identical fields but are distinct classes. A list of one cannot be assigned to the other, and
 * shared code must handle each type separately.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply with the reasons for returning (SUB) and giving (GIVE) goods.
 */
public class SubGiveBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        /**
         * Uppercase field names carry into the accessors, which become getSUB/setSUB and
         * getGIVE/setGIVE rather than camel-case forms.
         */
        private List<SUBBean> SUB;
        private List<GIVEBean> GIVE;

        public List<SUBBean> getSUB() {
            return SUB;
        }

        public void setSUB(List<SUBBean> SUB) {
            this.SUB = SUB;
        }

        public List<GIVEBean> getGIVE() {
            return GIVE;
        }

        public void setGIVE(List<GIVEBean> GIVE) {
            this.GIVE = GIVE;
        }

        public static class GIVEBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private String reason;
            /**
             * A primitive boolean, false until set. setChecked changes the element in place, so
             * the change shows to every holder of the same list.
             */
            private boolean checked;

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

        }

        public static class SUBBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private String reason;
            private boolean checked;

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

        }

    }

}
