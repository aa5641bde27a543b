/*
 * Generic ORMLite DAO base for BaseEntity subclasses keyed by String ids. It is built either from
 * the app's OrmliteHelper connection source or from a ConnectionSource that is passed in.
 */
package com.welrevel.znitproject.DB.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.welrevel.znitproject.DB.OrmliteHelper;
import com.welrevel.znitproject.manager.bean.BaseEntity;

import java.sql.SQLException;

public class BaseDao<T extends BaseEntity> extends BaseDaoImpl<T, String> {
    public BaseDao(OrmliteHelper ormliteHelper, Class<T> clazz) throws SQLException {
        super(ormliteHelper.getConnectionSource(), clazz);
    }

    public BaseDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
