/*
 * Builds biometric record objects with a fixed header and the current UTC creation time, and packs
 * a record into bytes. Both createFVCBIR variants start from createBaseFVCBIR and then attach
 * data; the two-block variant length-prefixes each block through joinByteToByte.
 * createFVCBIRByteArray reads only the FVCBIR getters and writes a 52-byte header, a 2-byte length
 * and the data, with every multi-byte number little-endian.
 */
package com.talretra.androidc100.p;

import com.talretra.androidc100.h.FVCBIRDate;
import com.talretra.androidc100.h.FVCBIRImpl;
import com.talretra.androidc100.h.FVCBIRTime;
import com.talretra.androidc100.o.FVCBIR;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.TimeZone;

public class CreateFVCBIRUtil {

    private final static CreateFVCBIRUtil mCreateFVCBIRUtil = new CreateFVCBIRUtil();
    /**
     * Sixteen zero bytes used as the index of each record built here. Its length fills the index
     * slot, so the packed header comes to 52 bytes.
     */
    private static final byte[] INDEX = new byte[16];


    private CreateFVCBIRUtil() {
    }

    public static CreateFVCBIRUtil getUtil() {
        return mCreateFVCBIRUtil;
    }

    /**
     * 创建FVCBIR
     *
     * @param btom    生物特征数据块
     * @param type    样本类型
     * @param quality 图像质量
     * @param purpose 用途
     * @param subType 详细类别
     * @return
     */
    public FVCBIR createFVCBIR(byte[] btom, int type, int quality, int purpose, int subType) {
        FVCBIRImpl fvcbirImpl = createBaseFVCBIR(type, quality, purpose, subType);
        // A null btom skips the setter. createFVCBIRByteArray reads the block's length, so a
        // record packed later needs a non-null block.
        if (btom != null) {
            fvcbirImpl.setBiometricDataBlock(btom);
        }
        return fvcbirImpl;
    }

    /**
     * 两个数据块拼接成一个FVCBIR
     *
     * @param firstBtom  第一个数据块
     * @param secondBtom 第二个数据块
     * @param type       样本类型
     * @param quality    图像质量
     * @param purpose    用途
     * @param subType    详细类别
     * @return
     */
    protected FVCBIR createFVCBIR(byte[] firstBtom, byte[] secondBtom, int type, int quality, int purpose, int subType) {
        FVCBIRImpl fvcbirImpl = createBaseFVCBIR(type, quality, purpose, subType);
        // Data is attached only when both blocks are non-null. If either is null, neither is set.
        if (firstBtom != null && secondBtom != null) {
            fvcbirImpl.setBiometricDataBlock(joinByteToByte(firstBtom, secondBtom));
        }
        return fvcbirImpl;
    }

    protected FVCBIRImpl createBaseFVCBIR(int type, int quality, int purpose, int subType) {
        //先获取时间
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        FVCBIRImpl fvcbirImpl = new FVCBIRImpl();
        fvcbirImpl.setHeaderVersion(0x20);
        fvcbirImpl.setType(type);
        fvcbirImpl.setFormatOwner(103);
        fvcbirImpl.setFormatType(1);
        fvcbirImpl.setQuality(quality);
        fvcbirImpl.setPurpose(purpose);
        fvcbirImpl.setFactorsMask(0x2000);
        fvcbirImpl.setProductOwner(0);
        fvcbirImpl.setProductType(0);
        // Calendar.MONTH counts from 0, hence +1: a March value of 2 is stored as 3.
        fvcbirImpl.setCreationDate(new FVCBIRDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        // getSecond turns a leap second of 60 into 59.
        fvcbirImpl.setCreationTime(new FVCBIRTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), getSecond(calendar.get(Calendar.SECOND))));
        fvcbirImpl.setSubType(subType);
        // An expiration of 0/0/0 packs as four zero bytes.
        fvcbirImpl.setExpirationDate(new FVCBIRDate(0, 0, 0));
        fvcbirImpl.setSecurityFormatOwner(0);
        fvcbirImpl.setSecurityFormatType(0);
        fvcbirImpl.setIndex(INDEX);
        fvcbirImpl.setSecurityBlock(null);
        return fvcbirImpl;
    }

    /**
     * Layout is [length of byte1, 2 bytes LE][byte1][length of byte2][byte2]. For example, 3-byte
     * and 2-byte inputs give 2+3+2+2 = 9 bytes starting 03 00. Lengths are cast to short and keep
     * only their low 16 bits, so a length of 70000 is stored as 4464.
     */
    private byte[] joinByteToByte(byte[] byte1, byte[] byte2) {
        if (byte2 != null) {
            byte[] data = new byte[byte1.length + 2 + 2 + byte2.length];
            System.arraycopy(fromShortToBytes((short) byte1.length), 0, data, 0, 2);
            System.arraycopy(byte1, 0, data, 2, byte1.length);
            System.arraycopy(fromShortToBytes((short) byte2.length), 0, data, byte1.length + 2, 2);
            System.arraycopy(byte2, 0, data, byte1.length + 2 + 2, byte2.length);
            return data;
        } else {
            // With no second block, only the first is length-prefixed: 2 + byte1.length bytes.
            byte[] data = new byte[byte1.length + 2];
            System.arraycopy(fromShortToBytes((short) byte1.length), 0, data, 0, 2);
            System.arraycopy(byte1, 0, data, 2, byte1.length);
            return data;
        }
    }

    /**
     * Field order and widths here fix the record layout. Readers of these bytes depend on it, so
     * reordering a put changes every offset after it.
     */
    public byte[] createFVCBIRByteArray(FVCBIR p_pFVCBIR) {
        // int2byte with a width of 1 keeps only the low 8 bits, so a quality of -1 packs as 0xFF.
        byte[] nHeaderVersion = int2byte(p_pFVCBIR.getHeaderVersion(), 1);//版本
        byte[] nType = int2byte(p_pFVCBIR.getType(), 1);//样本信息，包含图像处理级别
        byte[] nFormatOwner = fromShortToBytes((short) p_pFVCBIR.getFormatOwner());//格式制造商
        byte[] nFormatType = fromShortToBytes((short) p_pFVCBIR.getFormatType());//格式类型
        byte[] nQuality = int2byte(p_pFVCBIR.getQuality(), 1);
        byte[] nPurpose = int2byte(p_pFVCBIR.getPurpose(), 1);
        byte[] nFactorsMask = int4byte(p_pFVCBIR.getFactorsMask());//生物特征类型
        byte[] nProductOwner = fromShortToBytes((short) p_pFVCBIR.getProductOwner());//厂商制造商代码 企业自定义
        byte[] nProductType = fromShortToBytes((short) p_pFVCBIR.getProductType());//厂商设备类型 企业自定义

        byte[] nYear = fromShortToBytes((short) p_pFVCBIR.getCreationDate().getYear());
        byte[] nMonth = int2byte(p_pFVCBIR.getCreationDate().getMonth(), 1);
        byte[] nDay = int2byte(p_pFVCBIR.getCreationDate().getDay(), 1);//创建日期

        byte[] nHour = int2byte(p_pFVCBIR.getCreationTime().getHour(), 1);
        byte[] nMinute = int2byte(p_pFVCBIR.getCreationTime().getMinute(), 1);
        byte[] nSecond = int2byte(p_pFVCBIR.getCreationTime().getSecond(), 1);
        // A single zero byte sits between the seconds and the subtype.
        byte[] nNull = new byte[]{0};
        byte[] nSubType = int2byte(p_pFVCBIR.getSubType(), 1);//详细类别

        byte[] ceYear = fromShortToBytes((short) p_pFVCBIR.getExpirationDate().getYear());//失效年
        byte[] ceMonth = int2byte(p_pFVCBIR.getExpirationDate().getMonth(), 1);//失效月
        byte[] ceDay = int2byte(p_pFVCBIR.getExpirationDate().getDay(), 1);//失效天

        byte[] securityFormatOwner = fromShortToBytes((short) p_pFVCBIR.getSecurityFormatOwner());//安全格式制造商
        byte[] securityFormatType = fromShortToBytes((short) p_pFVCBIR.getSecurityFormatType());//安全格式类型

        // Written without a length check. A 16-byte index gives 16+1+... fields totalling 49 bytes
        // before the 3-byte pad.
        byte[] index = p_pFVCBIR.getIndex();

        // The length is cast to short, so data of 65536 bytes or more has its length stored modulo
        // 65536.
        byte[] dataLength = fromShortToBytes((short) p_pFVCBIR.getBiometricDataBlock().length);
        byte[] data = p_pFVCBIR.getBiometricDataBlock();

        // 52字节头 + 2字节数据长度 + 数据
        ByteBuffer dataBuffer = ByteBuffer.allocate((data.length + 52 + 2));

        dataBuffer.put(nHeaderVersion);
        dataBuffer.put(nType);
        dataBuffer.put(nFormatOwner);
        dataBuffer.put(nFormatType);
        dataBuffer.put(nQuality);
        dataBuffer.put(nPurpose);
        dataBuffer.put(nFactorsMask);
        dataBuffer.put(nProductOwner);
        dataBuffer.put(nProductType);
        dataBuffer.put(nYear);
        dataBuffer.put(nMonth);
        dataBuffer.put(nDay);
        dataBuffer.put(nHour);
        dataBuffer.put(nMinute);
        dataBuffer.put(nSecond);
        dataBuffer.put(nNull);
        dataBuffer.put(nSubType);
        dataBuffer.put(ceYear);
        dataBuffer.put(ceMonth);
        dataBuffer.put(ceDay);
        dataBuffer.put(securityFormatOwner);
        dataBuffer.put(securityFormatType);
        dataBuffer.put(index);
        // Three zero bytes pad the header from 49 to 52 bytes.
        dataBuffer.put(new byte[]{0x00, 0x00, 0x00});
        dataBuffer.put(dataLength);
        dataBuffer.put(data);

        ((Buffer) dataBuffer).rewind();
        // After the rewind, the buffer reads from position 0, and its limit equals its capacity,
        // so the whole packed record is copied out.
        byte[] bytes = new byte[dataBuffer.limit()];
        dataBuffer.get(bytes);
        return bytes;
    }

    /**
     * Takes the bytesNum lowest bytes of res, least significant first. offset stays 0, so res
     * 0x1234 with bytesNum 1 gives 0x34.
     */
    private byte[] int2byte(int res, int bytesNum) {
        byte[] targets = new byte[bytesNum];
        int offset = 0;
        for (int i = 0; i < bytesNum; i ++) {
            targets[i] = (byte) ((res >> (offset + i * 8)) & 0xff);
        }
        return targets;
    }

    /**
     * Little-endian 4 bytes: the factors mask 0x2000 becomes 00 20 00 00.
     */
    private byte[] int4byte(int param) {
        ByteBuffer intBuffer = ByteBuffer.allocate(4);
        intBuffer.order(ByteOrder.LITTLE_ENDIAN);
        intBuffer.putInt(0, param);
        return intBuffer.array();
    }

    /**
     * Little-endian 2 bytes: a format owner of 103 becomes 67 00.
     */
    private byte[] fromShortToBytes(short param) {
        ByteBuffer tempBuffer = ByteBuffer.allocate(2);
        tempBuffer.order(ByteOrder.LITTLE_ENDIAN);
        tempBuffer.putShort(0, param);
        return tempBuffer.array();
    }

    /**
     * Caps the value at 59. Values of 0 to 59 pass through unchanged.
     */
    private static int getSecond(int src) {
        if (src < 60) {
            return src;
        } else {
            return 59;
        }
    }
}
