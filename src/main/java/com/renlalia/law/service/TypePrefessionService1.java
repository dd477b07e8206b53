/*
 * Fetches two lists from a remote endpoint through the inherited form, caches the raw JSON arrays
 * in ACache under "type1" and "city", and turns their rows into maps with "id" and "name" keys.
 * getPrefession and getCityOne fill the cache and return the top level. getTypeChild and getCity
 * read only the cache, so they return empty lists until the matching top-level call has stored
 * data. Every list-returning method clears and returns the same shared list field, so a caller
 * holding an earlier result sees it replaced.
 */
package com.renlalia.law.service;

import android.content.Context;

import com.renlalia.law.share.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypePrefessionService1 extends AbstractHeardService  {
    private Context context;
    /**
     * Shared result buffer: isBelongType, isBelongCity, getTypeChild and getCity all clear it and
     * hand back this same instance.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private JSONObject type_one = new JSONObject();
	private ACache acache;
	public TypePrefessionService1(Context context){
		this.context = context;
		acache = ACache.get(context);
	}
	/**
	 * A failed fetch gives an empty list; null is returned only when something else throws, because
	 * any exception is caught here.
	 */
	public List<Map<String, String>> getPrefession(){
		// This local shadows the field, but on success it ends up pointing at that field anyway.
		List<Map<String, String>> list = null;
		try {
			JSONArray array = getArrayPrefessionData();
			list = isBelongType(array);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<Map<String, String>> getCityOne(){
		// A failed fetch gives a null array, which isBelongCity treats as empty, so this returns
		// an empty list rather than throwing.
		JSONArray array = getArrayCityData();
		return isBelongCity(array);
	}
	
	private JSONArray getArrayPrefessionData(){
		JSONArray array = null;
		try {
			array =  acache.getAsJSONArray("type1");
			// A cached non-empty array skips the network; an empty cached array counts as a miss
			// and triggers a fresh POST.
			if(array == null || array.length() ==0){
				String url ="https://api.lawapp.example:8888/router/rest?appKey=APP_KEY_PLACEHOLDER&v=1.0&method=resource.consult.sort.list";
				form.setRequestUrl(url);
				form.doPost();
				String content = form.getResopnseContent();
				JSONObject json = new JSONObject(content);
				// getString throws when "data" is absent, which the catch below turns into a null
				// result.
				String json_data = json.getString("data");
				// The code is compared as a string, so a response whose code is not "0" leaves
				// nothing cached.
				if(json.getString("code").equals("0")&& StringUtil.notEmpty(json_data)){
					array = new JSONArray(json_data);
					acache.put("type1", array);
				} else {
					array = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}
	
	private JSONArray getArrayCityData(){
		JSONArray list = null;
		try {
			// the cached city list is never used; it is always fetched again
			boolean exis = false;
			if (exis) {
				list = acache.getAsJSONArray("city");
				if(list.length()==0){
					list =null;
				}
			} else {
				String url = "https://api.lawapp.example:8888/router/rest?appKey=APP_KEY_PLACEHOLDER&v=1.0&method=resource.area.list";
				form.setRequestUrl(url);
				form.doPost();
				String content = form.getResopnseContent();
				JSONObject json = new JSONObject(content);
				String json_data = json.getString("data");
				if(json.getString("code").equals("0") && StringUtil.notEmpty(json_data)){
					list = new JSONArray(json_data);
					acache.put("city", list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * Only grade 1 entries are kept. A malformed entry is skipped on its own. The returned list is
	 * the shared field, emptied first, so later calls change it.
	 */
	public List<Map<String, String>> isBelongType(JSONArray jsonArray){
		list.clear();
		int len = jsonArray == null ? 0 : jsonArray.length();
		for(int i=0;i<len;i++){
			Map<String, String> map = new HashMap<String, String>();
			JSONObject jsonOne = null;
			try {
				jsonOne = jsonArray.getJSONObject(i);
				int grade = jsonOne.getInt("grade");
				if(grade==1){
					String name = jsonOne.getString("sort1");
					String id = jsonOne.getString("sid");
					map.put("id", id);
					map.put("name", name);
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public List<Map<String, String>> isBelongCity(JSONArray jsonArray){
		list.clear();
		int len = jsonArray == null ? 0 : jsonArray.length();
		for(int i=0;i<len;i++){
			Map<String, String> map = new HashMap<String, String>();
			JSONObject jsonOne = null;
			try {
				jsonOne = jsonArray.getJSONObject(i);
				int grade = jsonOne.getInt("grade");
				// This is read before the grade test, so a grade-0 row with no "province" throws
				// and is dropped.
				String name = jsonOne.getString("province");
				if(grade==0){
					// get plus String.valueOf accepts either a numeric or a string id; a numeric
					// 110000 becomes "110000".
					map.put("id", String.valueOf(jsonOne.get("id")));
					map.put("name", name);
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 获取第二级专业类型
	 * @param id
	 * @return
	 */
	public List<Map<String, String>> getTypeChild(String id){
		list.clear();
		
		if(acache != null){
			// Only the cache is read here, so getPrefession must have stored "type1" first.
			JSONArray jsonArray = acache.getAsJSONArray("type1");
			int len = jsonArray == null ? 0 : jsonArray.length();
			JSONObject jsonOne = null;
			try {
				for(int i=0;i<len;i++){
					jsonOne = jsonArray.getJSONObject(i);
					String idd = jsonOne.getString("sid1");
					// Children are rows whose "sid1" equals the parent id: with id "5", a row
					// {sid1:"5", sid:"12", sort2:"X"} yields {id:"12", name:"X"}.
					if(idd.equals(id)){
						String child_id = jsonOne.getString("sid");
						String name = jsonOne.getString("sort2");
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", child_id);
						map.put("name", name);
						list.add(map);
					}
				}
			} catch (Exception e) {
				// Unlike isBelongType, one malformed row aborts the whole call and null is
				// returned instead of a partial list.
				e.printStackTrace();
				return null;
			}
			return list;
		}
		return null;
	}
	
	/**
	 * 获取下一级城市
	 * @param id
	 * @return
	 */
	public List<Map<String, String>> getCity(String id){
		list.clear();
		if(acache != null){
			// Depends on the "city" array stored by getCityOne.
			JSONArray jsonArray = acache.getAsJSONArray("city");
			int len = jsonArray == null ? 0 : jsonArray.length();
			JSONObject jsonOne = null;
			try {
				for(int i=0;i<len;i++){
					jsonOne = jsonArray.getJSONObject(i);
					String idd = jsonOne.getString("id");
					int grade = jsonOne.getInt("grade");
					// Matches on the first two characters of the id: "110000" gives prefix "11",
					// so a grade-1 row with id "110100" is kept. An id shorter than two characters
					// throws, and the catch then returns null.
					if(idd.startsWith(id.substring(0, 2))&& grade==1){
						String name = jsonOne.getString("city");
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", idd);
						map.put("name", name);
						list.add(map);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return list;
		}
		return null;
	}
}
