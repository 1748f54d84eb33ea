/*
 * Receipt printing and text-measuring helpers for a POS printer SDK. Columns and centering are
 * built from spaces: length() counts an ASCII char as one unit and any other char as two, and
 * getBlankBySize() pads by those units, so widths such as 16, 6, 24 and 32 are all in half-width
 * units. printNormal with an order reads the shop name and opening hours from preferences, then
 * prints a header, the order details, a product table and totals as separate printText blocks.
 * printLattice prints a fixed voucher receipt and ends with submitPrint. An MD5 hex digest, a
 * blank-string check and Drawable to Bitmap to PNG-byte conversions complete the set.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.Printer;

import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.data.ProductsData;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class ToolsUtil
{
    public static final int  rowSize        = 384;                                // 24个字的长度
    public static final int  extralargeSize = 16;                                 // 特大号的字体长度
    /**
     * Used in printLattice as the line width, in length() units, for LARGE text when centering
     * titles.
     */
    public static final int  largeSize      = 24;                                 // 大号的字体长度
    /**
     * Used in printLattice as the line width, in length() units, for MEDIUM text when centering.
     */
    public static final int  mediumSize     = 32;                                 // 中号的字体长度
    public static final int  smallSize      = 48;                                 // 小号的字体长度

    /**
     * 错误状态的返回
     */
    public static String getPrintErrorInfo(int state, String msg)
    {
        String ret = "";
        // Only states 0, 1, 2, 4 and 6 have a message; any other state, for example 3 or 5,
        // returns an empty string.
        switch (state)
        {
        case 0:
            ret = "打印机未知错误"; // 打印机状态未知
            break;
        case 1:
            ret = "打印机缺纸"; // 打印机缺纸
            break;
        case 2:
            ret = "打印机卡纸"; // 打印机卡纸
            break;
        case 4:
            ret = "打印机高温"; // 打印机高温
            break;
        case 6:
            ret = "连接打印机失败"; // 打印机连接异常
            break;
        }
        return ret;
    }

    /**
     * 获取加密字符串
     * 
     * @param encryString
     * @return
     */
    public static String getStringMD5(String encryString)
    {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f' };
        try
        {
            // The string is turned into bytes with the platform default charset before hashing; a
            // null input throws inside the try, so the method returns null.
            byte[] btInput = encryString.getBytes();

            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++)
            {
                byte b = md[i];
                // Each digest byte becomes two lowercase hex chars, high nibble first. For byte
                // -85 (0xAB), b >>> 4 works on the int 0xFFFFFFAB, and masking with 0xf gives
                // 0xA, so the pair is "ab". The 16-byte MD5 digest always yields 32 chars.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }

            return new String(str);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 普通打印
     * 
     * @param printer
     */
    public static void printNormal(Printer printer)
    {
        StringBuilder sb = new StringBuilder();
        // The trailing blank lines feed the paper past the tear-off edge.
        sb.append("打印成功\n打印成功\n\n\n");
        printer.printText(sb.toString(), Printer.FontFamily.SONG, Printer.FontSize.LARGE,
                Printer.FontStyle.NORMAL, IPrint.Gravity.LEFT);
    }

    /**
     * 打印普通小票
     * 
     * @param activity
     * @param printer
     * @param ordersData
     */
    public static void printNormal(Context activity, Printer printer, OrdersData ordersData)
    {

        String Shopname = PreferencesUtils.getString(activity, "Shopname");
        String openingend = PreferencesUtils.getString(activity, "openingend");
        String openingstart = PreferencesUtils.getString(activity, "openingstart");
        String zline = "";
        // The separator is 27 dashes, and it is used for every rule in this receipt.
        for (int i = 0; i < 27; i++)
        {
            zline = zline + "-";
        }

        String sendtime = ordersData.getSendtime();// 配送时间
        String rangsendtime = ordersData.getSendtimerang();// 配送时间范围
        // Only when both the delivery date and the time range are empty are both replaced with the
        // immediate-delivery text; if only one is empty, it prints empty.
        if ("".equals(sendtime) && "".equals(rangsendtime))
        {
            sendtime = "立即配送";
            rangsendtime = "立即配送";
        }
        printer.printText("\n\n\n" + Shopname, Printer.FontFamily.SONG, Printer.FontSize.LARGE,
                Printer.FontStyle.NORMAL, IPrint.Gravity.CENTER);
        printer.printText("营业时间：" + openingstart + "-" + openingend + "\n" + zline,
                Printer.FontFamily.SONG, Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL,
                IPrint.Gravity.CENTER);

        // 打印主体
        String orderInfo = "[客户联]\n[订单号]\n" + ordersData.getOrderno() + "\n支付方式："
                + ordersData.getPaytypestr() + "\n下单时间：" + ordersData.getCreatetime() + "\n配送日期："
                + sendtime + "\n配送时间：" + rangsendtime + "\n联系电话：" + ordersData.getMobile()
                + "\n地址：" + ordersData.getAddress();
        printer.printText(orderInfo, Printer.FontFamily.SONG, Printer.FontSize.MEDIUM,
                Printer.FontStyle.NORMAL, IPrint.Gravity.LEFT); // 订单信息


        // Column widths are in length() units: the name column is 16 and the quantity column is 6,
        // with the amount after that.
        int nameWidth = 16;// 商品名称
        int countWidth = 6;// 数量
        String name = "商品名称";
        String count = "数量";
        String price = "金额";

        ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();

        // Each product is copied into an ItemInfo, and its price gets a currency sign prefix.
        for (ProductsData data : ordersData.getProducts())
        {
            ItemInfo info = new ItemInfo();
            info.name = data.getProductname();
            info.count = data.getNumbuy();
            info.price = "￥" + data.getPrice();
            list.add(info);
        }


        StringBuilder sbTable = new StringBuilder();// 打印表格


        // 表格上边线
        sbTable.append(zline + "\n");

        // 表格顶部商品数量信息
        String sb_name = name + getBlankBySize(nameWidth - length(name));
        String sb_count = count + getBlankBySize(countWidth - length(count));
        // The single leading space puts the amount heading one unit past the 22 units used by the
        // name and quantity columns.
        String sb_price = " " + price;
        String sb_top = sb_name + sb_count + sb_price;
        sbTable.append(sb_top + "\n");

        // 表格表头下边线
        sbTable.append(zline + "\n");

        // 商品详情
        for (int i = 0; i < list.size(); i++)
        {
            ItemInfo data = list.get(i);

            double d_name = length(data.name);

            String name_blank;
            String count_blank;
            String info_split;
            String info_end;
            // A name longer than 16 units, for example 9 Chinese chars (18 units), would overrun
            // the quantity column. It is printed on its own line, and quantity and amount go on
            // the next line behind 16 spaces. A name of exactly 16 units stays on one row with no
            // padding.
            if (d_name > nameWidth)
            {
                // 名称过长时单独占一行，数量和金额换到下一行
                info_split = data.name + "\n";
                sbTable.append(info_split);
                // A quantity longer than 6 units gets no padding, because getBlankBySize returns
                // "" for a size of zero or less.
                count_blank = data.count + getBlankBySize(countWidth - length(data.count));
                info_end = data.price + "\n";

                String str = count_blank + info_end;
                name_blank = getBlankBySize(nameWidth);
                sbTable.append(name_blank + str);
            }
            else
            {
                name_blank = data.name + getBlankBySize(nameWidth - length(data.name));
                count_blank = data.count + getBlankBySize(countWidth - length(data.count));
                info_end = data.price + "\n";
                sbTable.append(name_blank + count_blank + info_end);
            }
        }
        // 表格详情下边线
        sbTable.append(zline + "\n");

        // 消费总计
        String mOrderEnddInfo = "商品总数量：" + ordersData.getProductsnum() + "件\n" + "消费总金额："
                + ordersData.getTotalmoney() + "元\n";
        // The totals come straight from the order fields, not summed from the product list.
        sbTable.append(mOrderEnddInfo);
        // 表格下线
        sbTable.append(zline);
        printer.printText(sbTable.toString(), Printer.FontFamily.SONG, Printer.FontSize.MEDIUM,
                Printer.FontStyle.NORMAL, IPrint.Gravity.LEFT);
        // The closing line is printed in LARGE font, and the blank lines after it feed the paper
        // out.
        String all = "懒猫社长\n\n\n";
        printer.printText(all, Printer.FontFamily.SONG, Printer.FontSize.LARGE,
                Printer.FontStyle.NORMAL, IPrint.Gravity.LEFT);
    }


    /**
     * 点阵打印
     * 
     * @param activity
     * @param latticePrinter
     */
    public static void printLattice(Context activity, LatticePrinter latticePrinter)
    {

        String zline = "";
        // The 32 dashes fill one MEDIUM line, which matches mediumSize.
        for (int i = 0; i < mediumSize; i++)
        {
            zline = zline + "-";
        }

        String title = "大众点评";
        // Centering pads by half the leftover width, rounded down: "大众点评" is 8 units, so (24 - 8)
        // / 2 gives 8 spaces before it.
        int lengthSpan_title = largeSize - length(title);
        float getSize_title = lengthSpan_title / 2f;
        int iSize_title = (int) getSize_title;

        String title_get = getBlankBySize(iSize_title) + title;

        latticePrinter.printText(title_get + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.LARGE, LatticePrinter.FontStyle.BOLD);

        String url = "www.dianping.com";
        // The URL is 16 ASCII units, so (32 - 16) / 2 gives 8 leading spaces.
        int lengthSpan_url = mediumSize - length(url);
        float getSize_url = lengthSpan_url / 2f;
        int iSize_url = (int) getSize_url;

        String url_get = getBlankBySize(iSize_url) + url;

        latticePrinter.printText(url_get + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        latticePrinter.feed(1);// 走纸

        latticePrinter.printText(zline + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        latticePrinter.feed(1);// 走纸

        String result = "验证消费成功";

        // "验证消费成功" is 6 Chinese chars, or 12 units, so (24 - 12) / 2 gives 6 leading spaces.
        int lengthSpan = largeSize - length(result);

        float getSize = lengthSpan / 2f;
        int iSize = (int) getSize;

        String result_get = getBlankBySize(iSize) + result;

        latticePrinter.printText(result_get + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.LARGE, LatticePrinter.FontStyle.BOLD);

        latticePrinter.feed(1);

        String str1 = "套餐名：肯德基100元代金券";

        latticePrinter.printText(str1 + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        String str2 = "售价：90元";
        latticePrinter.printText(str2 + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        String str3 = "商户名：KFC（中山公园站）";
        latticePrinter.printText(str3 + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        String str4 = "消费时间：2015-06-07 09:27";
        latticePrinter.printText(str4 + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        latticePrinter.feed(1);// 走纸

        latticePrinter.printText(zline + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        latticePrinter.feed(1);// 走纸

        String numberStr = "验券张数：5张";
        latticePrinter.printText(numberStr + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        String totalStr = "总额：450元";
        latticePrinter.printText(totalStr + "\n", LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        String code = "序列号：";
        // "序列号：" is 4 non-ASCII chars (the colon is full-width), so this is 8 spaces. That lines
        // up every later serial under the first one.
        String code_n = getBlankBySize(length(code));

        ArrayList<String> list = new ArrayList<String>();
        list.add("1234 4567 4565");
        list.add("2345 3454 4546");
        list.add("2344 2343 3545");
        list.add("3445 2345 4576");
        list.add("5353 2343 7552");

        StringBuffer sb = new StringBuffer();

        int size = list.size();
        for (int i = 0; i < size; i++)
        {
            String value = list.get(i);
            // Only the first serial carries the label; the rest get the same-width blank prefix.
            if (i == 0)
            {
                sb.append(code + value + "\n");
            }
            else
            {
                sb.append(code_n + value + "\n");
            }
        }
        latticePrinter.printText(sb.toString(), LatticePrinter.FontFamily.SONG,
                LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);

        latticePrinter.feed(5);

        // submitPrint comes last, after all the printText and feed calls for this receipt.
        latticePrinter.submitPrint();
    }

    /**
     * 是否为字符串
     * 
     * @param c
     * @return
     */
    public static boolean isLetter(char c)
    {
        int k = 0x80;
        // Integer division by 0x80 is zero only for chars below 128, so this is true for ASCII and
        // false for everything else, including Chinese.
        return c / k == 0 ? true : false;
    }

    public static boolean isNull(String string)
    {
        // True for null, for whitespace only, or for the word "null" in any case with surrounding
        // spaces, such as " NULL ".
        if (string == null || string.trim().equals("") || string.trim().equalsIgnoreCase("null"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static int length(String s)
    {
        if (s == null) return 0;
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i < c.length; i++)
        {
            // Every char counts 1, and a non-ASCII char adds 1 more. For example, "a商" gives 3;
            // null gives 0.
            len++;
            if (!isLetter(c[i]))
            {
                len++;
            }
        }
        return len;
    }

    /**
     * 判断键入的字符是否为中文。(1个中文=2个字符)
     * 
     * @param String
     * @return double
     */
    public static double getLength(String input)
    {
        if (input == null) return 0.00d;

        double valueLength = 0d;
        // Only chars in the basic CJK range U+4E00 to U+9FA5 count as 1; all others, including
        // full-width punctuation, count 0.5.
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < input.length(); i++)
        {
            String temp = input.substring(i, i + 1);
            if (temp.matches(chinese))
            {
                valueLength += 1;
            }
            else
            {
                valueLength += 0.5d;
            }
        }

        // The half units are rounded up: "ab中" is 0.5 + 0.5 + 1 = 2.0, and "a" becomes 1.0.
        return Math.ceil(valueLength);
    }

    /**
     * 获取指定数量的空格
     * 
     * @param size:字符长度
     * @return
     */
    public static String getBlankBySize(int size)
    {
        String resultStr = "";
        // A size of zero or less returns an empty string, which callers rely on when the text
        // already fills its column.
        for (int i = 0; i < size; i++)
        {
            resultStr += " ";
        }

        return resultStr;
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {

        // Intrinsic sizes must be positive, because createBitmap rejects zero or negative
        // dimensions; drawables with no intrinsic size report -1.
        int w = drawable.getIntrinsicWidth();

        int h = drawable.getIntrinsicHeight();



        // A drawable that is not opaque keeps its alpha in ARGB_8888. An opaque one uses RGB_565,
        // which takes half the memory per pixel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

        : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        // 注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图

        Canvas canvas = new Canvas(bitmap);

        // The bounds must match the bitmap so that draw fills it; without them the drawable's
        // bounds could be empty and nothing would be drawn.
        drawable.setBounds(0, 0, w, h);

        drawable.draw(canvas);

        return bitmap;

    }

    public static byte[] bitmap2Bytes(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output, and the
        // returned bytes are a complete PNG image.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
