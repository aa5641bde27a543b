/*
 * Serializable pairing of an int result code with an FVCBIR record.
 */
package com.talretra.androidc100.i;

import com.talretra.androidc100.o.FVCBIR;

import java.io.Serializable;

public class ZniBioResultBean implements Serializable {
    private int resultCode;
    /**
     * Serialization throws NotSerializableException unless the object held here is itself
     * Serializable.
     */
    private FVCBIR fVCBIR;

    public ZniBioResultBean(int resultCode, FVCBIR fVCBIR) {
        this.resultCode = resultCode;
        this.fVCBIR = fVCBIR;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public FVCBIR getfVCBIR() {
        return fVCBIR;
    }

    public void setfVCBIR(FVCBIR fVCBIR) {
        this.fVCBIR = fVCBIR;
    }
}
