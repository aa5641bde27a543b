/*
 * Mutable record of header values, creation and expiration date and time, and three byte blocks.
 * Values are exposed read-only through the FVCBIR getters and filled in through the public
 * setters. Nothing is validated: int fields stay 0 and object and array fields stay null until
 * their setter is called. Arrays and date objects are stored and returned by reference, so changes
 * the caller makes to them show through this object.
 */
package com.talretra.androidc100.h;

import com.talretra.androidc100.o.FVCBIR;

public class FVCBIRImpl implements FVCBIR{
    /**
     * getIndex, getBiometricDataBlock and getSecurityBlock return these same arrays, not copies.
     */
    private byte[] index, biometricDataBlock, securityBlock;
    /**
     * No range checks: any int the setter receives is kept as is, with 0 as the default.
     */
    private int headerVersion, type,  formatOwner, formatType, quality,  purpose,factorsMask, productOwner, productType, subType, securityFormatOwner, securityFormatType;
    /**
     * Null until setCreationTime is called.
     */
    private FVCBIRTime creationTime;
    /**
     * Both are null until their setters run; the same object is returned that was passed in.
     */
    private FVCBIRDate creationDate, expirationDate;

    /**
     * Leaves every field at its default; callers must use the setters to fill the record.
     */
    public FVCBIRImpl(){
    }
    @Override
    public int getHeaderVersion() {
        return headerVersion;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getFormatOwner() {
        return formatOwner;
    }

    @Override
    public int getFormatType() {
        return formatType;
    }

    @Override
    public int getQuality() {
        return quality;
    }

    @Override
    public int getPurpose() {
        return purpose;
    }

    @Override
    public int getFactorsMask() {
        return factorsMask;
    }

    @Override
    public int getProductOwner() {
        return productOwner;
    }

    @Override
    public int getProductType() {
        return productType;
    }

    @Override
    public FVCBIRDate getCreationDate() {
        return creationDate;
    }

    @Override
    public FVCBIRTime getCreationTime() {
        return creationTime;
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public FVCBIRDate getExpirationDate() {
        return expirationDate;
    }

    @Override
    public int getSecurityFormatOwner() {
        return securityFormatOwner;
    }

    @Override
    public int getSecurityFormatType() {
        return securityFormatType;
    }

    @Override
    public byte[] getIndex() {
        return index;
    }

    @Override
    public byte[] getBiometricDataBlock() {
        return biometricDataBlock;
    }

    @Override
    public byte[] getSecurityBlock() {
        return securityBlock;
    }

    public void setHeaderVersion(int headerVersion) {
        this.headerVersion = headerVersion;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFormatOwner(int formatOwner) {
        this.formatOwner = formatOwner;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public void setFactorsMask(int factorsMask) {
        this.factorsMask = factorsMask;
    }

    public void setProductOwner(int productOwner) {
        this.productOwner = productOwner;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setCreationDate(FVCBIRDate creationDate) {
        this.creationDate = creationDate;
    }

    public void setCreationTime(FVCBIRTime creationTime) {
        this.creationTime = creationTime;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setExpirationDate(FVCBIRDate expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setSecurityFormatOwner(int securityFormatOwner) {
        this.securityFormatOwner = securityFormatOwner;
    }

    public void setSecurityFormatType(int securityFormatType) {
        this.securityFormatType = securityFormatType;
    }

    /**
     * Keeps the caller's array itself. If the caller later writes into it, getIndex returns the
     * changed bytes.
     */
    public void setIndex(byte[] index) {
        this.index = index;
    }

    public void setBiometricDataBlock(byte[] biometricDataBlock) {
        this.biometricDataBlock = biometricDataBlock;
    }

    public void setSecurityBlock(byte[] securityBlock) {
        this.securityBlock = securityBlock;
    }
}
