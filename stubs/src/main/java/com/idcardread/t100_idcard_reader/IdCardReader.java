// Stand-in for the T100 ID-card reader device: the card on the reader is the UTF-8 properties file named by the system
// property idcard.file (number, name, sex, nation, birth, address, photo = an image file beside it); placeCard() lays it
// on the reader and every started reader reads it, on the main looper.
package com.idcardread.t100_idcard_reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import com.idcardread.CardInfo;
import com.idcardread.OnCardReaded;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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

    /** The card named by idcard.file laid on the reader: every started reader reads it. */
    public static void placeCard() throws IOException {
        Path file = Paths.get(System.getProperty("idcard.file"));
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(in);
        }
        String photo = p.getProperty("photo", "");
        final CardInfo card = new CardInfo(p.getProperty("number"), p.getProperty("name"),
                photo.isEmpty() ? "" : Base64.encodeToString(Files.readAllBytes(file.resolveSibling(photo)), Base64.NO_WRAP));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IdCardReader r : new ArrayList<>(started)) r.callback.onCardReaded(card);
            }
        });
    }
}
