/*
 * Holds the search history labels and persists them through FileObjectCache as JSON under the
 * class's simple name. clearHistory overwrites that entry with an empty JSON object.
 */
package com.ma.movie.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import lib.cache.FileObjectCache;

public class HistorySearchModel {

    private List<String> labelNames;

    /**
     * Creates the list on first use, so callers never get null, even after setLabelNames(null).
     */
    public List<String> getLabelNames() {
        if (labelNames == null) {
            labelNames = new ArrayList<>();
        }
        return labelNames;
    }

    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }

    /**
     * 从本地获取历史搜索model
     */
    public static HistorySearchModel getHistory(Context context) {
        FileObjectCache cache = FileObjectCache.getInstance(context);
        // The if/else returns the loaded value unchanged, null included, so callers must handle
        // null when nothing is cached.
        HistorySearchModel historyModel = cache.load(HistorySearchModel.class);
        if (historyModel != null) {
            return historyModel;
        } else {
            return null;
        }
    }

    /**
     * 保存model
     */
    public static void saveHistory(Context context, HistorySearchModel model) {
        FileObjectCache cache = FileObjectCache.getInstance(context);
        String json = JSON.toJSONString(model);
        cache.save(json, HistorySearchModel.class.getSimpleName(), false);
    }

    /**
     * 清空历史记录
     */
    public static void clearHistory(Context context) {
        FileObjectCache cache = FileObjectCache.getInstance(context);
        // An empty object carries no labelNames, so a model parsed from it starts with a null
        // list, which getLabelNames replaces with an empty one.
        cache.save("{}", HistorySearchModel.class.getSimpleName(), false);
    }
}
