// Stand-in for the T100 ID-card reader device: started readers get each card given to placeCard, on the main looper.
package com.idcardread.t100_idcard_reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.idcardread.CardInfo;
import com.idcardread.OnCardReaded;
import java.util.ArrayList;
import java.util.List;

public class IdCardReader {
    private static final List<IdCardReader> started = new ArrayList<>();
    private final OnCardReaded callback;

    public IdCardReader(Context context, OnCardReaded callback) {
        this.callback = callback;
    }

    public void start() {
        if (!started.contains(this)) started.add(this);
    }

    public void stop() {
        started.remove(this);
    }

    public void destroy() {
        started.remove(this);
    }

    /** A card laid on the reader: every started reader reads it. */
    public static void placeCard(final CardInfo card) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IdCardReader r : new ArrayList<>(started)) r.callback.onCardReaded(card);
            }
        });
    }
}
