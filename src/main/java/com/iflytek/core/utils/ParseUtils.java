package com.iflytek.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParseUtils {

	/**
	 * One Gson instance serves every method here; Gson is thread-safe, so concurrent callers share
	 * it without locking.
	 */
	private final static Gson googleGson = new Gson();


	/**
	 * @param json JSON串
	 * @param clazz 数据类型
	 * @return Object
	 * @从json串转为Object的工具方法
	 */
	public static  <T> Object jsonToObject(String json, Class<T> clazz){
		return googleGson.fromJson(json,clazz/*返回的类型*/);
	}

	/**
	 * @param json JSON串
	 * @return Map
	 * @从json串转为Map的工具方法
	 */
	@SuppressWarnings("unchecked")
	public static  <T> Map<String,T> jsonToMap(String json){
		Type typeOfT = new TypeToken<Map<String, Object>>(){}.getType();
		Map<String, Object> map = googleGson.fromJson(json,typeOfT);
		if (map != null) {
			// Whole numbers that fit an int stay Integer values; other values keep their natural type.
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof Double && (Double) value == ((Double) value).intValue()) {
					entry.setValue(((Double) value).intValue());
				}
			}
		}
		return (Map<String,T>) map;
	}

	/**
	 * @param json JSON串
	 * @param clazz 数据类型
	 * @return List
	 * @从json串转为List的工具方法
	 */
	public static  <T> ArrayList<T> jsonToList(String json, Class<T> clazz){
		ArrayList<T> mList = new ArrayList<>();
		// The whole input must be a JSON array, or getAsJsonArray throws; each element is then
		// bound to clazz on its own, so order is kept.
		JsonArray array = new JsonParser().parse(json).getAsJsonArray();
		for (JsonElement jsonElement : array) {
			mList.add(googleGson.fromJson(jsonElement, clazz));
		}
		return mList;
	}

	/**
	 * @param obj Object
	 * @return String
	 * @Object转为JSON串的工具方法
	 */
	public static String objToString(Object obj){
		return googleGson.toJson(obj);
	}

	/**
	 * @param list List
	 * @return String
	 * @数组(List)转为JSON串的工具方法
	 */
	public static String listToString(List list){
		return googleGson.toJson(list);
	}

	/**
	 * @param map Map
	 * @return String
	 * @数组(Map)转为JSON串的工具方法
	 */
	public static String MapToJson(Map<String,String> map){
		return  googleGson.toJson(map);
	}

}
