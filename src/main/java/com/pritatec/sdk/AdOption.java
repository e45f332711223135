/*
 * Looks up a position's ad settings in the string resource of the same name and splits them on
 * commas. Each getter picks one field by index and falls back to a default when the string is
 * shorter. isCounterEnabled combines the counter field with the request count that the activity
 * keeps for the ad id.
 */
package com.pritatec.sdk;

import android.content.Context;

/**
 * The ad configuration of a position: the app's string resource named like the position, written
 * "type,id[,counter[,delay]]", for example "banner,main_banner,3,2000". The delay is in
 * milliseconds.
 */
public class AdOption {
    private Context context;
    private String position;
    private String data;
    private String[] fields;

    public AdOption(Context context, String position) {
        this.context = context;
        this.position = position;
        int resId = context.getResources().getIdentifier(position, "string", context.getPackageName());
        // A position with no such resource gets an empty string, and split then yields a single
        // empty field. That gives an empty type and id, a counter of 1 and a delay of 0.
        data = resId > 0 ? context.getString(resId) : "";
        fields = data.split(",");
    }

    public String getPosition() {
        return position;
    }

    public String getAdData() {
        return data;
    }

    public String getAdType() {
        return fields[0].trim();
    }

    public String getAdId() {
        return fields.length > 1 ? fields[1].trim() : "";
    }

    public int getAdCounter() {
        return fields.length > 2 ? Integer.parseInt(fields[2].trim()) : 1;
    }

    public long createDelayMillion() {
        return fields.length > 3 ? Long.parseLong(fields[3].trim()) : 0;
    }

    /**
     * A counter above 1 lets only every counter-th request of the ad id through. doCreateAd
     * counts the request before it asks, so the first request is count 1.
     */
    public boolean isCounterEnabled() {
        int counter = getAdCounter();
        // With counter 3, requests counted 1 and 2 give 1 % 3 and 2 % 3, which are not 0, so they
        // are refused; count 3 gives 0 and passes. The context must be an ImplBaseMainActivity, or
        // the cast throws ClassCastException.
        return counter <= 1 || ((ImplBaseMainActivity) context).getAdIdCount(getAdId()) % counter == 0;
    }
}
