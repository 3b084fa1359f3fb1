/*
 * Reads JSON files that describe pages, translations, page-number mappings, courses, catalogues
 * and ebook downloads, and turns each into a typed list. Every method follows the same steps: it
 * reads the whole file as a string through FileOperateRenJiao and skips parsing when that string
 * is null or empty. It then checks with org.json that the text is a JSON array, and finally
 * deserializes the array text with Gson into the element type fixed by a TypeToken. A missing or
 * empty file, or text that is not an array, leaves the initial empty list, so callers get an empty
 * list rather than null in those cases.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.bean.CatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.CourseInforRenJiao;
import com.valrelio.sysclearning.bean.EbookDownloadInfoRenJiao;
import com.valrelio.sysclearning.bean.PageConfigRenJiao;
import com.valrelio.sysclearning.bean.PageToNumRenJiao;
import com.valrelio.sysclearning.bean.PageTranslateRenJiao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonOperateRenJiao {
    /**
     * 获取每一页的配置基本信息
     *
     * @param jsonFilePath
     * @return List<PageConfig>
     */
    public static List<PageConfigRenJiao> getPageConfigList(String jsonFilePath) {
        // This list is returned unchanged when nothing usable is read.
        List<PageConfigRenJiao> listPageConfig = new ArrayList<>();
        JSONArray jsonArray;
        String jsonString = FileOperateRenJiao.ReadFile(jsonFilePath);
        if (jsonString != null && !jsonString.equals("")) {
            try {
                // A document that is not an array fails here with a JSONException, which is caught
                // below before Gson ever sees the text.
                jsonArray = new JSONArray(jsonString);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds PageConfigRenJiao objects instead of generic maps.
                listPageConfig = gson.fromJson(jsonArray.toString(), new TypeToken<List<PageConfigRenJiao>>() {
                }.getType());
            } catch (JSONException e) {
                // The stack trace is printed and the method still returns the empty list.
                e.printStackTrace();
            }
        }
        return listPageConfig;
    }

    /**
     * 获取assets目录下的JSON文件配置信息
     *
     * @param context
     * @param jsonFile
     * @return
     */
    public static List<EbookDownloadInfoRenJiao> getEbookDownloadInfos(Context context, String jsonFile) {
        List<EbookDownloadInfoRenJiao> listInfos = new ArrayList<EbookDownloadInfoRenJiao>();
        JSONArray jsonArray;
        // Unlike the other methods, the source here is a file bundled in the app's assets, read
        // through the given context.
        String jsonStr = FileOperateRenJiao.ReadFileFromAssets(context, jsonFile);
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                jsonArray = new JSONArray(jsonStr);
                Gson gson = new Gson();
                listInfos = gson.fromJson(jsonArray.toString(), new TypeToken<List<EbookDownloadInfoRenJiao>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listInfos;
    }

    /**
     * 解析页面翻译标记集合
     *
     * @param jsonFilePath
     * @return
     */
    public static List<PageTranslateRenJiao> getPageTranslates(String jsonFilePath) {
        List<PageTranslateRenJiao> listPageTranslates = new ArrayList<>();
        JSONArray jsonArray;
        // Same steps as getPageConfigList, with PageTranslateRenJiao as the element type.
        String jsonString = FileOperateRenJiao.ReadFile(jsonFilePath);
        if (jsonString != null && !jsonString.equals("")) {
            try {
                jsonArray = new JSONArray(jsonString);
                Gson gson = new Gson();
                listPageTranslates = gson.fromJson(jsonArray.toString(), new TypeToken<List<PageTranslateRenJiao>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listPageTranslates;

    }

    /**
     * 解析目录页与内容页码对应基本信息
     *
     * @param jsonFilePath
     * @return List<PageToNum>
     */
    public static List<PageToNumRenJiao> getPageToNums(String jsonFilePath) {
        List<PageToNumRenJiao> listPageToNums = new ArrayList<>();
        JSONArray jsonArray;
        String jsonString = FileOperateRenJiao.ReadFile(jsonFilePath);
        if (jsonString != null && !jsonString.equals("")) {
            try {
                jsonArray = new JSONArray(jsonString);
                Gson gson = new Gson();
                listPageToNums = gson.fromJson(jsonArray.toString(), new TypeToken<List<PageToNumRenJiao>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listPageToNums;
    }

    /**
     * 从appID.json中解析出所有课程信息
     *
     * @return
     */
    public static List<CourseInforRenJiao> getCourseInfors() {
        List<CourseInforRenJiao> listInfor = new ArrayList<>();
        JSONArray jsonArray;
        // The path is fixed as the cache folder plus the app ID plus .json, so this method takes
        // no argument.
        String jsonStr = FileOperateRenJiao
                .ReadFile(ConfigureRenJiao.folder_cache + ConfigureRenJiao.AppID + ".json");
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                jsonArray = new JSONArray(jsonStr);
                Gson gson = new Gson();
                listInfor = gson.fromJson(jsonArray.toString(), new TypeToken<List<CourseInforRenJiao>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listInfor;
    }

    /**
     * 获取课程目录信息
     *
     * @param bookCode
     * @return
     */
    public static List<CatalogueInforRenJiao> getCatalogueInfors(String bookCode) {
        List<CatalogueInforRenJiao> catalogueInfors = new ArrayList<>();
        JSONArray jsonArray;
        // Each book has its own folder under the resource folder; for example, bookCode ABC reads
        // folder_Res + ABC + separator + catalogue.json.
        String jsonStr = FileOperateRenJiao
                .ReadFile(ConfigureRenJiao.folder_Res + bookCode + File.separator + "catalogue.json");
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                jsonArray = new JSONArray(jsonStr);
                Gson gson = new Gson();
                catalogueInfors = gson.fromJson(jsonArray.toString(), new TypeToken<List<CatalogueInforRenJiao>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return catalogueInfors;
    }
}
