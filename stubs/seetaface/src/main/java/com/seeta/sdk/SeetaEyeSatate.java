// Stand-in for the SeetaFace SDK (not served by any registry): eye states of one frame ("open"/"close"; "" = unknown).
package com.seeta.sdk;

public class SeetaEyeSatate {
    private String leftState = "";
    private String rightState = "";

    public void reSet() {
        leftState = "";
        rightState = "";
    }

    public String getLeftState() {
        return leftState;
    }

    public String getRightState() {
        return rightState;
    }
}
