// Stand-in for the T100 ID-card reader SDK: the data read from a card (header = Base64 photo).
package com.idcardread;

public class CardInfo {
    private final String idCard;
    private final String name;
    private final String header;

    public CardInfo(String idCard, String name, String header) {
        this.idCard = idCard;
        this.name = name;
        this.header = header;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }
}
