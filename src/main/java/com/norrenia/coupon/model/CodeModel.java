package com.norrenia.coupon.model;

import com.google.gson.annotations.SerializedName;

/**
 * A coupon as the shop server validates it: its period (ms), its kind (1 = a deduction in yuan,
 * else a discount) and the value of that kind.
 */
public class CodeModel {
    private int type;
    /**
     * Only one of deduction and discount applies, chosen by type.
     */
    private float deduction;
    private float discount;
    /**
     * Gson fills these from the server's snake_case names. Both times are in milliseconds.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("stop_time")
    private long stopTime;

    public int getType() {
        return type;
    }

    public float getDeduction() {
        return deduction;
    }

    public float getDiscount() {
        return discount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }
}
