// Replacement for the com.yang.library.netutils Gson helper (no registry serves it): parsing and the BaseResponse<X> type of a callback.
package com.yang.library.netutils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    // BaseResponse<X>, X being the type argument the callback's class gives NetDataBack (Object when raw).
    public static Type getTypeClass(NetDataBack netDataBack) {
        Type data = Object.class;
        for (Type type : netDataBack.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == NetDataBack.class) {
                data = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return TypeToken.getParameterized(BaseResponse.class, data).getType();
    }
}
