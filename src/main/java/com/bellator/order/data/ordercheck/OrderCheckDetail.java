/*
 * Models the detail reply for one audit. data holds a COrderInfoBean with the order header fields
 * and a list of COrderGoodAuditBean entries. Each entry bundles a COrderGood line with its
 * CGoodsCategory, a list of CGoodsKind options and a list of CGoodsComponent parts. Every nested
 * class extends BaseInfo and sets serialVersionUID to 1L. Code walks from getData() down to each
 * entry's getCOrderGood(), and every level is null until set.
 */
package com.bellator.order.data.ordercheck;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply with an order waiting for audit and its goods.
 */
public class OrderCheckDetail extends BaseBean {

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

        private COrderInfoBean COrderInfo;
        /**
         * Declared as ArrayList rather than List, unlike the other lists here. So the setter
         * accepts only an ArrayList, and callers can rely on that concrete type from the getter.
         */
        private ArrayList<COrderGoodAuditBean> COrderGoodAudit;

        /**
         * The header fields such as seat_id and no live here, while the goods details sit in the
         * separate audit list; both hang off the same data object.
         */
        public COrderInfoBean getCOrderInfo() {
            return COrderInfo;
        }

        public void setCOrderInfo(COrderInfoBean COrderInfo) {
            this.COrderInfo = COrderInfo;
        }

        public ArrayList<COrderGoodAuditBean> getCOrderGoodAudit() {
            return COrderGoodAudit;
        }

        public void setCOrderGoodAudit(ArrayList<COrderGoodAuditBean> COrderGoodAudit) {
            this.COrderGoodAudit = COrderGoodAudit;
        }

        /**
         * One audit entry: the goods line and its category, kinds and components sit side by side
         * at this level, and none is nested inside COrderGood.
         */
        public static class COrderGoodAuditBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            /**
             * COrderGood.kinds_id and each CGoodsKindBean id are plain strings, so any lookup
             * between them is a string comparison done by the caller; nothing here links them.
             */
            private COrderGoodBean COrderGood;
            private CGoodsCategoryBean CGoodsCategory;
            /**
             * Either list is null when unset and may also be empty, so check both conditions
             * before indexing into it.
             */
            private List<CGoodsKindBean> CGoodsKind;
            private List<CGoodsComponentBean> CGoodsComponent;

            public COrderGoodBean getCOrderGood() {
                return COrderGood;
            }

            public void setCOrderGood(COrderGoodBean COrderGood) {
                this.COrderGood = COrderGood;
            }

            public CGoodsCategoryBean getCGoodsCategory() {
                return CGoodsCategory;
            }

            public void setCGoodsCategory(CGoodsCategoryBean CGoodsCategory) {
                this.CGoodsCategory = CGoodsCategory;
            }

            public List<CGoodsKindBean> getCGoodsKind() {
                return CGoodsKind;
            }

            public void setCGoodsKind(List<CGoodsKindBean> CGoodsKind) {
                this.CGoodsKind = CGoodsKind;
            }

            public List<CGoodsComponentBean> getCGoodsComponent() {
                return CGoodsComponent;
            }

            public void setCGoodsComponent(List<CGoodsComponentBean> CGoodsComponent) {
                this.CGoodsComponent = CGoodsComponent;
            }

            public static class CGoodsCategoryBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                /**
                 * Declared after the id accessors. Java allows fields anywhere in a class body, so
                 * this placement changes nothing.
                 */
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

            }

            public static class CGoodsComponentBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;
                private String name;
                /**
                 * num is a double, so fractional amounts such as 0.5 fit. Comparing two values
                 * with == after arithmetic can fail because of rounding.
                 */
                private double num;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public double getNum() {
                    return num;
                }

                public void setNum(double num) {
                    this.num = num;
                }

            }

            public static class CGoodsKindBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;
                /**
                 * goods_id is repeated on each kind, so a kind can be traced to its goods without
                 * its parent entry.
                 */
                private String goods_id;
                private String attr_name;
                /**
                 * price is a double, and summing 0.1 and 0.2 gives 0.30000000000000004. Round
                 * before displaying or comparing totals.
                 */
                private double price;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getAttr_name() {
                    return attr_name;
                }

                public void setAttr_name(String attr_name) {
                    this.attr_name = attr_name;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

            }

            public static class COrderGoodBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;
                /**
                 * goods_id and kinds_id are strings, so comparing them with a kind's goods_id or
                 * id needs equals; == only tests reference identity.
                 */
                private String goods_id;
                private String name;
                private String kinds_id;
                /**
                 * goods_num and weight are doubles, so quantities like 1.5 fit. total_price is
                 * stored as given rather than computed, so nothing here ties it to goods_num times
                 * a kind's price.
                 */
                private double goods_num;
                private double weight;
                private double total_price;
                /**
                 * Null when the reply omits it; check before showing it or calling methods on it.
                 */
                private String remark;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getKinds_id() {
                    return kinds_id;
                }

                public void setKinds_id(String kinds_id) {
                    this.kinds_id = kinds_id;
                }

                public double getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(double goods_num) {
                    this.goods_num = goods_num;
                }

                public double getWeight() {
                    return weight;
                }

                public void setWeight(double weight) {
                    this.weight = weight;
                }

                public double getTotal_price() {
                    return total_price;
                }

                public void setTotal_price(double total_price) {
                    this.total_price = total_price;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

            }

        }

        public static class COrderInfoBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            /**
             * Every header field, including persons, is a string. A head count taken from persons
             * must be parsed, and null or non-numeric text makes Integer.parseInt throw
             * NumberFormatException.
             */
            private String seat_id;
            private String no;
            private String room_type_name;
            private String persons;
            /**
             * mark belongs to COrderInfo, while each COrderGood carries its own remark; the two
             * are distinct fields.
             */
            private String mark;

            public String getSeat_id() {
                return seat_id;
            }

            public void setSeat_id(String seat_id) {
                this.seat_id = seat_id;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getRoom_type_name() {
                return room_type_name;
            }

            public void setRoom_type_name(String room_type_name) {
                this.room_type_name = room_type_name;
            }

            public String getPersons() {
                return persons;
            }

            public void setPersons(String persons) {
                this.persons = persons;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

        }

    }

}
