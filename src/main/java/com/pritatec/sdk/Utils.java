/*
 * A permission helper that narrows a list down to the permissions the activity still lacks,
 * keeping their order.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Returns the permissions of the list that are not granted yet.
     */
    public static List<String> GetRequestPermissions(Activity activity, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            // Duplicates in the input stay duplicated in the result, and an empty array gives an
            // empty list.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }
}
