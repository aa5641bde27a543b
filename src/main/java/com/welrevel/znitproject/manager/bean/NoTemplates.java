/*
 * Holds one vein template with its finger and owner data. Only veinTemplate has a setter, which
 * Admin.addTemplate uses; the other fields can only be read through this class.
 */
package com.welrevel.znitproject.manager.bean;

/** One vein template of an Admin (finger, template text). */
public class NoTemplates {
    private String idCard;
    private String veinFingerNo;
    private String veinTemplate;
    private String isUpdate;
    private String generatorID;

    public String getIdCard() { return idCard; }
    public String getVeinFingerNo() { return veinFingerNo; }
    public String getVeinTemplate() { return veinTemplate; }
    public void setVeinTemplate(String veinTemplate) { this.veinTemplate = veinTemplate; }
    public String getIsUpdate() { return isUpdate; }
    public String getGeneratorID() { return generatorID; }
}
