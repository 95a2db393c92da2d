/*
 * Defines a fixed set of channel names as string constants on a marker annotation for fields,
 * parameters and local variables that hold such a name. The same values are mirrored on a nested
 * singleton class, so code can reach each one either through the annotation type or through the
 * companion instance.
 */
package com.selvinor.adeasy.base.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source retention drops the annotation at compile time, so it is never visible through runtime
 * reflection.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value = { ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE })
public @interface ADChannel {
    // Interface fields are implicitly public static final, so each value is a compile-time
    // constant inlined where it is used; several values differ in spelling or case from their
    // field names.
    String Google = "Google";

    String TapTap = "TapTap";
    String HYKB = "HYKB";

    String Order = "Order";

    String QQ = "QQ";
    String Au4399 = "4399";
    String WanDouJia = "WanDouJia";
    String AppChina = "AppChina";
    String HuaWei = "HuaWei";
    String Cool = "Cool";
    String BaiDu = "BaiDu";
    String Ali = "Ali";
    String OPPO = "OPPO";
    String VIVO = "VIVO";
    String PP = "PP";
    String MeiZu = "MeiZu";
    String ZS91 = "ZS91";
    String MI = "MI";
    String JinLi = "JinLi";
    String SouGou = "SouGou";
    String TouTiao = "TouTiao";
    String P360 = "360";
    String GDT = "gdt";

    Companion companion = Companion.$$INSTANCE;

    // Each field here must copy its counterpart on the annotation, so adding a channel means
    // adding it in both places.
    final class Companion {
        public static final String Google = ADChannel.Google;

        public static final String TapTap = ADChannel.TapTap;
        public static final String HYKB = ADChannel.HYKB;

        public static final String Order = ADChannel.Order;

        public static final String QQ = ADChannel.QQ;
        public static final String Au4399 = ADChannel.Au4399;
        public static final String WanDouJia = ADChannel.WanDouJia;
        public static final String AppChina = ADChannel.AppChina;
        public static final String HuaWei = ADChannel.HuaWei;
        public static final String Cool = ADChannel.Cool;
        public static final String BaiDu = ADChannel.BaiDu;
        public static final String Ali = ADChannel.Ali;
        public static final String OPPO = ADChannel.OPPO;
        public static final String VIVO = ADChannel.VIVO;
        public static final String PP = ADChannel.PP;
        public static final String MeiZu = ADChannel.MeiZu;
        public static final String ZS91 = ADChannel.ZS91;
        public static final String MI = ADChannel.MI;
        public static final String JinLi = ADChannel.JinLi;
        public static final String SouGou = ADChannel.SouGou;
        public static final String TouTiao = ADChannel.TouTiao;
        public static final String P360 = ADChannel.P360;
        public static final String GDT = ADChannel.GDT;

        public static final Companion $$INSTANCE = new Companion();

        private Companion() {}
    }
}
