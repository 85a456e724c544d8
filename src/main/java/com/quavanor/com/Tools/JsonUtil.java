/*
 * Wraps org.json for reading single fields out of a response and Gson for mapping whole objects
 * and lists to and from JSON text. Each org.json helper parses the text afresh. On a parse error
 * or a missing key it prints the stack trace and returns a fallback: false, the string "parse
 * error", or null. The Gson parsers differ: parseJsonToType and parseOrderListFromJson let Gson's
 * exceptions propagate, while the two OngoingOrder parsers catch them and return an empty list.
 */
package com.quavanor.com.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavanor.com.entity.Order;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json的类
 */
public class JsonUtil {
	private Gson gson = new Gson();
	/**
	 * 从json中获得success的信息
	 * @param json
	 * @return
	 */
	public boolean getSuccess(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			return jsonObject.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}	
	/**
	 * 根据提供的对象解析成Json文本
	 * @param params
	 * @return
	 */
	public String toJson(Object params){	
		return gson.toJson(params);
	}
	/**
	 * 获取Json文本中的msg信息
	 * @param json
	 * @return
	 */
	public String getMsg(String json){
		return getValue(json, "msg");
	}
	/**
	 * 获取Json文本中提供的value的信息
	 * @param json
	 * @param key
	 * @return
	 */
	public String getValue(String json, String key){
		// Fallback returned when the text cannot be parsed or has no such key.
		String value = "parse error";
		try {
			JSONObject jsonObject = new JSONObject(json);
			value = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * 获取分割Json文本
	 * @param json
	 * @param key
	 * @return
	 */
	public JSONObject getObject(String json, String key){
		JSONObject jsonResultObject = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonResultObject = jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return jsonResultObject;
	}
	/**
	 * 获取分割Json文本中的数组
	 * @param json
	 * @param key
	 * @return
	 */
	public JSONObject getJsonArrayFirst(String json, String key){
		JSONObject jsonResultObject = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// An empty array, or a first element that is not an object, throws JSONException here
			// and yields null.
			jsonResultObject = jsonObject.getJSONArray(key).getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return jsonResultObject;
	}
	/**
	 * 根据对象类型解析json文本
	 * @return t
	 */
	public <T> T parseJsonToType(String json, Class<T> clazz){
		return gson.fromJson(json, clazz);
	}
	/*
	 * 解析 Order Result数据
	 */
	public List<Order> parseOrderListFromJson(String jsonData){
		// An anonymous TypeToken subclass keeps the generic element type, which a plain List.class
		// would lose, so Gson builds Order objects rather than generic maps.
		Type type = new TypeToken<List<Order>>(){}.getType();
		return gson.fromJson(jsonData, type);
	}
	/*
	 * 解析 OngoingOrder Result数据
	 */
	public List<OngoingOrder> parseOngoingOrderListFromJson(String jsonData){
		List<OngoingOrder> orderList = new ArrayList<>();
		Type type = new TypeToken<List<OngoingOrder>>(){}.getType();
		try {
			// On an exception the empty list created above is returned instead.
			orderList = gson.fromJson(jsonData, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return orderList;
	}
	/*
	 * 解析 OrderDetailList数据
	 */
	public List<OngoingOrder> parseOrderDetailListfromJson(String jsonData){
		List<OngoingOrder> orderList = new ArrayList<>();
		Type type = new TypeToken<List<OngoingOrder>>(){}.getType();
		try {
			orderList = gson.fromJson(jsonData, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList;
	}
	
}
