/*
 * Produces the template used for 1:1 verification. With ZniBio.mType 1 and isH1Template true, the
 * input is converted by ZniCProvider.toGetHVerifyTemplate. With type 1 and the flag false, the
 * input bytes are wrapped as they are, with -1 in the int field. Every other type is converted by
 * ZniCProvider.toGetVerifyTemplate. A null conversion result yields an empty ProduceTemplateBean.
 */
package com.talretra.androidc100.p;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.m.ZniBio;
import com.talretra.androidc100.o.ProduceTemplateBean;

/**
 * 提取1：1比对模版数据
 */

public class ProduceVerifyTemplateUtil {

    private ProduceVerifyTemplateUtil(){}

    private final static ProduceVerifyTemplateUtil mProduceVerifyTemplateUtil = new ProduceVerifyTemplateUtil();

    public static ProduceVerifyTemplateUtil getUtil() {
        return mProduceVerifyTemplateUtil;
    }

    public ProduceTemplateBean toProduceVerifyTemplate(byte[] template, boolean isH1Template){
        if (ZniBio.mType == 1) {
            //H1系列
            if(isH1Template){
                return toProduceH1Template(template);
            } else {
                return new ProduceTemplateBean(template, null, -1);
            }
        } else {
            //H1C系列
            return toProduceH1CTemplate(template);

        }
    }

    private ProduceTemplateBean toProduceH1Template(byte[] template){
        // The H1 path also calls ZniCProvider. The one-element array returns an int, which stays
        // -1 unless the provider writes element 0.
        int[] pouPareHerader = new int[]{-1};
        byte[] verifyTemplate = ZniCProvider.toGetHVerifyTemplate(template, pouPareHerader);
        return verifyTemplate != null
                ? new ProduceTemplateBean(verifyTemplate, null, pouPareHerader[0])
                : new ProduceTemplateBean();
    }

    private  ProduceTemplateBean toProduceH1CTemplate(byte[] template){
        int[] pouPareHerader = new int[]{-1};
        byte[] verifyTemplate = ZniCProvider.toGetVerifyTemplate(template, pouPareHerader);
        return verifyTemplate != null
                ? new ProduceTemplateBean(verifyTemplate, null, pouPareHerader[0])
                : new ProduceTemplateBean();
    }

}
