/*
 * Models the full content of a printed checkout bill as a tree of nested beans under data: print
 * settings, an order section holding one SeatOrderBean per order, and separate tip, member and
 * merchant sections. Each SeatOrderBean holds prices, discounts, seat and staff details, payment
 * lines and goods grouped by category, and each goods line may carry components. All types are
 * plain storage with accessors and no logic, so no total, count or flag is derived or checked.
 * Callers walk the tree top-down and must guard every level against null, since any section left
 * unset reads as null.
 */
package com.bellator.order.data.checkout;

import com.bellator.order.data.BaseBean;
import com.bellator.order.data.BaseInfo;
import java.util.List;

/**
 * Reply with everything printed on a checkout bill.
 */
public class CheckOutPrintInfo extends BaseBean {

    /**
     * Read only by Java serialization; each nested class declares its own value because
     * serialVersionUID applies per class and is not inherited.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Whole bill payload; null until set, so check it before reading any section.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Five independent sections of the bill. Tip, member and merchant each carry their own
     * is_print flag next to their text, and nothing here combines those flags with PrintBean's own
     * is_print.
     */
    public static class DataBean extends BaseInfo {

        private static final long serialVersionUID = 1L;

        private PrintBean print;
        /**
         * Holds the per-order content; print settings live separately in print and are not copied
         * into it.
         */
        private OrderBean order;
        private TipBean tip;
        /**
         * Resolves to the nested MemberBean declared below, which inside this class shadows the
         * checkout package's top-level MemberBean; reaching that one here needs its fully
         * qualified name.
         */
        private MemberBean member;
        private MerchantBean merchant;

        public PrintBean getPrint() {
            return print;
        }

        public void setPrint(PrintBean print) {
            this.print = print;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public TipBean getTip() {
            return tip;
        }

        public void setTip(TipBean tip) {
            this.tip = tip;
        }

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }

        public MerchantBean getMerchant() {
            return merchant;
        }

        public void setMerchant(MerchantBean merchant) {
            this.merchant = merchant;
        }

        /**
         * Print settings: a repeat count, an order type string and an is_print flag, none checked
         * against the others or against the order data.
         */
        public static class PrintBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            /**
             * Unset reads as 0; no bound is enforced, so zero or negative counts are stored as
             * given.
             */
            private int times;
            /**
             * Separate from OrderBean.order_type; nothing copies one into the other, so the two
             * can hold different strings.
             */
            private String order_type;

            /**
             * Reads the is_print field declared just after these two accessors; where a field is
             * declared in a class has no effect on behaviour.
             */
            public boolean is_print() {
                return is_print;
            }

            public void setIs_print(boolean is_print) {
                this.is_print = is_print;
            }

            /**
             * Defaults to false when never set.
             */
            private boolean is_print;

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public String getOrder_type() {
                return order_type;
            }

            public void setOrder_type(String order_type) {
                this.order_type = order_type;
            }

        }

        /**
         * A main order id plus one SeatOrderBean per entry in list; nothing here checks that the
         * entries relate to main_order_id.
         */
        public static class OrderBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private String main_order_id;
            private String order_type;
            /**
             * Null until set; an empty list is stored as is, and no default entries are created.
             */
            private List<SeatOrderBean> list;

            public String getMain_order_id() {
                return main_order_id;
            }

            public void setMain_order_id(String main_order_id) {
                this.main_order_id = main_order_id;
            }

            public String getOrder_type() {
                return order_type;
            }

            public void setOrder_type(String order_type) {
                this.order_type = order_type;
            }

            public List<SeatOrderBean> getList() {
                return list;
            }

            public void setList(List<SeatOrderBean> list) {
                this.list = list;
            }

            /**
             * One order as printed: ids, time strings, a PriceBean, a DiscountBean, seat and staff
             * info, payment lines and goods grouped by category. Each part is optional at this
             * level, and a missing one reads as null.
             */
            public static class SeatOrderBean extends BaseInfo {

                private static final long serialVersionUID = 1L;

                private String id;
                private String sn;
                /**
                 * Both times are kept as unparsed strings in whatever format they were set with.
                 */
                private String created;
                private String check_time;
                private PriceBean price;
                /**
                 * Resolves to the nested SeatOrderBean.DiscountBean declared below, which shadows
                 * the package-level DiscountBean used by CheckOutOrderInfo and CancelDiscountBean;
                 * the two are not interchangeable.
                 */
                private DiscountBean discount;
                private SeatInfoBean seat_info;
                private StaffInfoBean staff_info;
                /**
                 * One entry per payment line, each a name and amount; the amounts are not summed
                 * or compared with price here.
                 */
                private List<PayInfoBean> pay_info;
                /**
                 * Goods grouped under category headings, each group holding its own GoodsInfoBean
                 * list.
                 */
                private List<GoodsCategaryBean> goods_info;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getSn() {
                    return sn;
                }

                public void setSn(String sn) {
                    this.sn = sn;
                }

                public String getCreated() {
                    return created;
                }

                public void setCreated(String created) {
                    this.created = created;
                }

                public String getCheck_time() {
                    return check_time;
                }

                public void setCheck_time(String check_time) {
                    this.check_time = check_time;
                }

                public PriceBean getPrice() {
                    return price;
                }

                public void setPrice(PriceBean price) {
                    this.price = price;
                }

                public DiscountBean getDiscount() {
                    return discount;
                }

                public void setDiscount(DiscountBean discount) {
                    this.discount = discount;
                }

                public SeatInfoBean getSeat_info() {
                    return seat_info;
                }

                public void setSeat_info(SeatInfoBean seat_info) {
                    this.seat_info = seat_info;
                }

                public StaffInfoBean getStaff_info() {
                    return staff_info;
                }

                public void setStaff_info(StaffInfoBean staff_info) {
                    this.staff_info = staff_info;
                }

                public List<PayInfoBean> getPay_info() {
                    return pay_info;
                }

                public void setPay_info(List<PayInfoBean> pay_info) {
                    this.pay_info = pay_info;
                }

                public List<GoodsCategaryBean> getGoods_info() {
                    return goods_info;
                }

                public void setGoods_info(List<GoodsCategaryBean> goods_info) {
                    this.goods_info = goods_info;
                }

                /**
                 * A named group of goods lines, with name as the heading and list as the lines
                 * under it; empty groups and duplicate names are accepted.
                 */
                public static class GoodsCategaryBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private String name;
                    private List<GoodsInfoBean> list;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public List<GoodsInfoBean> getList() {
                        return list;
                    }

                    public void setList(List<GoodsInfoBean> list) {
                        this.list = list;
                    }

                    /**
                     * One printed goods line. The quantity is an int, weight and goods_price are
                     * doubles, and is_give is a stored flag that changes nothing here. No line
                     * total is computed, so goods_price stays exactly as set.
                     */
                    public static class GoodsInfoBean extends BaseInfo {

                        private static final long serialVersionUID = 1L;

                        private String goods_name;
                        private String goods_type;
                        private String kinds_name;
                        private String unit_name;
                        private String remark;
                        /**
                         * Unset reads as 0; zero and negative values are stored without complaint.
                         */
                        private int goods_number;
                        private double goods_price;
                        /**
                         * Stored beside goods_number with no rule between them, so a line may
                         * carry both, either or neither.
                         */
                        private double weight;
                        private boolean is_give;
                        /**
                         * Sub-items of this line; null when never set, which readers must tell
                         * apart from an empty list.
                         */
                        private List<ComponentsBean> components;

                        public String getGoods_name() {
                            return goods_name;
                        }

                        public void setGoods_name(String goods_name) {
                            this.goods_name = goods_name;
                        }

                        public String getGoods_type() {
                            return goods_type;
                        }

                        public void setGoods_type(String goods_type) {
                            this.goods_type = goods_type;
                        }

                        public String getKinds_name() {
                            return kinds_name;
                        }

                        public void setKinds_name(String kinds_name) {
                            this.kinds_name = kinds_name;
                        }

                        public String getUnit_name() {
                            return unit_name;
                        }

                        public void setUnit_name(String unit_name) {
                            this.unit_name = unit_name;
                        }

                        public String getRemark() {
                            return remark;
                        }

                        public void setRemark(String remark) {
                            this.remark = remark;
                        }

                        public int getGoods_number() {
                            return goods_number;
                        }

                        public void setGoods_number(int goods_number) {
                            this.goods_number = goods_number;
                        }

                        public double getGoods_price() {
                            return goods_price;
                        }

                        public void setGoods_price(double goods_price) {
                            this.goods_price = goods_price;
                        }

                        public double getWeight() {
                            return weight;
                        }

                        public void setWeight(double weight) {
                            this.weight = weight;
                        }

                        public boolean isIs_give() {
                            return is_give;
                        }

                        public void setIs_give(boolean is_give) {
                            this.is_give = is_give;
                        }

                        public List<ComponentsBean> getComponents() {
                            return components;
                        }

                        public void setComponents(List<ComponentsBean> components) {
                            this.components = components;
                        }

                        /**
                         * One component of a goods line, held entirely as text. Here goods_number
                         * is a String, unlike the int field of the same name on GoodsInfoBean, so
                         * it must be parsed before any arithmetic and may hold non-numeric text.
                         */
                        public static class ComponentsBean extends BaseInfo {

                            private static final long serialVersionUID = 1L;

                            private String goods_name;
                            private String kinds_name;
                            private String unit_name;
                            private String goods_number;

                            public String getGoods_name() {
                                return goods_name;
                            }

                            public void setGoods_name(String goods_name) {
                                this.goods_name = goods_name;
                            }

                            public String getKinds_name() {
                                return kinds_name;
                            }

                            public void setKinds_name(String kinds_name) {
                                this.kinds_name = kinds_name;
                            }

                            public String getUnit_name() {
                                return unit_name;
                            }

                            public void setUnit_name(String unit_name) {
                                this.unit_name = unit_name;
                            }

                            public String getGoods_number() {
                                return goods_number;
                            }

                            public void setGoods_number(String goods_number) {
                                this.goods_number = goods_number;
                            }

                        }

                    }

                }

                /**
                 * A total discount plus its individual discount lines, both as CheckDiscountBean
                 * name and amount pairs. The total is stored, not summed from list: with list
                 * entries of 5.0 and 3.0, total keeps whatever value was set rather than 8.0.
                 */
                public static class DiscountBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private CheckDiscountBean total;
                    private List<CheckDiscountBean> list;

                    public CheckDiscountBean getTotal() {
                        return total;
                    }

                    public void setTotal(CheckDiscountBean total) {
                        this.total = total;
                    }

                    public List<CheckDiscountBean> getList() {
                        return list;
                    }

                    public void setList(List<CheckDiscountBean> list) {
                        this.list = list;
                    }

                }

                /**
                 * A payment method name and amount. It has the same shape as CheckDiscountBean but
                 * is a separate type, so entries cannot be mixed between the two lists.
                 */
                public static class PayInfoBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private String name;
                    private double value;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public double getValue() {
                        return value;
                    }

                    public void setValue(double value) {
                        this.value = value;
                    }

                }

                /**
                 * Four price figures stored as given, none derived from another. Setting
                 * total_price to 100.0 and service_charge to 10.0 leaves final_price and
                 * real_price at 0.0 until they are set too.
                 */
                public static class PriceBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private double total_price;
                    private double real_price;
                    private double final_price;
                    private double service_charge;

                    public double getTotal_price() {
                        return total_price;
                    }

                    public void setTotal_price(double total_price) {
                        this.total_price = total_price;
                    }

                    public double getReal_price() {
                        return real_price;
                    }

                    public void setReal_price(double real_price) {
                        this.real_price = real_price;
                    }

                    public double getFinal_price() {
                        return final_price;
                    }

                    public void setFinal_price(double final_price) {
                        this.final_price = final_price;
                    }

                    public double getService_charge() {
                        return service_charge;
                    }

                    public void setService_charge(double service_charge) {
                        this.service_charge = service_charge;
                    }

                }

                /**
                 * Room and seat for the order, each a small nested object that may be null
                 * independently of the other.
                 */
                public static class SeatInfoBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private RoomBean room;
                    private SeatBean seat;

                    public RoomBean getRoom() {
                        return room;
                    }

                    public void setRoom(RoomBean room) {
                        this.room = room;
                    }

                    public SeatBean getSeat() {
                        return seat;
                    }

                    public void setSeat(SeatBean seat) {
                        this.seat = seat;
                    }

                    public static class RoomBean extends BaseInfo {

                        private static final long serialVersionUID = 1L;

                        private String name;

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                    }

                    public static class SeatBean extends BaseInfo {

                        private static final long serialVersionUID = 1L;

                        private String no;
                        /**
                         * Both values are Strings, so the person count must be parsed before any
                         * arithmetic and may be empty or non-numeric.
                         */
                        private String persons;

                        public String getNo() {
                            return no;
                        }

                        public void setNo(String no) {
                            this.no = no;
                        }

                        public String getPersons() {
                            return persons;
                        }

                        public void setPersons(String persons) {
                            this.persons = persons;
                        }

                    }

                }

                /**
                 * Two staff entries, cashier and staff, sharing one StaffBean type that holds only
                 * a name; either may be null.
                 */
                public static class StaffInfoBean extends BaseInfo {

                    private static final long serialVersionUID = 1L;

                    private StaffBean cashier;
                    private StaffBean staff;

                    public StaffBean getCashier() {
                        return cashier;
                    }

                    public void setCashier(StaffBean cashier) {
                        this.cashier = cashier;
                    }

                    public StaffBean getStaff() {
                        return staff;
                    }

                    public void setStaff(StaffBean staff) {
                        this.staff = staff;
                    }

                    /**
                     * Only a display name is kept; no id ties it to any other record.
                     */
                    public static class StaffBean extends BaseInfo {

                        private static final long serialVersionUID = 1L;

                        private String name;

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                    }

                }

            }

        }

        /**
         * Text block of name, tel and welcome, printed or not according to its own is_print flag,
         * which defaults to false.
         */
        public static class TipBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private boolean is_print;
            private String name;
            private String tel;
            private String welcome;

            public boolean isIs_print() {
                return is_print;
            }

            public void setIs_print(boolean is_print) {
                this.is_print = is_print;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getWelcome() {
                return welcome;
            }

            public void setWelcome(String welcome) {
                this.welcome = welcome;
            }

        }

        /**
         * Member figures are held as Strings and passed through as given, so account_amount and
         * total_point must be parsed before any arithmetic.
         */
        public static class MemberBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            /**
             * Independent of the other sections' is_print flags; false when never set.
             */
            private boolean is_print;
            private String sid;
            private String account_amount;
            private String total_point;

            public boolean isIs_print() {
                return is_print;
            }

            public void setIs_print(boolean is_print) {
                this.is_print = is_print;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getAccount_amount() {
                return account_amount;
            }

            public void setAccount_amount(String account_amount) {
                this.account_amount = account_amount;
            }

            public String getTotal_point() {
                return total_point;
            }

            public void setTotal_point(String total_point) {
                this.total_point = total_point;
            }

        }

        /**
         * Merchant name, address and tel, with an is_print flag that is independent of PrintBean
         * and of the other sections and reads false when unset.
         */
        public static class MerchantBean extends BaseInfo {

            private static final long serialVersionUID = 1L;

            private boolean is_print;
            private String name;
            private String address;
            private String tel;

            public boolean isIs_print() {
                return is_print;
            }

            public void setIs_print(boolean is_print) {
                this.is_print = is_print;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

        }

    }

}
