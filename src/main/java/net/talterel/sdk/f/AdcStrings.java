package net.talterel.sdk.f;

import java.util.regex.Pattern;

/**
 * 文字列に関する単純なヘルパーを提供します。 
 */
public final class AdcStrings {

    private static final Pattern WS_PATTERN =
        Pattern.compile("^\\s*$");

    /**
     * 渡された文字列がヌルか空文字列かを調べます。
     * 
     * @param s 調べる文字列
     * @return ヌルか空文字列の場合は true
     */
    public static boolean isEmpty(final String s) {
        // A string of only whitespace is not empty here, e.g. " " gives false.
        return s == null || s.length() == 0;
    }

}
