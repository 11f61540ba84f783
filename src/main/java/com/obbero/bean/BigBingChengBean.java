/*
 * Parses a nested JSON response into one BigBingChengBean keyed by its id. The "list" object
 * supplies that id and an inner "list" array of top-level items. Each item's "child" array holds
 * BingChengBean fields, and fields of type "1" or "2" carry their own "child" options as string
 * maps. As a side effect, every field's hide is mapped to its name in MyApplication.bingchengName.
 * On a parse error the exception is printed and whatever was built so far is returned.
 */
package com.obbero.bean;

import com.obbero.xsbyb.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取病程类型
 */
public class BigBingChengBean {
    /**
     * Taken from list.id; it is also the key in the map that parserJson returns.
     */
    public String id;
    public String number;
    /**
     * Top-level items in response order; only set once the inner list array has been reached.
     */
    public ArrayList<BingChengBean> onebcbs;
    public static HashMap<String,BigBingChengBean> parserJson(JSONObject json){
        HashMap<String, BigBingChengBean> map = new HashMap<String, BigBingChengBean>();
        try{
            BigBingChengBean bbcb = new BigBingChengBean();
            JSONObject jsonObject = null;
            try{
                jsonObject = json.getJSONObject("list");
                String id = jsonObject.getString("id");
                bbcb.id = id;
            }catch(JSONException e){
                e.printStackTrace();
            }
            // The bean enters the map before its children are parsed. If the "list" object is
            // missing, the map still holds one bean under a null key, and onebcbs stays null once
            // the outer catch ends the parse.
            map.put(bbcb.id, bbcb);
            JSONArray jsonarray = jsonObject.getJSONArray("list");
            ArrayList<BingChengBean> bcbs = new ArrayList<BingChengBean>();
            bbcb.onebcbs = bcbs;
            for(int i=0; i<jsonarray.length(); i++){
                BingChengBean bcb = new BingChengBean();
                bcbs.add(bcb);
                JSONObject jsonobject2 = jsonarray.optJSONObject(i);
                bcb.name = jsonobject2.optString("name");
                bcb.type = jsonobject2.optString("type");
                bcb.hide = jsonobject2.optString("hide");
                // Items without a "child" array keep object null, because the continue also skips
                // the assignment at the end of the loop.
                if(!jsonobject2.has("child")){
                    continue;
                }
                JSONArray jsonarray2 = jsonobject2.getJSONArray("child");
                ArrayList<BingChengBean> bcbs2 = new ArrayList<BingChengBean>();
                for(int j=0; j<jsonarray2.length(); j++){
                    JSONObject jsonobject3 = jsonarray2.optJSONObject(j);
                    BingChengBean bcb2 = new BingChengBean();
                    bcbs2.add(bcb2);
                    String type = jsonobject3.optString("type");
                    bcb2.type = type;
                    bcb2.hide = jsonobject3.optString("hide");
                    bcb2.name = jsonobject3.optString("name");
                    bcb2.danwei = jsonobject3.optString("unit");
                    // Keyed by hide, so a later field with the same hide replaces the earlier name
                    // in the shared map.
                    MyApplication.bingchengName.put(bcb2.hide, bcb2.name);
                    // Only types "1" and "2" get option lists; other fields keep object null even
                    // when they have children.
                    if(!("1".equals(type) || "2".equals(type))){
                        continue;
                    }
                    //解析下拉框数据
                    if(jsonobject3.has("child")){
                        JSONArray jsonarray3 = jsonobject3.getJSONArray("child");
                        ArrayList<HashMap<String, String>> list3 = new ArrayList<HashMap<String,String>>();
                        for(int k=0; k<jsonarray3.length(); k++){
                            JSONObject jsonObject5 = jsonarray3.optJSONObject(k);
                            HashMap<String, String> map4 = new HashMap<String, String>();
                            // optString yields an empty string for absent keys, so every option
                            // map always holds all six keys.
                            map4.put("id", jsonObject5.optString("id"));
                            map4.put("name", jsonObject5.optString("name"));
                            map4.put("type", jsonObject5.optString("type"));
                            map4.put("pid", jsonObject5.optString("pid"));
                            map4.put("hide", jsonObject5.optString("hide"));
                            map4.put("unit", jsonObject5.optString("unit"));
                            String hide = jsonObject5.optString("hide");
                            map4.put("hide", hide);
                            list3.add(map4);
                        }
                        bcb2.object = list3;
                    }
                }
                // For a top-level item, object holds its child fields as an ArrayList of
                // BingChengBean, whereas for a child field it holds option maps.
                bcb.object = bcbs2;
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return map;
    }
}
