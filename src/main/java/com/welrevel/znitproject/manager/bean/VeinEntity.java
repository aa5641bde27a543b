/*
 * Holds one finger's vein enrolment data, and keeps a static table that turns a two-digit finger
 * code into a display slot. newEnrolled is the only boolean; every other field, template and image
 * included, is a String set through a setter.
 */
package com.welrevel.znitproject.manager.bean;

import java.util.HashMap;
import java.util.Map;

/** One enrolled finger of the person being enrolled. */
public class VeinEntity {
    /** Finger code (hand 1 right / 2 left, finger 1 thumb .. 5 little) to position 0..9, left little to right little. */
    public static final Map<String, Integer> code2Index = new HashMap<>();

    static {
        // The array position is the slot: "25" gets 0 and "15" gets 9, so the left hand runs from
        // little finger to thumb, then the right hand from thumb to little finger. A code not in
        // the array makes get return null, so callers must check before unboxing the result to
        // int.
        String[] codes = {"25", "24", "23", "22", "21", "11", "12", "13", "14", "15"};
        for (int i = 0; i < codes.length; i++) code2Index.put(codes[i], i);
    }

    private String idCard;
    private String veinFingerNo;
    private String veinTemplate;
    private String generateTime;
    private String veinImage;
    private String generatorID;
    private String isUpdate;
    private boolean newEnrolled;

    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getVeinFingerNo() { return veinFingerNo; }
    public void setVeinFingerNo(String veinFingerNo) { this.veinFingerNo = veinFingerNo; }
    public String getVeinTemplate() { return veinTemplate; }
    public void setVeinTemplate(String veinTemplate) { this.veinTemplate = veinTemplate; }
    public String getGenerateTime() { return generateTime; }
    public void setGenerateTime(String generateTime) { this.generateTime = generateTime; }
    public String getVeinImage() { return veinImage; }
    public void setVeinImage(String veinImage) { this.veinImage = veinImage; }
    /**
     * generatorID and isUpdate can be set but not read back through this class.
     */
    public void setGeneratorID(String generatorID) { this.generatorID = generatorID; }
    public void setIsUpdate(String isUpdate) { this.isUpdate = isUpdate; }
    public boolean isNewEnrolled() { return newEnrolled; }
    public void setNewEnrolled(boolean newEnrolled) { this.newEnrolled = newEnrolled; }
}
