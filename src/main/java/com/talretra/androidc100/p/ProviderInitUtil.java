/*
 * Prepares both native providers with the same device type and, for type 1, checks the key. With
 * type 1, the key is split on commas and passed to ZniProvider.validateCmnKey. A return of SUCCESS
 * (0) is passed on, and any other return becomes ERROR_SecretKey_Illegal (-31002). Other types
 * return SUCCESS and never read the key.
 */
package com.talretra.androidc100.p;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;

/**
 * 数据通信层初始化
 */

public class ProviderInitUtil {

    private ProviderInitUtil() {

    }

    private final static ProviderInitUtil mProviderInitUtil = new ProviderInitUtil();

    public static ProviderInitUtil getUtil() {
        return mProviderInitUtil;
    }


    public int toInitProvider(int type, String cmnKey) {
        ZniProvider.toPrepare(type);
        ZniCProvider.toPrepare(type);
        if (type == 1) {  //H1
            return toValidateCmnkey(cmnKey) == ParamterUtil.SUCCESS
                    ? ParamterUtil.SUCCESS
                    : ParamterUtil.ERROR_SecretKey_Illegal;
        } else {   //H1C
            return ParamterUtil.SUCCESS;
        }
    }

    private int toValidateCmnkey(String key) {
        // For type 1 the key must be non-null, since split is called on it. For example, "a,b,c"
        // is passed as three parts.
        return ZniProvider.validateCmnKey(key.split(","));
    }
}
