package com.welrevel.znitproject.manager.bean;

import com.j256.ormlite.field.DatabaseField;

/** Base of the ORMLite entities: the String id that BaseDao is keyed on. */
public abstract class BaseEntity {
    @DatabaseField(columnName = "id", id = true)
    protected String id;
}
