/*
 * Finds an Android resource id by name at runtime, using reflection on the generated R class.
 */
package com.zentelio.dragon.utils;

public class ResourceFileManager {
    private static final String package_name = "com.zentelio.dragon";

    public static int getResourceId(String r_package, String r_category, String r_name) {
        int ret = 0;
        try {
            r_package = (r_package == null ? package_name : r_package);
            // Nested classes are named with '$', for example R$drawable. Any lookup failure is
            // printed, and 0 is returned.
            Class<?> tempClass = Class.forName(r_package + ".R$" + r_category);
            ret = tempClass.getField(r_name).getInt(tempClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
