/*
 * Converts a WebMessage to and from JSON with one Gson instance per converter. HTML escaping is
 * off, so characters such as < and = stay literal in the output.
 */
package com.syderen.payment.ui.websetting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syderen.payment.bean.WebMessage;
import com.wang.common.IJsonConvert;

public class JsonConvertImpl implements IJsonConvert<WebMessage> {
    private Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    @Override
    public String jsonConvert(WebMessage webMessage) {
        return mGson.toJson(webMessage);
    }

    @Override
    public WebMessage convertJson(String json) {
        return mGson.fromJson(json, WebMessage.class);
    }
}
