/*
 * Lays out a checkout receipt from a CheckOutPrintInfo.DataBean and sends it to the Weipos lattice
 * printer, which is opened once and kept in a static field. A caller gets the single handler
 * through getInstance and calls print. If printing is enabled, print starts a background thread
 * that prints the receipt the requested number of times while holding a class-wide lock.
 * printCheckInfo then prints, in order, the header, one section per seat order (table, staff and
 * times, goods table with subtotals), the combined total, discounts, amounts and payments, member,
 * merchant and footer blocks, and finishes with submitPrint. Every helper writes to the same
 * shared printer, so their call order is the order of lines on paper.
 */
package com.bellator.order.handler;

import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.bellator.order.data.checkout.CheckDiscountBean;
import com.bellator.order.data.checkout.CheckOutPrintInfo;
import com.bellator.order.util.Ljlfun;
import com.bellator.order.util.StringUtils;
import com.bellator.order.util.TimeUtils;
import com.bellator.order.util.print.WposPrintUtil;

import java.util.ArrayList;
import java.util.List;

public class WposPrintHandler {
    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    private static WposPrintHandler wposPrintHandler;
    /**
     * Static, so it is shared by every print job; the constructor fills it only when it is still
     * null.
     */
    private static LatticePrinter latticePrinter;
    public final static int largeSize = 24;
    /**
     * Every line built with createLine or createDivideLine in this class passes this value,
     * together with the MEDIUM font size.
     */
    public final static int mediumSize = 32;
    public final static int smallSize = 48;
    public final static int extralargeSize = 16;

    private WposPrintHandler() {
        if (latticePrinter == null) {
            latticePrinter = WeiposImpl.as().openLatticePrinter();
        }
    }

    /**
     * The first call builds the instance, and that also opens the printer; later calls return the
     * stored instance.
     */
    public static WposPrintHandler getInstance() {
        if (wposPrintHandler == null) {
            wposPrintHandler = new WposPrintHandler();
        }
        return wposPrintHandler;
    }

    public LatticePrinter getLatticePrinter() {
        return latticePrinter;
    }

    /**
     * Nothing is printed unless print.is_print is set. Only the "check" type prints anything, and
     * it prints once per unit of times, so a times of 0 or less prints nothing.
     */
    public void print(CheckOutPrintInfo.DataBean printInfo) {
        boolean is_print = printInfo.getPrint().is_print();
        if (is_print) {
            final int times = printInfo.getPrint().getTimes();
            final String order_type = printInfo.getPrint().getOrder_type();
            // Printing runs on a new thread, so this method returns before any paper comes out.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Locking on the class makes concurrent jobs run one after another on the
                    // shared printer, so lines from two receipts cannot interleave. A repeat count
                    // of 2 prints two whole receipts back to back.
                    synchronized (WposPrintHandler.class) {
                        for (int i = 0; i < times; i++) {
                            if ("check".equals(order_type)) {
                                printCheckInfo(printInfo);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    private void printCheckInfo(CheckOutPrintInfo.DataBean printInfo) {
        List<CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean> seatOrderBeanList = printInfo.getOrder().getList();
        String order_type = printInfo.getOrder().getOrder_type();

        // "c_combine" marks a combined-table checkout. That mode changes the title, skips the main
        // order in the loop below, and adds a combined total line.
        String title = "c_combine".equals(order_type) ? "并台结账单" : "结账单";
        printHead(title, printInfo.getMerchant());
        for (CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean orderBean : seatOrderBeanList) {
            //并台结账，跳过主单
            if ("c_combine".equals(order_type)) {
                // The main order is found by matching Main_order_id. Its price, discount and
                // payment data feed the summary sections after this loop.
                if (orderBean.getId().equals(printInfo.getOrder().getMain_order_id())) {
                    continue;
                }
            }
            printOrder(orderBean);
        }
        // Chosen after the per-seat sections have been printed. The discount, amount and payment
        // blocks below all read from this single order.
        CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean mainOrderInfo = getMainOrderInfo(printInfo, seatOrderBeanList, order_type);
        //并台的合计值
        if ("c_combine".equals(order_type)) {
            // The combined total is right-aligned with an empty left part and printed in bold.
            double total_price = mainOrderInfo.getPrice().getTotal_price();
            String total = "并台合计金额:" + Ljlfun.getRounding(total_price);
            latticePrinter.printText(WposPrintUtil.createLine("", total, mediumSize),
                    LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);
        }

        //折扣价格信息
        if (mainOrderInfo.getDiscount().getTotal().getValue() > 0)
            printDiscount(mainOrderInfo);
        //总价信息
        printTotalPrice(mainOrderInfo);
        //会员信息值
        if (printInfo.getMember().isIs_print()) {
            // The member, merchant and footer blocks are each controlled by their own is_print
            // flag.
            printMember(printInfo.getMember());
        }
        //商家值
        if (printInfo.getMerchant().isIs_print()) {
            printMerchant(printInfo.getMerchant());
        }
        //页脚值
        if (printInfo.getTip().isIs_print())
            printFoot(printInfo.getTip());
        //提交打印
        latticePrinter.submitPrint();
    }

    private void printFoot(CheckOutPrintInfo.DataBean.TipBean tip) {
        latticePrinter.printText(WposPrintUtil.createCenterLine(tip.getWelcome(), LatticePrinter.FontSize.MEDIUM),
                LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText(WposPrintUtil.createCenterLine(tip.getName() + "Tel:" + tip.getTel(), LatticePrinter.FontSize.MEDIUM),
                LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        // Blank lines after the final divider leave extra paper at the end of the receipt.
        latticePrinter.printText("\n\n\n\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);

    }

    private void printMerchant(CheckOutPrintInfo.DataBean.MerchantBean merchant) {
        latticePrinter.printText("商家联系方式:" + merchant.getTel() + "\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText("商家地址:" + merchant.getAddress() + "\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
    }

    private void printMember(CheckOutPrintInfo.DataBean.MemberBean member) {
        latticePrinter.printText("会员卡号:" + member.getSid() + "\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText("会员余额:" + member.getAccount_amount() + "\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText("会员积分:" + member.getTotal_point() + "\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText("会员余额积分数据仅供参考\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
    }

    private void printTotalPrice(CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean orderBean) {
        CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.PriceBean price = orderBean
                .getPrice();
        List<CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.PayInfoBean> payInfoBeanList = orderBean.getPay_info();

        // 应收 shows real_price and 实收 shows final_price, both passed through Ljlfun.getRounding.
        latticePrinter.printText(WposPrintUtil.createLine("应收:", Ljlfun.getRounding(price.getReal_price()) + "",
                mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        latticePrinter.printText(WposPrintUtil.createLine("实收:", Ljlfun.getRounding(price.getFinal_price()) + "",
                mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        // The service-charge line appears only for a positive charge.
        if (price.getService_charge() > 0) {
            latticePrinter.printText(WposPrintUtil.createLine("服务费:", Ljlfun.getRounding(price.getService_charge()) + "",
                    mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        }

        for (CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.PayInfoBean payInfo : payInfoBeanList) {
            // Payment methods with a zero value are left out. Nonzero values, negative ones
            // included, are printed as "name:value".
            if (payInfo.getValue() != 0) {
                String payText = payInfo.getName() + ":" + Ljlfun.getRounding(payInfo.getValue()) + "\n";
                latticePrinter.printText(payText, LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
            }
        }
        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
    }

    /**
     * In combined mode this returns the order whose id equals Main_order_id. If none matches, and
     * in every other mode, it returns the first order. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean getMainOrderInfo(CheckOutPrintInfo.DataBean printInfo, List<CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean> seatOrderBeanList, String order_type) {
        CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean mainOrderBean;
        if ("c_combine".equals(order_type)) {
            for (CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean orderBean : seatOrderBeanList) {
                if (orderBean.getId().equals(printInfo.getOrder().getMain_order_id())) {
                    mainOrderBean = orderBean;
                    return mainOrderBean;
                }
            }
            mainOrderBean = seatOrderBeanList.get(0);
        } else {
            mainOrderBean = seatOrderBeanList.get(0);
        }
        return mainOrderBean;
    }

    private void printDiscount(CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean orderBean) {
        double totalDiscount = orderBean.getDiscount().getTotal().getValue();
        latticePrinter.printText(WposPrintUtil.createLine("优惠:", Ljlfun.getRounding(totalDiscount) + "",
                mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);

        // Entries whose value is exactly 0 are dropped, so only applied discounts take space on
        // the receipt.
        List<CheckDiscountBean> discountBeanList = orderBean.getDiscount().getList();
        List<CheckDiscountBean> discountBeanReelList = new ArrayList<>();
        for (CheckDiscountBean discountBean : discountBeanList) {
            if (0D != discountBean.getValue()) {
                discountBeanReelList.add(discountBean);
            }
        }

        // The number of rows is the count rounded up over pairs: 4 entries give 2 rows and 5
        // entries give 3. With no entries only the 优惠 line and the divider print.
        int size = discountBeanReelList.size();
        int column;
        if (size % 2 == 0) {
            column = size / 2;
        } else {
            column = size / 2 + 1;
        }
        for (int i = 0; i < column; i++) {
            String line;
            String first = "";
            String secound = "";
            // Each row i holds entries 2i and 2i+1. With 5 entries, row 2 gets index 4 on the left
            // and an empty right side.
            if (discountBeanReelList.size() > i * 2) {
                CheckDiscountBean discountBean = discountBeanReelList.get(i * 2);
                first = discountBean.getName() + ":" + Ljlfun.getRounding(discountBean.getValue());
            }
            if (discountBeanReelList.size() > i * 2 + 1) {
                CheckDiscountBean discountBean = discountBeanReelList.get(i * 2 + 1);
                secound = discountBean.getName() + ":" + Ljlfun.getRounding(discountBean.getValue());
            }
            // The first entry goes on the left of the row and the second on the right.
            line = WposPrintUtil.createLine(first, secound, mediumSize);
            latticePrinter.printText(line, LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        }

        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
    }

    private void printHead(String title, CheckOutPrintInfo.DataBean.MerchantBean merchantBean) {
        // The title is centered in the large bold font. The merchant name below it is wrapped in
        // asterisks and printed in the medium font.
        latticePrinter.printText(WposPrintUtil.createCenterLine(title, LatticePrinter.FontSize.LARGE), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.LARGE, LatticePrinter.FontStyle.BOLD);
        latticePrinter.printText(WposPrintUtil.createCenterLine("****" + merchantBean.getName() + "****", LatticePrinter.FontSize.MEDIUM), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);
    }

    /**
     * One seat order's section: table line, divider, order and staff lines, divider, then the
     * goods table with its own subtotal.
     */
    private void printOrder(CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean orderBean) {
        //订单名称
        printSeatOrderName(orderBean.getSeat_info());
        //打印分割线
        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        //订单头信息数据
        printSeatOrderTitle(orderBean);
        //打印分割线
        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);

        //商品信息
        printSeatOrderContent(orderBean.getGoods_info());
    }

    private void printSeatOrderName(CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.SeatInfoBean seat_info) {
        // The line reads 桌号:room(seat). Room and seat must both be present, since getName and
        // getNo are called on them directly.
        String roomName = seat_info.getRoom().getName();
        String seatNo = seat_info.getSeat().getNo();
        latticePrinter.printText("桌号:" + roomName + "(" + seatNo + ")" + "\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);
    }

    private void printSeatOrderTitle(CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean orderBean) {
        CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.StaffInfoBean staffInfo = orderBean.getStaff_info();
        // Created and Check_time must be numeric strings, otherwise parseLong throws
        // NumberFormatException. Each value is multiplied by 1000 before formatting, so 60 becomes
        // 60000.
        String createTime = TimeUtils.getDateNoYear(Long.parseLong(orderBean.getCreated()) * 1000);
        String endTime = TimeUtils.getDateNoYear(Long.parseLong(orderBean.getCheck_time()) * 1000);

        // 订单号
        latticePrinter.printText(WposPrintUtil.createLine("订单号:" + orderBean.getSn(),
                "人数:" + orderBean.getSeat_info().getSeat().getPersons(), mediumSize),
                LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        // 服务员
        latticePrinter.printText(WposPrintUtil.createLine("服务员:" + staffInfo.getStaff().getName(),
                "开单:" + createTime, mediumSize),
                LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        // 收银员
        latticePrinter.printText(WposPrintUtil.createLine("收银员:" + staffInfo.getCashier().getName(),
                "结账:" + endTime, mediumSize),
                LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
    }

    private void printSeatOrderContent(List<CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.GoodsCategaryBean> goods_info) {
        // Subtotals for this seat order only. Each call to printOrder starts again from zero.
        int totalNum = 0;
        double totalPrice = 0;

        // The column header uses the same four-column builder as the goods rows, so the headings
        // line up with the values.
        latticePrinter.printText(WposPrintUtil.createGoodsLines("商品", "单价", "数量", "金额"),
                LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        // Each category prints its name in bold, then one row per item.
        for (CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.GoodsCategaryBean categaryBean : goods_info) {
            //类别
            latticePrinter.printText(categaryBean.getName() + "\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);
            List<CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.GoodsCategaryBean.GoodsInfoBean> goodsList = categaryBean.getList();
            for (CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.GoodsCategaryBean.GoodsInfoBean goodInfo : goodsList) {
                StringBuilder goodName = new StringBuilder();
                int goodsNumber = goodInfo.getGoods_number();
                // The quantity column shows "number/unit". For weighed items it is replaced below
                // by "weight/unit".
                String goodNum = goodsNumber + "/" + goodInfo.getUnit_name();
                double singlePrice = goodInfo.getGoods_price();
                // A weighed item's amount is its weight times goods_price; any other line's is
                // goods_number times goods_price. For example, 3 × 12.5 gives 37.5 under 金额.
                // Gift items are still counted at full price.
                double amount = "is_weight".equals(goodInfo.getGoods_type())
                        ? goodInfo.getWeight() * singlePrice : goodsNumber * singlePrice;
                //计算当前的数值
                totalNum += goodsNumber;
                // totalNum always adds goods_number, even for weighed items whose row shows a
                // weight instead. Two items with numbers 1 and 3 give 数量 4.
                totalPrice += amount;
                //商品类型
                if (goodInfo.isIs_give()) {
                    // The gift marker comes first, so a gifted combo item reads 【赠】【套】name.
                    goodName.append("【赠】");
                }
                // Goods_type must not be null here, because equals is called on it directly.
                if (goodInfo.getGoods_type().equals("components")) {
                    goodName.append("【套】");
                } else if (goodInfo.getGoods_type().equals("is_weight")) {
                    goodName.append("【重】");
                    goodNum = goodInfo.getWeight() + "/" + goodInfo.getUnit_name();
                }

                goodName.append(goodInfo.getGoods_name());

                String kindsName = goodInfo.getKinds_name();
                // A kinds name is added in parentheses unless it is empty or "默认".
                if (!StringUtils.isEmpty(kindsName) && !kindsName.equals("默认")) {
                    goodName.append("(" + kindsName + ")");
                }

                latticePrinter.printText(WposPrintUtil.createGoodsLines(goodName.toString(), Ljlfun.getRounding(singlePrice) + "",  goodNum,
                        Ljlfun.getRounding(amount) + ""), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);

                //组合商品的内容
                if (goodInfo.getGoods_type().equals("components")) {
                    // A combo's parts are printed right after its own row and before its remark.
                    printGoodsComponents(goodInfo.getComponents());
                }

                //打印备注
                String remark = goodInfo.getRemark();
                // A remark gets its own line under the item, prefixed with "----备注:".
                if (!StringUtils.isEmpty(remark)) {
                    String remarkText = "----备注:" + remark + "\n";
                    latticePrinter.printText(remarkText, LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
                }
            }

        }

        //打印合计数值信息
        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        // The subtotal line is bold and sits between two dividers. totalNum is an int but goes
        // through the same rounding helper as prices.
        latticePrinter.printText(WposPrintUtil.createLine("数量:" + Ljlfun.getRounding(totalNum) + "",
                "金额:" + Ljlfun.getRounding(totalPrice), mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);
        latticePrinter.printText(WposPrintUtil.createDivideLine(mediumSize), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
    }

    /**
     * Each part is printed as a 【配】 row with empty price and amount columns. Parts therefore show
     * only a quantity and add nothing to the order's totals.
     */
    private void printGoodsComponents(List<CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.GoodsCategaryBean.GoodsInfoBean.ComponentsBean> components) {
        for (CheckOutPrintInfo.DataBean.OrderBean.SeatOrderBean.GoodsCategaryBean.GoodsInfoBean.ComponentsBean component : components) {
            String componentName = "【配】" + component.getGoods_name();
            String kindsName = component.getKinds_name();
            if (!StringUtils.isEmpty(kindsName) && !kindsName.equals("默认")) {
                componentName = componentName + "(" + kindsName + ")";
            }
            // Only goods_number is used here; parts have no weight handling.
            String componentNum = component.getGoods_number() + "/" + component.getUnit_name();
            latticePrinter.printText(WposPrintUtil.createGoodsLines(componentName, "", componentNum, ""), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
        }
    }
}
