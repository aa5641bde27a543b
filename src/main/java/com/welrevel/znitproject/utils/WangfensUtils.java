/*
 * Keeps a JSON list of AdminNameAndPassworld records in the "logusername" shared preference,
 * converted with FastJsonUtils. addIdcard inserts the record for one admin name or replaces it if
 * present. deleteAndUpdate rewrites the list so that it keeps only records whose admin name
 * matches a login name in the given Admin list. Both methods read the whole list, change it in
 * memory and write it all back.
 */
package com.welrevel.znitproject.utils;

import android.text.TextUtils;

import com.jaydenxiao.common.commonutils.SPUtils;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.manager.bean.Admin;
import com.welrevel.znitproject.model.AdminNameAndPassworld;

import java.util.ArrayList;
import java.util.List;

public class WangfensUtils {
    public static void addIdcard(String adminName, String password, String note) {
        String sharedStringData = SPUtils.getSharedStringData(
                App.getAppContext(), "logusername");
        List<AdminNameAndPassworld> data = new ArrayList<>();
        boolean notFound = true;
        // When nothing is stored yet, the record is added here; the loop below then finds it and
        // replaces it with an identical one, so notFound becomes false and no duplicate is added.
        if (TextUtils.isEmpty(sharedStringData)) {
            data.add(new AdminNameAndPassworld(adminName, "", password,note));
        } else {
            data = FastJsonUtils.toList(sharedStringData,
                    AdminNameAndPassworld.class);
        }
        for (int i = 0; i < data.size(); i++) {
            // Every record with a matching name is replaced, so any duplicates already stored all
            // receive the new password and note.
            if (data.get(i).getAdminName().equals(adminName)) {
                data.set(i, new AdminNameAndPassworld(adminName,
                        "", password,note));
                notFound = false;
            }
        }
        if (notFound) {
            data.add(new AdminNameAndPassworld(adminName, "",
                    password,note));
        }
        SPUtils.setSharedStringData(App.getAppContext(),
                "logusername", FastJsonUtils.convertObjectToJSON(data));
    }

    public static void deleteAndUpdate(List<Admin> admins) {
        String sharedStringData = SPUtils.getSharedStringData(
                App.getAppContext(), "logusername");
        // When nothing is stored, nothing is written back. The kept records follow the order of
        // admins, so a record is kept twice if two admins share its login name.
        if (!TextUtils.isEmpty(sharedStringData)) {
            List<AdminNameAndPassworld> list = FastJsonUtils.toList(sharedStringData,
                    AdminNameAndPassworld.class);
            List<AdminNameAndPassworld> adminNameAndPassworlds = new ArrayList<>();
            for (int i = 0;i<admins.size();i++) {
                for (int j = 0;j<list.size();j++) {
                    if (list.get(j).getAdminName().equals(admins.get(i).getLoginName())) {
                        adminNameAndPassworlds.add(list.get(j));
                    }
                }
            }
            SPUtils.setSharedStringData(App.getAppContext(),
                    "logusername", FastJsonUtils.convertObjectToJSON(adminNameAndPassworlds));
        }
    }
}
