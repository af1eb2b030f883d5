/*
 * Small string helpers: literal substring replacement and formatting of integer currency amounts
 * as two-decimal strings.
 */
package com.lanterel.baseui.util;

public class StringUtil {

    //代替正则，简单模板替换
    public static  String replace(String srcString, String target, String replacement){
        // Performs a literal, non-regex replacement of every occurrence, so characters such as "$"
        // or "." need no escaping; null arguments throw.
        return srcString.replace(target.subSequence(0, target.length()), replacement.subSequence(0, replacement.length()));
    }

    /**
     * 获得人民币数，精度为小数点后两位
     *
     * @param fen
     * @return
     */
    public static String getYuanByFen(long fen) {
        // For example, 12345 fen becomes 123.45, formatted as "123.45"; String.format uses the
        // default locale, so some locales print a comma instead of a dot.
        return String.format("%.2f", (double) fen / 100);
    }
    public static String getYuanByJiao(int jiao) {
        // For example, 125 jiao becomes 12.5, formatted as "12.50".
        return String.format("%.2f", (double) jiao / 10);
    }

}
