/*
 * Holds one medical-course field (name, type, unit, hide key, default) and parses lists of such
 * fields from JSON in two shapes. getBCBS reads the array at list.list into an ordered list and
 * registers each hide-to-name pair in MyApplication.bingchengName. getBCBSMap reads a top-level
 * "list" array into a map keyed by hide. In both, only fields whose type is "1" or "2" get their
 * "child" options parsed into string maps stored in object. A JSONException is printed, and the
 * items parsed before it are returned.
 */
package com.obbero.bean;

import com.obbero.xsbyb.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病程属性对应内容
 */
public class BingChengBean implements Serializable{

    public String name;
    public String type;
    /**
     * In getBCBS and getBCBSMap it is set only for types "1" and "2" that have a "child" array, as
     * an ArrayList of HashMap<String,String>; otherwise it stays null.
     */
    public Object object;//下拉框的数据
    /**
     * Both parsers start it as an empty string.
     */
    public String value;
    public Object valueObject;
    /**
     * Filled from the JSON "unit" key by getBCBS; getBCBSMap leaves it null.
     */
    public String danwei;
    /**
     * The key used in MyApplication.bingchengName and in the map returned by getBCBSMap.
     */
    public String hide;
    /**
     * Read from the JSON "default" key; only getBCBS sets it.
     */
    public String strdefault;

    /**
     * 根据JSON返回病程名称,值,类型
     * @param json
     * @return
     */
    public  static ArrayList<BingChengBean> getBCBS(JSONObject json){
        ArrayList<BingChengBean> bcbs = new ArrayList<BingChengBean>();
        try{
            // Expects the fields nested two levels deep, as list.list. A missing level throws
            // JSONException, and the method then returns an empty list.
            JSONObject objectJson = json.getJSONObject("list");
            JSONArray jsonArray = objectJson.getJSONArray("list");
            for(int j=0; j<jsonArray.length(); j++){
                JSONObject jsonObject2 = jsonArray.optJSONObject(j);
                BingChengBean bcb = new BingChengBean();
                bcbs.add(bcb);
                String type = jsonObject2.optString("type");
                bcb.name  = jsonObject2.optString("name");
                bcb.value = "";
                bcb.type = type;
                bcb.hide = jsonObject2.optString("hide");
                bcb.danwei = jsonObject2.optString("unit");
                bcb.strdefault = jsonObject2.optString("default");
                // Registered for every field before the type filter, so fields without options are
                // named too.
                MyApplication.bingchengName.put(bcb.hide, bcb.name);
                if(!("1".equals(type) || "2".equals(type))){
                    continue;
                }
                //解析下拉框数据
                if(jsonObject2.has("child")){
                    JSONArray jsonarray3 = jsonObject2.getJSONArray("child");
                    ArrayList<HashMap<String, String>> list3 = new ArrayList<HashMap<String,String>>();
                    for(int i=0; i<jsonarray3.length(); i++){
                        HashMap<String, String> mapp2 = new HashMap<String, String>();
                        JSONObject jsonObject3 = jsonarray3.optJSONObject(i);
                        mapp2.put("id", jsonObject3.optString("id"));
                        mapp2.put("name", jsonObject3.optString("name"));
                        mapp2.put("type", jsonObject3.optString("type"));
                        mapp2.put("pid", jsonObject3.optString("pid"));
                        // Unlike getBCBSMap, these option maps also carry "unit"; absent keys
                        // become empty strings.
                        mapp2.put("unit", jsonObject3.optString("unit"));
                        String hide = jsonObject3.optString("hide");
                        mapp2.put("hide", hide);
                        list3.add(mapp2);
                    }
                    bcb.object = list3;
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return bcbs;
    }

    public  static HashMap<String,BingChengBean> getBCBSMap(JSONObject jsonObject){
        HashMap<String, BingChengBean> bcbs = new HashMap<String, BingChengBean>();
        try{
            // Reads "list" directly from the given object, one level shallower than getBCBS.
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            for(int j=0; j<jsonArray.length(); j++){
                JSONObject jsonObject2 = jsonArray.optJSONObject(j);
                BingChengBean bcb = new BingChengBean();
                bcb.hide = jsonObject2.optString("hide");
                // Put into the map before the other fields are filled, and the same object is then
                // mutated. A duplicate hide replaces the earlier field, and a missing hide maps
                // under the empty-string key.
                bcbs.put(bcb.hide, bcb);
                String type = jsonObject2.optString("type");
                bcb.name  = jsonObject2.optString("name");
                bcb.value = "";
                bcb.type = type;
                if(!("1".equals(type) || "2".equals(type))){
                    continue;
                }
                //解析下拉框数据
                if(jsonObject2.has("child")){
                    JSONArray jsonarray3 = jsonObject2.getJSONArray("child");
                    ArrayList<HashMap<String, String>> list3 = new ArrayList<HashMap<String,String>>();
                    for(int i=0; i<jsonarray3.length(); i++){
                        HashMap<String, String> mapp2 = new HashMap<String, String>();
                        JSONObject jsonObject3 = jsonarray3.optJSONObject(i);
                        mapp2.put("id", jsonObject3.optString("id"));
                        mapp2.put("name", jsonObject3.optString("name"));
                        mapp2.put("type", jsonObject3.optString("type"));
                        mapp2.put("pid", jsonObject3.optString("pid"));
                        // These option maps carry no "unit" entry, and this method never registers
                        // names in MyApplication.bingchengName.
                        mapp2.put("hide", jsonObject3.optString("hide"));
                        list3.add(mapp2);
                    }
                    bcb.object = list3;
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return bcbs;
    }
}
