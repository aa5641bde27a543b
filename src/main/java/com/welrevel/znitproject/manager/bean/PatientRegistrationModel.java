/*
 * Holds one inpatient found for discharge as plain fields. Implementing Serializable lets the
 * whole object travel as an Intent extra, which requires every field to be serializable; the int
 * and the Strings here are.
 */
package com.welrevel.znitproject.manager.bean;

import java.io.Serializable;

/** Inpatient found for discharge (fastjson target of "inpatientInfo"), passed as an extra. */
public class PatientRegistrationModel implements Serializable {
    /**
     * The only numeric field; when the source has no value for it, it keeps the Java default of 0.
     */
    private int inpatientId;
    private String name;
    private String idCard;
    private String hosDeptName;
    private String diseaseName;
    private String roomNo;
    private String bedNo;
    private String inTime;
    /**
     * cost and total are text, so any sum or comparison needs the caller to parse them first.
     */
    private String cost;
    private String total;
    private String visitNo;
    /**
     * A free string; this class gives its values no meaning.
     */
    private String outStatus;

    public int getInpatientId() { return inpatientId; }
    public void setInpatientId(int inpatientId) { this.inpatientId = inpatientId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getHosDeptName() { return hosDeptName; }
    public void setHosDeptName(String hosDeptName) { this.hosDeptName = hosDeptName; }
    public String getDiseaseName() { return diseaseName; }
    public void setDiseaseName(String diseaseName) { this.diseaseName = diseaseName; }
    public String getRoomNo() { return roomNo; }
    public void setRoomNo(String roomNo) { this.roomNo = roomNo; }
    public String getBedNo() { return bedNo; }
    public void setBedNo(String bedNo) { this.bedNo = bedNo; }
    public String getInTime() { return inTime; }
    public void setInTime(String inTime) { this.inTime = inTime; }
    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    public String getVisitNo() { return visitNo; }
    public void setVisitNo(String visitNo) { this.visitNo = visitNo; }
    public String getOutStatus() { return outStatus; }
    public void setOutStatus(String outStatus) { this.outStatus = outStatus; }
}
