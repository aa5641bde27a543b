package com.talretra.androidc100.veincontrol;

import com.talretra.androidc100.p.GetUSBPermissionUtil;

/**
 * USB授权申请（veincontrol 使用），同 GetUSBPermissionUtil
 */
public class VGetUSBPermission extends GetUSBPermissionUtil {
}
