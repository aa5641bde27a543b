// Stand-in for the brilavex serial-port device the reader opens.
package com.brilavex.readcard;

public class BDevice implements IdCardReader.IdCardDevice {
    private static final BDevice INSTANCE = new BDevice();

    public static BDevice getInstance() {
        return INSTANCE;
    }
}
