package com.zallevan.vcall.modules.contact;

import android.graphics.Color;

public class UserColorPhoto {
    private static final String[] COLORS = {"F65E8D","A1887F","78C06E","5C6BC0","5E97F6","66CCCC","FF943D"};

    /**
     * The same name always maps to the same entry of the fixed colour table, and a null name
     * throws.
     */
    public static int getColor(String name) {
        // keep the index non-negative for names with a negative hash code
        String color = COLORS[(name.hashCode() % COLORS.length + COLORS.length) % COLORS.length];
        return Color.parseColor("#" + color);
    }

}
