/*
 * Carries the data of one person being enrolled as plain strings plus a newPerson flag. The data
 * runs from ID card fields through group membership to face and vein collection state. A static
 * table, built once when the class loads, maps two-digit ethnic codes to names, and instances
 * never touch it. Several fields keep snake_case names, and their accessors repeat those names, as
 * in getGroup_id.
 */
package com.welrevel.znitproject.manager.bean;

import java.util.HashMap;
import java.util.Map;

/** Person being enrolled (ID card data, group and collection state). */
public class PersonEntity {
    /** Ethnic group code (GB 3304) to name. */
    public static final Map<String, String> NATIONALITY_MAP = new HashMap<>();

    static {
        // Array order is code order: the element at index i gets code i+1.
        String[] names = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族",
                "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族",
                "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族",
                "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族",
                "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族",
                "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"};
        // Codes are zero-padded to two digits, so index 0 becomes "01" and index 55, the last of
        // the 56 names, becomes "56". A lookup with an unpadded "1" finds nothing.
        for (int i = 0; i < names.length; i++) NATIONALITY_MAP.put(String.format("%02d", i + 1), names[i]);
    }

    /**
     * group_id and group_name are set independently, and nothing keeps the name in step with the
     * id.
     */
    private String group_id;
    private String group_name;
    private String idCard;
    private String personName;
    private String gender;
    private String nationality;
    /**
     * birthday and begin_end are raw text as supplied; nothing here parses them or checks them as
     * dates.
     */
    private String birthday;
    private String permanent_residence;
    private String issue;
    private String begin_end;
    /**
     * photo is a String, so any image data is held here as text.
     */
    private String photo;
    private String cell_phone;
    private String faceStatus;
    private String retiredPersonType;
    /**
     * person_info_source and vein_enroll_date have setters only, so they can be written but not
     * read back through this class.
     */
    private String person_info_source;
    private String vein_enroll_date;
    private String vein_status;
    /**
     * Defaults to false; only setNewPerson changes it.
     */
    private boolean newPerson;

    public String getGroup_id() { return group_id; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public String getGroup_name() { return group_name; }
    public void setGroup_name(String group_name) { this.group_name = group_name; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getPersonName() { return personName; }
    public void setPersonName(String personName) { this.personName = personName; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getNationality() { return nationality; }
    public void setNationality(String nationality) { this.nationality = nationality; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getPermanent_residence() { return permanent_residence; }
    public void setPermanent_residence(String permanent_residence) { this.permanent_residence = permanent_residence; }
    public String getIssue() { return issue; }
    public void setIssue(String issue) { this.issue = issue; }
    public String getBegin_end() { return begin_end; }
    public void setBegin_end(String begin_end) { this.begin_end = begin_end; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getCell_phone() { return cell_phone; }
    public void setCell_phone(String cell_phone) { this.cell_phone = cell_phone; }
    public String getFaceStatus() { return faceStatus; }
    public void setFaceStatus(String faceStatus) { this.faceStatus = faceStatus; }
    public String getRetiredPersonType() { return retiredPersonType; }
    public void setRetiredPersonType(String retiredPersonType) { this.retiredPersonType = retiredPersonType; }
    public void setPerson_info_source(String person_info_source) { this.person_info_source = person_info_source; }
    public void setVein_enroll_date(String vein_enroll_date) { this.vein_enroll_date = vein_enroll_date; }
    public String getVein_status() { return vein_status; }
    public void setVein_status(String vein_status) { this.vein_status = vein_status; }
    public boolean isNewPerson() { return newPerson; }
    public void setNewPerson(boolean newPerson) { this.newPerson = newPerson; }
}
