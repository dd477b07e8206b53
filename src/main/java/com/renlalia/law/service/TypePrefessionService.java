/*
 * Loads region and lawyer-profession lists from the service, keeping the raw profession and area
 * arrays in an ACache under "type" and "city". Profession ids form a tree by length: two-character
 * ids are top level, and four-character ids starting with a parent id are its children.
 * getPrefession fills the cache, so it should run before getTypeChild. Every list-returning method
 * clears and refills the single list field and returns it, so a result stays valid only until the
 * next call.
 */
package com.renlalia.law.service;

import android.content.Context;

import com.renlalia.law.share.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypePrefessionService extends AbstractHeardService {
	
	private JSONObject type_one = new JSONObject();
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	private Context context;
	private ACache acache;

	public TypePrefessionService(Context context) {
		this.context = context;
		acache = ACache.get(context);
	}

	public List<Map<String,String>> getCity(String id) throws IOException, JSONException{ 
		return getArea(id);
	}
	
	public List<Map<String,String>> getProvince() throws IOException, JSONException{
		return getArea(null);
	}
	
	public List<Map<String,String>> getArea(String id) throws IOException, JSONException{
		list.clear();
		String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.resource.area.list";
		// With an id, cities under that parent are requested with grade 1 and named from city;
		// without one, provinces are requested with grade 0 and named from province.
		if(StringUtil.notEmpty(id)){
			form.addPostVars("parentId", id);
			form.addPostVars("grade", "1");
		}else{
			form.addPostVars("grade", "0");
		}
		form.setRequestUrl(url);
		form.doPost();
		
		String str = form.getResopnseContent();
		
		JSONObject obj = new JSONObject(str);
		
		String data = obj.getString("data");
		
		if(obj.getString("code").equals("0") && StringUtil.notEmpty(data)){
			JSONArray array = new JSONArray(data);
			
			for(int i = 0; i< array.length(); i++){
				Map<String,String> map = new HashMap<String,String>();
				JSONObject json = array.getJSONObject(i);
				map.put("id", json.getString("id"));
				if(StringUtil.notEmpty(id))
					map.put("name", json.getString("city"));
				else 
					map.put("name", json.getString("province"));
				list.add(map);
			}
			return list;
		}else {
			// A non-zero code or empty data gives null, not an empty list.
			return null;
		}
	}
	
	
	public List<Map<String, String>> getPrefession() {
		List<Map<String, String>> list = null;
		try {
			JSONArray array = getArrayPrefessionData();
			// A null array from a failed fetch becomes an empty list in isBelongType, so this
			// normally returns an empty list rather than null.
			list = isBelongType(array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	public List<Map<String, String>> getCityOne() {
		JSONArray array = getArrayCityData();
		return isBelongCity(array);
	}
	
	private JSONArray getArrayPrefessionData(){
		JSONArray array = null;
		try {
			// The cached array is used when present and non-empty; otherwise it is fetched and
			// written back, and any failure yields null.
			array = acache.getAsJSONArray("type");
			if(array == null || array.length() == 0){
				String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.resource.lawyer.profession.list";
				//表单请求的URL
				form.setRequestUrl(url);
				form.doPost();
				String str = form.getResopnseContent();
				JSONObject obj = new JSONObject(str);
				String data = obj.getString("data");
				
				if(obj.getString("code").equals("0") && StringUtil.notEmpty(data)){
					array = new JSONArray(data);
					acache.put("type", array);
				}else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}
	
	private JSONArray getArrayCityData(){
		JSONArray array = null;
		try {
			// the cached branch is never taken; the list is always fetched
			if (array != null) {
				array = acache.getAsJSONArray("city");
				if (array.length() != 0) {
					return array;
				}
			} else {
				// No post fields are set here, and only grade-0 entries are kept later by
				// isBelongCity.
				String url = "https://api.app.example:8888/router/rest?appKey=YOUR_APP_KEY&v=1.0&method=findlaw.resource.area.list";
				// 表单请求的URL
				form.setRequestUrl(url);
				form.doPost();
				String str = form.getResopnseContent();
				JSONObject obj = new JSONObject(str);
				String data = obj.getString("data");

				if (obj.getString("code").equals("0") && StringUtil.notEmpty(data)) {
					array = new JSONArray(data);
					acache.put("city", array);
					return array;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<Map<String, String>> isBelongType(JSONArray array){
		list.clear();
		int len = array == null ? 0 : array.length();
		
		for (int i = 0; i < len; i++) {
			Map<String,String> map = new HashMap<String,String>();
			try {
				JSONObject obj = array.getJSONObject(i);
				String id = obj.getString("id");
				// Only two-character ids are kept, e.g. "03" but not "0301"; an entry that fails
				// to parse is skipped with a stack trace.
				if(id.length() == 2){
					String name = obj.getString("name");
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
	
	public List<Map<String, String>> isBelongCity(JSONArray array){
		int len = 0;
		list.clear();
		len = array == null ? 0 : array.length();
		for (int i = 0; i < len; i++) {
			Map<String,String> map = new HashMap<String,String>();
			try {
				JSONObject obj = array.getJSONObject(i);
				int grade = obj.getInt("grade");
				String province = obj.getString("province");
				if(grade == 0){
					// id is read with get and String.valueOf, so both numeric and text ids are
					// accepted.
					map.put("id", String.valueOf(obj.get("id")));
					map.put("name", province);
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public List<Map<String, String>> getTypeChild(String value){
		list.clear();
		if(acache != null){ 
			// Reads only the cache; if getPrefession has not stored "type" yet, the array is null
			// and the list comes back empty.
			JSONArray array = acache.getAsJSONArray("type");
			int len = array == null ? 0 : array.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					String code = obj.getString("id");
					// Keeps four-character ids that begin with value: for value "03", "0301" is
					// kept while "03" and "0401" are not. A parse failure returns null and drops
					// the partial list.
					if(code.startsWith(value)){
						if(code.length() == 4){
							String name = obj.getString("name");
							Map<String,String> map = new HashMap<String,String>();
							map.put("id", code);
							map.put("name", name);
							list.add(map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return list;
		}
		return null;
	}
}
