/*
 * Runs a 1:1 match of one verify template against one enrolled template through the provider
 * selected by ZniBio.mType. Type 1 also passes the shared secret key. The provider's int is
 * returned unchanged. The private helper strips a little-endian 2-byte length prefix, reading the
 * length with fromBytesToInt.
 */
package com.talretra.androidc100.p;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.m.ZniBio;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 单模板比对类
 */

public class SingleMatachUtil {

    private SingleMatachUtil(){

    }

    private static final SingleMatachUtil mSingleMatachUtil = new SingleMatachUtil();

    public static SingleMatachUtil getUtil(){
        return mSingleMatachUtil;
    }

   /**
    * Both template beans must be non-null because getData is called on each of them.
    */
   public int toSingleMatachUtil(ZniBioEnrollTemplateBean enrollTemplate, ZniBioVerifyTemplateBean verifyTemplate, int securitylevel){
       int result;
       if(ZniBio.mType==1){//H1系列
           result = ZniProvider.toVerify(ZniBio.mSecretKey, securitylevel, verifyTemplate.getData(), enrollTemplate.getData());
           // The H1 native call returns 1 for a match and 0 for a mismatch, as H1C does.
           return result;    //1为比对成功，0为比对失败
       } else {   //H1C系列
           return ZniCProvider.toVerify(securitylevel, verifyTemplate.getData(), enrollTemplate.getData());
       }
   }

    /**
     * Reads the length from the first two bytes and returns that many bytes after them. For
     * example, {0x03, 0x00, a, b, c, x} gives {a, b, c}. It returns null for a null input, for an
     * input of 2 or fewer bytes, or when fewer bytes follow the prefix than it declares.
     */
    private byte[] getCryptTemplate(byte[] template){
        if (template == null) {
            return null;
        }
        if (template.length <= 2) {
            return null;
        }
        byte[] lengthByte = new byte[2];
        System.arraycopy(template, 0, lengthByte, 0, 2);
        int tempLen = fromBytesToInt(lengthByte);
        if (template.length < tempLen + 2) {
            return null;
        }
        byte[] temp = new byte[tempLen];
        System.arraycopy(template, 2, temp, 0, tempLen);
        return temp;
    }

    /**
     * data must be at most 8 bytes, or arraycopy throws. Shorter input is padded with zeros, and
     * the first four bytes are read as a little-endian int, so {0x2C, 0x01} gives 300.
     */
    public int fromBytesToInt(byte[] data) {
        byte[] temp = new byte[8];
        System.arraycopy(data, 0, temp, 0, data.length);
        ByteBuffer buf = ByteBuffer.wrap(temp);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        return buf.getInt();
    }
}
