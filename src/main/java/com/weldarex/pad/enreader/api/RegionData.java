/*
 * Supplies province, city and district lists as DistanceEntity objects parsed from JSON files.
 * Each list is cached in a static field that RegionLoadTask can also fill ahead of time, and each
 * getter loads its list on first use. Cities and districts are then picked by matching the leading
 * two or four characters of their code c.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.weldarex.pad.enreader.entity.DistanceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zhl.common.utils.JsonHp;
import zhl.common.utils.Logger;

/**
 * 地区数据访问助手
 */
public class RegionData {

    private final static String provincePath = "region/province.json";
    private final static String cityPath = "region/city.json";
    private final static String districtPath = "region/dis.json";
    /**
     * These caches start null and stay null after a failed load, so the next getter call reads the
     * file again.
     */
    static List<DistanceEntity> provinces = null;
    static List<DistanceEntity> cities = null;
    static List<DistanceEntity> districts = null;

    /**
     * 创建加载器
     */
    public static Runnable createLoader(final Context context) {
        return new RegionLoadTask(context);
    }

    /**
     * 加载行政区域
     */
    static List<DistanceEntity> loadRegionList(Context context, String path) {
        List<DistanceEntity> list = null;
        // 读取行政区域数据
        String json = Logger.readText(path, context);
        // 定义结果类型
        RegionListType type = new RegionListType();
        try {
            // A JSONException is only printed, leaving list null, and callers treat null as
            // nothing loaded.
            list = JsonHp.fromJsonType(json, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取所有省份
     */
    public static List<DistanceEntity> getProvinces(Context context) {

        List<DistanceEntity> list = new ArrayList<DistanceEntity>();
        list.add(createOption("请选择省份"));
        // Provinces are reloaded when the cache is empty as well as null, while cities and
        // districts reload only when null. The placeholder stays at index 0 even if loading fails.
        if (provinces == null || provinces.size() == 0) {
            provinces = loadRegionList(context, provincePath);
        }
        // check
        if (provinces == null) {
            return list;
        }
        for (int i = 0; i < provinces.size(); i++) {
            list.add(provinces.get(i));
        }
        return list;
    }

    /**
     * 获取市(州)
     */
    public static ArrayList<DistanceEntity> getCities(Context context, String provinceCode) {

        ArrayList<DistanceEntity> list = new ArrayList<DistanceEntity>();
        if (cities == null) {
            cities = loadRegionList(context, cityPath);
        }
        if (cities == null) {
            return list;
        }
        // 找到所有相同省份编号的城市编号
        String code = provinceCode.substring(0, 2);
        for (DistanceEntity city : cities) {
            // With provinceCode "320000", code is "32", and every city whose c starts with "32" is
            // kept. A code shorter than two characters throws StringIndexOutOfBoundsException.
            if (city.c.substring(0, 2).equals(code)) {
                list.add(city);
            }
        }
        return list;
    }

    /**
     * 获取县(区)
     */
    public static ArrayList<DistanceEntity> getDistricts(Context context, String cityCode) {

        ArrayList<DistanceEntity> list = new ArrayList<DistanceEntity>();
        list.add(createOption("请选择区、县"));
        if (districts == null) {
            districts = loadRegionList(context, districtPath);
        }
        if (districts == null) {
            return list;
        }
        // 找到所有此城市编号的区域
        String code = cityCode.substring(0, 4);
        for (DistanceEntity item : districts) {
            // With cityCode "320500", code is "3205", so a district coded "320506" matches. Unlike
            // getCities, this list starts with a placeholder.
            if (item.c.substring(0, 4).equals(code)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 创建选项
     */
    private static DistanceEntity createOption(String name) {
        DistanceEntity region = new DistanceEntity();
        // The placeholder gets code "000000" and an empty p, so reading c or p on it never yields
        // null.
        region.c = "000000";
        region.n = name;
        region.p = "";
        return region;
    }

}
