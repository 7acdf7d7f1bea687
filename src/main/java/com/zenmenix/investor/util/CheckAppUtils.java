/*
 * Reports whether a package with the given name is installed, by listing installed packages with
 * no extra flags and checking their names. A null list gives false.
 */
package com.zenmenix.investor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class CheckAppUtils {

    public static boolean checkApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packinfos = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (packinfos != null) {
            for (int i = 0; i < packinfos.size(); i++) {
                pName.add(packinfos.get(i).packageName);
            }
            // The match is exact and case-sensitive.
            return pName.contains(packageName);
        }
        return false;
    }

}
