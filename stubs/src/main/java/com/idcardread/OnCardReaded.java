// Stand-in for the T100 ID-card reader SDK: callback for a card that was read.
package com.idcardread;

public interface OnCardReaded {
    void onCardReaded(CardInfo info);
}
