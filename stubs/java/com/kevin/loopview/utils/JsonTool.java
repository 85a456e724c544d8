// Stand-in for Android-LoopView's JsonTool (com.kevin.loopview), which no registry serves.
package com.kevin.loopview.utils;

import com.google.gson.Gson;

public class JsonTool {
    public static <T> T toBean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
