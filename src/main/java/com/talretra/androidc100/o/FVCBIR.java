/*
 * Read-only view of a biometric record: header fields, a 16-byte index and data blocks.
 * CreateFVCBIRUtil fills one through FVCBIRImpl and reads these getters back when it packs the
 * record into bytes.
 */
package com.talretra.androidc100.o;

import com.talretra.androidc100.h.FVCBIRDate;
import com.talretra.androidc100.h.FVCBIRTime;

import java.io.Serializable;

public interface FVCBIR extends Serializable {
    int getHeaderVersion();

    int getType();

    int getFormatOwner();

    int getFormatType();

    int getQuality();

    int getPurpose();

    int getFactorsMask();

    int getProductOwner();

    int getProductType();

    FVCBIRDate getCreationDate();

    FVCBIRTime getCreationTime();

    int getSubType();

    FVCBIRDate getExpirationDate();

    int getSecurityFormatOwner();

    int getSecurityFormatType();

    /**
     * createFVCBIRByteArray writes this array as is right after the security format type, so the
     * header comes to 52 bytes only when it holds 16 bytes.
     */
    byte[] getIndex();

    byte[] getBiometricDataBlock();

    byte[] getSecurityBlock();
}
