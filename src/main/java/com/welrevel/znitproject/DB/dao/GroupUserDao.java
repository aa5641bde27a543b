/*
 * DAO for GroupUserEntity. OpenHelperManager.getHelper reference-counts a shared OrmliteHelper, so
 * each instance holds a reference until OpenHelperManager.releaseHelper is called.
 */
package com.welrevel.znitproject.DB.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.welrevel.znitproject.DB.OrmliteHelper;
import com.welrevel.znitproject.manager.bean.GroupUserEntity;

import java.sql.SQLException;

public class GroupUserDao extends BaseDao<GroupUserEntity> {
    public GroupUserDao(Context context) throws SQLException {
        super(OpenHelperManager.getHelper(context, OrmliteHelper.class), GroupUserEntity.class);
    }
}
