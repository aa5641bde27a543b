/*
 * Plain string holder for one office-tree node, linked to its parent by parentId. The type string
 * marks the row as a hospital or an office, and nothing here checks its value.
 */
package com.welrevel.znitproject.manager.bean;

/** Row of the office table: hospital (type "10") or office (type "11"). */
public class OfficeModel {
    private String id;
    private String name;
    /**
     * parentIds is stored separately from parentId and is never derived from it here.
     */
    private String parentId;
    private String parentIds;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getParentIds() { return parentIds; }
    public void setParentIds(String parentIds) { this.parentIds = parentIds; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
