/*
 * Converts JSON text and org.json objects into Strings, HashMaps and lists of maps. Parse errors
 * are absorbed: the methods return null, an empty string, or an empty or partial collection
 * instead of throwing. Most reads turn a value whose text is "null" into "". The String-based
 * getString parses through getJsonObject, and both getFloatString overloads pass the read value to
 * ParseUtils.string2floats, so bad numbers become "0.00".
 */
package com.quavetia.utils;

import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tool {

    /**
     * Returns null for text that is not a JSON object, after printing the stack trace, so callers
     * must check for null as getString does.
     */
    public static JSONObject getJsonObject(String string) {
        JSONObject object = null;
        try {
            object = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    };

    /**
     * Reads the field, normalises it through string2floats, then rounds half-up to two places:
     * "3.145" gives "3.15", and a missing key gives "" then "0.00".
     */
    public static String getFloatString(String main, String key) {
        return new BigDecimal(ParseUtils.string2floats(getString(main, key))).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
    };

    public static String getString(String main, String key) {
        String value = "";
        JSONObject object = getJsonObject(main);
        // 无法解析的 JSON 视同缺少该字段
        if (object == null) {
            return value;
        }
        try {
            value = object.getString(key);
            // A JSON null is read back by getString as the text "null", so it is mapped to "" like
            // a missing key.
            if(value.equals("null")){
                value = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    };

    /**
     * Unlike the String overload, the value is not rounded: "3.145" stays "3.145", while a missing
     * or non-numeric value becomes "0.00".
     */
    public static String getFloatString(JSONObject obj, String key) {
        return ParseUtils.string2floats(getString(obj, key));
    };

    public static String getString(JSONObject obj, String key) {
        String value = "";
        try {
            value = obj.getString(key);
            if(value.equals("null")){
                value = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    };

    /**
     * Returns null when the key is missing or its value is not a JSON object.
     */
    public static JSONObject getObject(JSONObject obj, String key) {
        JSONObject object = null;
        try {
            object = obj.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    };

    /**
     * Returns the same object after the put, or null if put throws, so callers can tell a failed
     * put by a null result.
     */
    public static JSONObject putObject(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    };

    /**
     * Accepts a JSONArray or a String, and an empty string returns an empty list.
     */
    public static ArrayList<HashMap<String, String>> getListMapByJson(Object jsonArray) {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        JSONArray jArray = new JSONArray();
        try {
            if (jsonArray instanceof JSONArray){
                jArray = (JSONArray)jsonArray;
            }else {
                if(((String) jsonArray).length()==0){
                    return data;
                }
                jArray = new JSONArray((String) jsonArray);
            }
        } catch (JSONException e) {
            // If the string is a single JSON object rather than an array, it is wrapped as a
            // one-element array. If it is neither, the list stays empty.
            try {
                jArray.put(new JSONObject((String) jsonArray));
            } catch (JSONException e1) {
                Log.e("Tool","转换josn格式错误");
            }
        }
        for (int i = 0; i < jArray.length(); i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            try {
                // Values are copied with toString, so nested objects become JSON text, and JSON
                // null stays "null" here instead of becoming "".
                Iterator<?> it = jArray.getJSONObject(i).keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    item.put(key, jArray.getJSONObject(i).get(key).toString());
                }
            } catch (Exception e) {
                try {
                    // An element that is not an object is stored under the empty key:
                    // ["a",{"k":1}] gives [{"":"a"},{"k":"1"}].
                    item.put("",jArray.get(i).toString());
                } catch (JSONException e1) {
                    Log.e("Tool","转换josn格式错误");
                }
            }
            data.add(item);
        }
        return data;
    }

    /**
     * Invalid JSON gives an empty map, and a failure part way through keeps only the keys already
     * copied.
     */
    public static HashMap<String, String> getMapByJsonObj(String json) {
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<?> it = object.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if(object.getString(key).equals("null")){
                    data.put(key, "");
                }else{
                    data.put(key, object.getString(key));
                }
            }
        } catch (Exception e) {
            Log.e("Tool","转换josn格式错误");
        }
        return data;
    }

    /**
     * Same copy as the String overload, for an already parsed object.
     */
    public static HashMap<String, String> getMapByJsonObj(JSONObject object) {
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            Iterator<?> it = object.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if(object.getString(key).equals("null")){
                    data.put(key, "");
                }else{
                    data.put(key, object.getString(key));
                }
            }
        } catch (Exception e) {
            Log.e("Tool","转换josn格式错误");
        }
        return data;
    }

    public static ArrayList<HashMap<String, String>> getListMapByJsonArray(Object jsonArray) {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        JSONArray jArray = new JSONArray();
        try{
            if(jsonArray instanceof JSONArray){
                // The input is re-parsed from its text, so the caller's array is not changed.
                // Input that is neither a JSONArray nor a JSONObject leaves the list empty.
                jArray = new JSONArray(jsonArray.toString());
            }else if(jsonArray instanceof JSONObject){
                JSONObject jsonObj = new JSONObject(jsonArray.toString());
                jArray.put(jsonObj);
            }
            for (int i = 0; i < jArray.length(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                Iterator<?> it = jArray.getJSONObject(i).keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if(jArray.getJSONObject(i).get(key).toString().equals("null")){
                        item.put(key, "");
                    }else{
                        item.put(key, jArray.getJSONObject(i).get(key).toString());
                    }
                }
                data.add(item);
            }
            return data;
        }catch(Exception e){

        }
        return data;

    }

    public static ArrayList<HashMap<String, String>> getListMapByJsonArrayString(String jsonArray) {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        JSONArray jArray = new JSONArray();
        try{
            // Text that is not a JSON array returns an empty list, and an element that is not an
            // object stops the loop, keeping earlier items.
            jArray = new JSONArray(jsonArray);
            for (int i = 0; i < jArray.length(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                Iterator<?> it = jArray.getJSONObject(i).keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if(jArray.getJSONObject(i).get(key).toString().equals("null")){
                        item.put(key, "");
                    }else{
                        item.put(key, jArray.getJSONObject(i).get(key).toString());
                    }
                }
                data.add(item);
            }
            return data;
        }catch(Exception e){

        }
        return data;

    }

}
