/*
 * Rounds amounts half-up with BigDecimal, adds up order lines into an exact total, and splits a
 * number into its units digit and its fraction. For each line, getGoodsTotal chooses the spec
 * price or the sell price, and the weight or the count. It returns the sum unrounded for the
 * caller to round.
 */
package com.bellator.order.util;

import com.bellator.order.data.goods.GoodsAttrInfo;
import com.bellator.order.data.goods.GoodsInfo;
import com.bellator.order.data.goods.GoodsOrderInfo;
import com.bellator.order.data.login.UserInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 计算工具类
 */
public class MathUtil {

    /**
     * 保留scale位小数,四舍五入
     */
    public static double getBigDecimalScale(double value, int scale) {
        // Going through String.valueOf rounds the decimal text rather than the binary value, so
        // 1.005 at scale 2 gives 1.01, not 1.00. A negative scale rounds to tens, hundreds and so
        // on.
        return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 金额四舍五入保留两位小数
     */
    public static double siSheWuRu(UserInfo userInfo, double price) {
        // Same as getBigDecimalScale with scale 2, for example 3.145 gives 3.15.
        return getBigDecimalScale(price, 2);
    }

    /**
     * 菜品合计,精确求和不舍入:称重菜为重量乘单价,其他为数量乘单价;有规格时用规格价,否则用售价;
     * 没有菜品信息的行不计。如数量 2 单价 12.5 加重量 0.8 单价 30,合计 49.00
     */
    public static BigDecimal getGoodsTotal(List<GoodsOrderInfo> lines) {
        BigDecimal total = BigDecimal.ZERO;
        if (lines == null) {
            return total;
        }
        for (GoodsOrderInfo line : lines) {
            GoodsInfo goods = line.getGoodsInfo();
            if (goods == null) {
                continue;
            }
            GoodsAttrInfo attr = line.getAttrInfo();
            // BigDecimal.valueOf also uses the double's string form, so a price of 12.5 stays
            // exactly 12.5.
            BigDecimal price = BigDecimal.valueOf(attr != null ? attr.getPrice() : goods.getSell_price());
            // goods_type is compared ignoring case. Weight is a float, so Float.toString keeps
            // 0.8f as 0.8; widening it to double first would give 0.800000011920929.
            BigDecimal amount = "is_weight".equalsIgnoreCase(goods.getGoods_type())
                    ? new BigDecimal(Float.toString(line.getWeight())) : BigDecimal.valueOf(line.getNum());
            // Nothing is rounded per line, so the total's scale grows with the scales of the
            // factors.
            total = total.add(amount.multiply(price));
        }
        return total;
    }

    /**
     * 整数部分的个位数,如 23.45 得 3
     */
    public static int getNumbers(double value) {
        // longValue truncates toward zero and % keeps the sign, so -23.45 gives -3.
        return (int) (new BigDecimal(String.valueOf(value)).longValue() % 10);
    }

    /**
     * 小数部分,如 23.45 得 0.45
     */
    public static double getDecimalsDigits(double value) {
        BigDecimal bd = new BigDecimal(String.valueOf(value));
        // Subtracting the truncated integer part is exact: 23.45 gives 0.45 and -23.45 gives
        // -0.45.
        return bd.subtract(new BigDecimal(bd.longValue())).doubleValue();
    }
}
