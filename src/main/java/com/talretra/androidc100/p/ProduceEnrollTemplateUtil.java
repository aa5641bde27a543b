/*
 * Builds one enrollment template from a list of captured templates through the native provider
 * selected by ZniBio.mType. Type 1 passes the shared secret key and gets only the template bytes
 * back, so the bean's two int fields are set to -1. Other types also receive two int values
 * through one-element out arrays. A null template from either provider yields an empty
 * ProduceTemplateBean. The private helpers can build a byte layout in which each block is preceded
 * by its little-endian 2-byte length.
 */
package com.talretra.androidc100.p;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.m.ZniBio;
import com.talretra.androidc100.o.ProduceTemplateBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class ProduceEnrollTemplateUtil {

    private ProduceEnrollTemplateUtil() {
    }

    private final static ProduceEnrollTemplateUtil mProduceEnrollTemplate = new ProduceEnrollTemplateUtil();

    public static ProduceEnrollTemplateUtil getUtil() {
        return mProduceEnrollTemplate;
    }

    public ProduceTemplateBean toProduceEnrollTemplate(List<byte[]> templates) {
        if (ZniBio.mType == 1) {
            //H1系列
            byte[] enrollTemplate = ZniProvider.toGetEnrollTemplate(ZniBio.mSecretKey, templates);
            return enrollTemplate != null
                    ? new ProduceTemplateBean(enrollTemplate, null, -1, -1)
                    : new ProduceTemplateBean();
        } else {
            //H1C系列
            int[] pouPareHerader = new int[]{-1};
            // Each one-element array serves as an out parameter. Element 0 keeps -1 and reaches
            // the bean unchanged unless the provider writes into it.
            int[] pou_maxfeature_rows = new int[]{-1};

            byte[] enrollTemplate = ZniCProvider.toGetEnrollTemplate(templates, pouPareHerader, pou_maxfeature_rows);
            return enrollTemplate != null
                    ? new ProduceTemplateBean(enrollTemplate, null, pouPareHerader[0], pou_maxfeature_rows[0])
                    : new ProduceTemplateBean();

        }
    }

    /**
     * (在数据source数组前边加上两个字节， 存放source的长度)
     */
    private byte[] joinByteToByte(byte[] source, byte[] ext_std_tzr) {
        // The layout is [source length, 2 bytes][source][ext length, 2 bytes][ext]. For example, a
        // 3-byte source with a 1-byte ext gives 2+3+2+1 = 8 bytes. With a null ext, only the first
        // two parts are written.
        byte b[];
        if (ext_std_tzr != null) {
            b = new byte[source.length + 2 + 2 + ext_std_tzr.length];
        } else {
            b = new byte[source.length + 2];

        }
        // Each length is cast to short, so only the low 16 bits are stored. A 70000-byte source
        // would record 4464.
        System.arraycopy(fromShortToBytes((short) source.length), 0, b, 0, 2);
        System.arraycopy(source, 0, b, 2, source.length);
        if (ext_std_tzr != null) {
            System.arraycopy(fromShortToBytes((short) ext_std_tzr.length), 0, b, source.length + 2, 2);
            System.arraycopy(ext_std_tzr, 0, b, source.length + 2 + 2, ext_std_tzr.length);
        }
        return b;
    }

    /**
     * Writes the value little-endian. For example, 300 becomes {0x2C, 0x01}.
     */
    private static byte[] fromShortToBytes(short length) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(0, length);
        return bb.array();
    }
}
