/*
 * Maps four columns of the mgroup table onto fields through ORMLite annotations, and inherits the
 * key id from BaseEntity. The two booleans carry no DatabaseField annotation, so ORMLite neither
 * reads nor writes them, and they start false on every loaded row.
 */
package com.welrevel.znitproject.manager.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Group of an operator, read through ORMLite from the mgroup table; hasChildren/selected are UI state. */
@DatabaseTable(tableName = "mgroup")
public class GroupUserEntity extends BaseEntity {
    /**
     * idCard and groupPID are mapped but have no accessors here; ORMLite fills annotated fields
     * directly.
     */
    @DatabaseField(columnName = "idCard")
    private String idCard;
    @DatabaseField(columnName = "groupID")
    private String groupID;
    @DatabaseField(columnName = "groupPID")
    private String groupPID;
    @DatabaseField(columnName = "groupName")
    private String groupName;
    /**
     * Held only in memory and lost whenever the row is read again.
     */
    private boolean hasChildren;
    private boolean selected;

    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public boolean isHasChildren() { return hasChildren; }
    public void setHasChildren(boolean hasChildren) { this.hasChildren = hasChildren; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
