/*
 * Carries one inpatient admission record as plain fields. It is filled either through the no-arg
 * constructor and setters or in one step through the 20-argument constructor. Every value, times
 * and costs included, is kept as a String, so nothing here parses or checks a format, and callers
 * convert where needed. The two boolean flags are not among the constructor arguments and are set
 * separately.
 */
package com.welrevel.znitproject.manager.bean;

/** Inpatient admission record (SOAP getHospitalInpatientList / saveHospitalInpatient). */
public class AdmissionRegistrationModel {
    private String id;
    private String idCard;
    private String name;
    private String personalCode;
    private String officeId;
    private String officeIds;
    private String roomNo;
    private String bedNo;
    private String disease;
    /**
     * Admission and discharge times are held as text in whatever format the caller supplies;
     * nothing here orders them or checks that discharge follows admission.
     */
    private String inTimeStr;
    private String outTimeStr;
    private String inDentify;
    private String outDentify;
    /**
     * Costs are text too, so this class does no arithmetic or rounding, and it never checks the
     * insurance part against the total.
     */
    private String totalCostStr;
    private String insuranceCostStr;
    private String remarks;
    private String faceStatus;
    private String veinStatus;
    /**
     * Both flags default to false, and neither constructor sets them.
     */
    private boolean hasChildren;
    private boolean selected;

    /**
     * Leaves every field null and both flags false, ready to be filled through setters.
     */
    public AdmissionRegistrationModel() {
    }

    /** The 17th and 18th values are always passed empty by the only caller and are not kept. */
    public AdmissionRegistrationModel(String id, String idCard, String name, String personalCode, String officeId,
                                      String officeIds, String roomNo, String bedNo, String disease, String inTimeStr,
                                      String outTimeStr, String inDentify, String outDentify, String totalCostStr,
                                      String insuranceCostStr, String remarks, String unused1, String unused2,
                                      String faceStatus, String veinStatus) {
        // Assigns in parameter order. With this many String parameters of one type, the compiler
        // cannot catch two swapped arguments, so call sites must follow the exact order.
        this.id = id;
        this.idCard = idCard;
        this.name = name;
        this.personalCode = personalCode;
        this.officeId = officeId;
        this.officeIds = officeIds;
        this.roomNo = roomNo;
        this.bedNo = bedNo;
        this.disease = disease;
        this.inTimeStr = inTimeStr;
        this.outTimeStr = outTimeStr;
        this.inDentify = inDentify;
        this.outDentify = outDentify;
        this.totalCostStr = totalCostStr;
        this.insuranceCostStr = insuranceCostStr;
        this.remarks = remarks;
        // faceStatus and veinStatus are the 19th and 20th arguments and come after the two values
        // that are skipped.
        this.faceStatus = faceStatus;
        this.veinStatus = veinStatus;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPersonalCode() { return personalCode; }
    public void setPersonalCode(String personalCode) { this.personalCode = personalCode; }
    public String getOfficeId() { return officeId; }
    public void setOfficeId(String officeId) { this.officeId = officeId; }
    public String getOfficeIds() { return officeIds; }
    public void setOfficeIds(String officeIds) { this.officeIds = officeIds; }
    public String getRoomNo() { return roomNo; }
    public void setRoomNo(String roomNo) { this.roomNo = roomNo; }
    public String getBedNo() { return bedNo; }
    public void setBedNo(String bedNo) { this.bedNo = bedNo; }
    public String getDisease() { return disease; }
    public void setDisease(String disease) { this.disease = disease; }
    public String getInTimeStr() { return inTimeStr; }
    public void setInTimeStr(String inTimeStr) { this.inTimeStr = inTimeStr; }
    public String getOutTimeStr() { return outTimeStr; }
    public void setOutTimeStr(String outTimeStr) { this.outTimeStr = outTimeStr; }
    public String getInDentify() { return inDentify; }
    public void setInDentify(String inDentify) { this.inDentify = inDentify; }
    public String getOutDentify() { return outDentify; }
    public void setOutDentify(String outDentify) { this.outDentify = outDentify; }
    public String getTotalCostStr() { return totalCostStr; }
    public void setTotalCostStr(String totalCostStr) { this.totalCostStr = totalCostStr; }
    public String getInsuranceCostStr() { return insuranceCostStr; }
    public void setInsuranceCostStr(String insuranceCostStr) { this.insuranceCostStr = insuranceCostStr; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getFaceStatus() { return faceStatus; }
    public void setFaceStatus(String faceStatus) { this.faceStatus = faceStatus; }
    public String getVeinStatus() { return veinStatus; }
    public void setVeinStatus(String veinStatus) { this.veinStatus = veinStatus; }
    public boolean isHasChildren() { return hasChildren; }
    public void setHasChildren(boolean hasChildren) { this.hasChildren = hasChildren; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
