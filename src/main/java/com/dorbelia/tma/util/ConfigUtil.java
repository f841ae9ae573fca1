/*
 * Adds a fixed set of six common request parameters to a map and can turn the result into JSON
 * with fastjson. gainPostdata runs escapeMap first, so every body it builds carries these entries.
 */
package com.dorbelia.tma.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtil {



    /**
     * 公共请求参数
     * globalPlatformId 平台标识
     * globalUserType 用户类型
     * globalUserPart 用户划分
     * globalFromType 请求来源类型
     * globalRoleType 角色类型
     * globalLoginType 登录方式
     *
     */
    public static final String globalPlatformId = "SX*HSY*0001";
    public static final String globalUserType = "GR";
    public static final String globalUserPart = "ZH";
    public static final String globalFromType = "app";
    public static final String globalRoleType = "CYR";
    public static final String globalLoginType = "APP";

    /**
     * 向参数中加入公共请求参数，params为null时新建
     */
    public static Map escapeMap(Map params){
        if(params == null){
            params = new HashMap();
        }
        // The caller's map is changed in place and returned, and any existing entry under one of
        // these six keys is overwritten.
        params.put("globalPlatformId",globalPlatformId);
        params.put("globalUserType",globalUserType);
        params.put("globalUserPart",globalUserPart);
        params.put("globalFromType",globalFromType);
        params.put("globalRoleType",globalRoleType);
        params.put("globalLoginType",globalLoginType);
        return params;
    }

    /**
     * 加入公共请求参数后转换为JSON字符串
     */
    public static String gainPostdata(Map params){
        // A null argument yields a JSON object that holds only the six common entries.
        return JSON.toJSONString(escapeMap(params));
    }

}
