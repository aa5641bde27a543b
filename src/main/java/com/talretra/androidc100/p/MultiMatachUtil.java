/*
 * Runs one-to-many matching of one verify template against a list of enrolled templates. The
 * native provider is chosen by the shared device type in ZniBio.mType. Type 1 goes to ZniProvider,
 * which also receives the shared ZniBio.mSecretKey. Any other type goes to ZniCProvider, which
 * takes no key. A non-null int array from either provider is wrapped with SUCCESS (0), and null
 * becomes FAIL (-1) with no result array.
 */
package com.talretra.androidc100.p;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.m.ZniBio;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.o.ZniBioMultiMatachBean;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;

import java.util.List;

/**
 *
 * 多模板比对类
 */

public class MultiMatachUtil {

    private MultiMatachUtil() {
    }

    /**
     * Created eagerly when the class loads, so getUtil always returns this same instance.
     */
    private final static MultiMatachUtil mMultiMatachUtil = new MultiMatachUtil();

    public static MultiMatachUtil getUtil() {
        return mMultiMatachUtil;
    }

    /**
     * verifyTemplate must be non-null because getData is called on it before the provider sees
     * anything.
     */
    public ZniBioMultiMatachBean toMultiMatach(List<ZniBioEnrollTemplateBean> enrollTemplates, ZniBioVerifyTemplateBean verifyTemplate, int securitylevel) {
        int[] result;
        // ZniBio.mType must be set before this call, and only the value 1 selects the keyed
        // provider.
        if (ZniBio.mType == 1) {
            result = ZniProvider.toIdentify(ZniBio.mSecretKey, securitylevel, verifyTemplate.getData(), enrollTemplates);
            if (result != null) {
                return new ZniBioMultiMatachBean(ParamterUtil.SUCCESS, result);
            } else {
                return new ZniBioMultiMatachBean(ParamterUtil.FAIL, null);
            }
        } else {    //H1C系列
            result = ZniCProvider.toIdentify(securitylevel, verifyTemplate.getData(), enrollTemplates);
            if (result != null) {
                return new ZniBioMultiMatachBean(ParamterUtil.SUCCESS, result);
            } else {
                return new ZniBioMultiMatachBean(ParamterUtil.FAIL, null);
            }
        }
    }

}
