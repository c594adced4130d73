/*
 * Thin wrappers over fastjson that parse JSON object text, either to read one key as a string or
 * to return the whole object as a map.
 */
package org.mm.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class JsonHelper {
    /**
     * 取json对象中key对应的值,数字也以字符串返回;没有该key时返回null
     */
    public static String getValueFromJson(String key, String json) {
        return JSON.parseObject(json).getString(key);
    }

    /**
     * json对象转为Map
     */
    public static Map<String, Object> parseJSON2Map(String json) {
        return JSON.parseObject(json);
    }
}
