/*
 * Picks a parameter set for a phone model from a JSON array held in Configure.decryptedStr, and
 * falls back to fixed defaults otherwise. Each array element has an "id" and a "value" object with
 * string fields a to h. Field i is read only when "lv" is present and equals "1".
 */
package com.ft.mobile.reader;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParam {
	
	public static String getMobileModel(){
		return Build.MODEL;
	}

	public static ParamBean getParamBean(String mobileModel) {
		// A null, "0" or empty model skips parsing entirely and returns the defaults.
		if(mobileModel != null && !"0".equals(mobileModel) && !"".equals(mobileModel)){
			String sJson = Configure.decryptedStr;
			JSONArray jsonArray = null;
			int size;
			Map<String, Object> m = new HashMap<String, Object>();
			
			try {
				jsonArray = new JSONArray(sJson);
				size = jsonArray.length();
				for(int i=0;i<size;i++)
				{
					JSONObject jsonObj =jsonArray.getJSONObject(i);
					ParamBean bean=new ParamBean();
					// A missing key throws JSONException, and a non-string value fails the String
					// cast; either one ends in the catch below, which returns the defaults.
					String id = (String) jsonObj.get("id");
					JSONObject obj = jsonObj.getJSONObject("value");
					String a = (String) obj.get("a");
					String b = (String) obj.get("b");
					String c = (String) obj.get("c");
					String d = (String) obj.get("d");
					String e = (String) obj.get("e");
					String f = (String) obj.get("f");
					String g = (String) obj.get("g");
					String h = (String) obj.get("h");
					bean.setId(id);
					bean.setA(a);
					bean.setB(b);
					bean.setC(c);
					bean.setD(d);
					bean.setE(e);
					bean.setF(f);
					bean.setG(g);
					bean.setH(h);
					Object lv = null;
					if(obj.has("lv"))
					{
						lv = obj.get("lv");
						// The value is compared as an Object, so only the JSON string "1" matches,
						// not the number 1.
						if("1".equals(lv))
						{
							String ii = (String) obj.get("i");
							bean.setI(ii);
							System.out.println("log" + bean);
						}else{
							 m = new HashMap<String, Object>();
						}
					}else{
						 m = new HashMap<String, Object>();
					}
					
					// Each bean is looked up right after it is stored, so the first element whose
					// id equals mobileModel is returned. Resetting the map does not change which
					// bean matches.
					m.put(id,bean);
					ParamBean p=(ParamBean) m.get(mobileModel);
					if(p != null){
						return p;
					}
				}
			} catch (Exception e) {
				System.out.println("The json data is illegal!");
				return getDefaultParam();
			}
		}else{
			return getDefaultParam();
		}
		// Reached when no element's id matches the model.
		return getDefaultParam();
	}
	
	private static ParamBean getDefaultParam() {
		ParamBean b = new ParamBean();
		b.setA("0");
		b.setB("0");
		b.setC("0");
		b.setD("0");
		b.setE("265");
		b.setF("530");
		b.setG("0");
		b.setH("0");
		return b;
			
	}
}
