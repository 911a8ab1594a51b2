/*
 * Static helpers that turn numbers, elapsed seconds and ASCII letters into display strings. They
 * build each string by appending characters one at a time.
 */
package com.zentelio.dragon.utils;

public class Formatter {

    /**
     * Appends digits from least significant, adds a comma before every fourth, seventh and later
     * digit, then reverses. For 1234567 the build gives "765,432,1", which reverses to
     * "1,234,567". Zero is handled separately because the loop would append nothing.
     */
    static public String format(int n) {
        String value = "";
        if (n == 0) {
            value = "0";
        } else {
            int count = 0;
            while (n > 0) {
                if (count != 0 && (count % 3 == 0)) {
                    value += ",";
                }
                value += (n % 10);
                n /= 10;
                ++count;
            }

            String x_value = "";
            for (int i = value.length() - 1; i >= 0; --i) {
                x_value += value.charAt(i);
            }
            value = x_value;
        }
        return value;
    }

    /**
     * Same digit-grouping method as the int version, applied to a long.
     */
    static public String format(long n) {
        String value = "";
        if (n == 0) {
            value = "0";
        } else {
            int count = 0;
            while (n > 0) {
                if (count != 0 && (count % 3 == 0)) {
                    value += ",";
                }
                value += (n % 10);
                n /= 10;
                ++count;
            }

            String x_value = "";
            for (int i = value.length() - 1; i >= 0; --i) {
                x_value += value.charAt(i);
            }
            value = x_value;
        }
        return value;
    }

    /**
     * Splits seconds into hours, minutes and seconds, zero-padding each to two digits. For
     * example, 3725 gives "01:02:05".
     */
    static public String formatTime(long t) {
        if (t < 0) {
            return "00:00:00";
        }

        String text = "";
        int seconds = (int) (t % 60);
        int minutes = (int) ((t / 60) % 60);
        int hour = (int) ((t / 3600) % 60);
        if (hour < 10) {
            text += "0" + hour;
        } else {
            text += hour;
        }
        if (minutes < 10) {
            text += ":0" + minutes;
        } else {
            text += ":" + minutes;
        }
        if (seconds < 10) {
            text += ":0" + seconds;
        } else {
            text += ":" + seconds;
        }
        return text;
    }

    /**
     * Converts only 'a' to 'z', by adding the fixed ASCII distance between the cases. Every other
     * character is copied unchanged.
     */
    static public String formatToCapital(String src) {
        String dst = "";
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c >= 'a' && c <= 'z') {
                c += 'A' - 'a';
                dst += c;
            } else {
                dst += c;
            }
        }
        return dst;
    }

    /**
     * Mirror of formatToCapital, converting only 'A' to 'Z' to lower case.
     */
    static public String formatToLower(String src) {
        String dst = "";
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                c += 'a' - 'A';
                dst += c;
            } else {
                dst += c;
            }
        }
        return dst;
    }
}
