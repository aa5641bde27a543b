package com.welrevel.znitproject.manager.bean;

/** Department / disease / treatment item offered in the selection dialogs (fastjson target). */
public class DepartmentBean {
    private int id;
    private String name;
    private String code;
    /** Public so Kotlin reads it as .pId; fastjson fills it from key "pId". */
    public int pId;
    private boolean checked;
    private boolean selected;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setCode(String code) { this.code = code; }
    public int getpId() { return pId; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
