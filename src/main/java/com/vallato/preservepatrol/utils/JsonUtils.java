package com.vallato.preservepatrol.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json工具类(Gson)
 */
public class JsonUtils {

    /**
     * 对象转Json字符串
     */
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Json数组字符串转对象列表
     * <p>
     * Each element of the array becomes one object of the given class, e.g.
     * "[{\"bzdBZkey\":\"a\",\"bzdBZtext\":\"b\"}]" with RemarkersBean.class.
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
