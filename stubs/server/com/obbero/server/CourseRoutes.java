// Stand-in for the app's backend API server, which cannot be had. The course/* routes.
package com.obbero.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * course/*: disease-course records (病程) and their templates.
 *
 * <p>Stored records live in {@code store.data("records", ArrayList::new)}, a
 * {@code List<Map<String,String>>} in the order they were saved. Each row holds:
 * <ul>
 * <li>{@code uid}: the owner,</li>
 * <li>{@code time}: the day as the app sends it, "yyyy-M-d" (not zero-padded),</li>
 * <li>{@code type}: the category "1".."5" (1 病史, 2 治疗记录, 3 常规指标, 4 化验指标, 5 影像检查),</li>
 * <li>{@code result}: the JSON text of the field values, {"&lt;hide&gt;":"&lt;value&gt;",...}, as
 * course/put_course_disease receives it.</li>
 * </ul>
 * Use {@link #addRecord} to append one. Several records of one day and category merge, later
 * values winning.
 */
public final class CourseRoutes {
    private CourseRoutes() {}

    /** Days per page of course/get_course_disease_zong. */
    static final int DAYS_PER_PAGE = 10;

    public static void register(ApiServer s) {
        s.route("course/check_updates", CourseRoutes::checkUpdates);
        s.route("course/get_course_disease_zong", CourseRoutes::diseaseZong);
        s.route("course/get_course_disease_info", CourseRoutes::diseaseInfo);
        s.route("course/contrast", CourseRoutes::contrast);
        s.route("course/put_course_disease", CourseRoutes::putCourseDisease);
        s.route("course/similar_to_the_patients", CourseRoutes::similarToThePatients);
    }

    /** The stored records (see the class comment). */
    public static List<Map<String, String>> records(Store store) {
        return store.data("records", ArrayList::new);
    }

    /** Appends a record of uid: time "yyyy-M-d", type = category id, result = JSON text of the values. */
    public static Map<String, String> addRecord(Store store, String uid, String time, String type, String result) {
        synchronized (store) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("uid", uid);
            row.put("time", time);
            row.put("type", type);
            row.put("result", result);
            records(store).add(row);
            return row;
        }
    }

    // ---- templates

    /** Template version (check_updates' number). */
    static final String NUMBER = "1";

    private static Map<String, Object> field(String name, String type, String hide, String unit, String dflt,
                                             String... options) {
        Map<String, Object> f = Json.obj("name", name, "type", type, "hide", hide, "unit", unit, "default", dflt);
        if (options.length > 0) {
            List<Object> child = new ArrayList<Object>();
            for (int i = 0; i < options.length; i++) {
                child.add(Json.obj("id", String.valueOf(i + 1), "name", options[i], "type", "", "pid", hide,
                        "unit", "", "hide", ""));
            }
            f.put("child", child);
        }
        return f;
    }

    private static Map<String, Object> group(String name, String hide, Object... fields) {
        List<Object> child = new ArrayList<Object>();
        for (Object f : fields) child.add(f);
        return Json.obj("name", name, "type", "", "hide", hide, "child", child);
    }

    /**
     * The record form of a category. Field types: 1 single choice, 2 multiple choice, 3 typed
     * value, 4 pictures, 5 two-number picker, 6 two-digit and 7 three-digit number, 8 "N/M".
     * Categories 1, 3, 5 list fields; 2 and 4 list groups of fields.
     */
    static List<Object> template(String id) {
        List<Object> l = new ArrayList<Object>();
        switch (id) {
            case "1": // 病史
                l.add(field("性别", "1", "gender", "", "", "男", "女"));
                l.add(field("确诊年龄", "3", "diagnosis_age", "岁", "50"));
                l.add(field("身高", "3", "height", "cm", "170"));
                l.add(field("体重", "3", "weight", "kg", "60"));
                l.add(field("家族病史", "2", "family_history_multi", "", "", "肺癌", "乳腺癌", "胃癌", "肝癌", "无"));
                l.add(field("病理报告", "4", "pathology_report", "", ""));
                break;
            case "2": // 治疗记录
                l.add(group("手术", "surgery",
                        field("手术方式", "1", "surgery_type", "", "", "根治术", "姑息术", "微创手术"),
                        field("术后病理", "4", "surgery_pathology", "", "")));
                l.add(group("化疗", "chemotherapy",
                        field("化疗方案", "2", "chemo_regimen_multi", "", "", "顺铂", "紫杉醇", "吉西他滨", "培美曲塞"),
                        field("化疗周期", "6", "chemo_cycle", "个", "")));
                l.add(group("放疗", "radiotherapy",
                        field("放疗部位", "3", "radiation_site", "", ""),
                        field("放疗剂量", "7", "radiation_dose", "Gy", "")));
                l.add(group("肿瘤分子分型", "tumor_molecular_classification",
                        field("EGFR", "1", "egfr", "", "", "阳性", "阴性"),
                        field("ALK", "1", "alk", "", "", "阳性", "阴性")));
                break;
            case "3": // 常规指标
                l.add(field("体温", "5", "temperature", "℃", "36.5"));
                l.add(field("心率", "6", "heart_rate", "次/分", "75"));
                l.add(field("血小板", "7", "platelet", "×10^9/L", "200"));
                l.add(field("血压", "8", "blood_pressure", "mmHg", "120/80"));
                break;
            case "4": // 化验指标
                l.add(group("肝功能", "liver_function",
                        field("谷丙转氨酶", "3", "alt", "U/L", ""),
                        field("谷草转氨酶", "3", "ast", "U/L", "")));
                l.add(group("肾功能", "kidney_function",
                        field("肌酐", "3", "creatinine", "μmol/L", ""),
                        field("尿素氮", "5", "bun", "mmol/L", "")));
                l.add(group("肿瘤指标", "tumor_markers",
                        field("CEA", "5", "cea", "ng/mL", ""),
                        field("CA125", "6", "ca125", "U/mL", ""),
                        field("检验单", "4", "lab_sheet", "", "")));
                break;
            case "5": // 影像检查
                l.add(field("CT", "4", "ct", "", ""));
                l.add(field("磁共振", "4", "mri", "", ""));
                l.add(field("超声", "4", "ultrasound", "", ""));
                l.add(field("影像描述", "3", "imaging_note", "", ""));
                break;
            default:
                throw new Fail("没有该类别");
        }
        return l;
    }

    static final String[] CATEGORIES = {"病史", "治疗记录", "常规指标", "化验指标", "影像检查"};

    /** hide -> field name over all templates (groups included). */
    @SuppressWarnings("unchecked")
    static Map<String, String> fieldNames() {
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (int c = 1; c <= CATEGORIES.length; c++) {
            for (Object o : template(String.valueOf(c))) {
                Map<String, Object> f = (Map<String, Object>) o;
                names.put((String) f.get("hide"), (String) f.get("name"));
                if (f.get("child") instanceof List && "".equals(f.get("type"))) {
                    for (Object g : (List<Object>) f.get("child")) {
                        Map<String, Object> gf = (Map<String, Object>) g;
                        names.put((String) gf.get("hide"), (String) gf.get("name"));
                    }
                }
            }
        }
        return names;
    }

    /** uid, token, number, id: {"list":{"id":id,"number":..,"list":[fields or groups]}}. */
    static Reply checkUpdates(Request req) {
        String id = req.need("id", "请选择类别");
        return Reply.ok().put("list", Json.obj("id", id, "number", NUMBER, "list", template(id)));
    }

    // ---- records

    /** Whose records: fid ("" or "null" = the caller), readable by the owner, a friend or a relation. */
    private static User owner(Request req) {
        User me = req.needUser();
        String fid = req.get("fid");
        if (fid.isEmpty() || "null".equals(fid) || fid.equals(me.uid)) return me;
        User u = req.store.user(fid);
        if (u == null) throw new Fail("用户不存在");
        if (!req.store.friends.has(me.uid, fid) && !req.store.relates.has(me.uid, fid)) {
            throw new Fail("请加好友或者加关联");
        }
        return u;
    }

    private static Date day(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.ROOT);
            f.setLenient(false);
            return f.parse(time);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** The days uid recorded something, newest first. */
    private static List<String> days(Store store, String uid) {
        Set<String> days = new LinkedHashSet<String>();
        for (Map<String, String> r : records(store)) if (r.get("uid").equals(uid)) days.add(r.get("time"));
        List<String> out = new ArrayList<String>(days);
        Collections.sort(out, new Comparator<String>() {
            public int compare(String a, String b) {
                return day(b).compareTo(day(a));
            }
        });
        return out;
    }

    /**
     * uid, token, page, fid: the record days of fid, newest first, 10 a page:
     * {"list":[{"create_time":"yyyy-M-d","create_time_show":"yyyy年M月d日","ids":["1","3"]}]}.
     */
    static Reply diseaseZong(Request req) {
        User owner = owner(req);
        int page = Math.max(1, parseInt(req.get("page"), 1));
        List<String> days = days(req.store, owner.uid);
        List<Object> list = new ArrayList<Object>();
        for (int i = (page - 1) * DAYS_PER_PAGE; i < Math.min(days.size(), page * DAYS_PER_PAGE); i++) {
            String time = days.get(i);
            TreeSet<String> ids = new TreeSet<String>();
            for (Map<String, String> r : records(req.store)) {
                if (r.get("uid").equals(owner.uid) && r.get("time").equals(time)) ids.add(r.get("type"));
            }
            list.add(Json.obj("create_time", time,
                    "create_time_show", new SimpleDateFormat("yyyy年M月d日", Locale.ROOT).format(day(time)),
                    "ids", new ArrayList<String>(ids)));
        }
        return Reply.ok().put("list", list);
    }

    /** The merged values of uid's records of one day and category (later records win). */
    static Map<String, Object> values(Store store, String uid, String time, String type) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Map<String, String> r : records(store)) {
            if (!r.get("uid").equals(uid) || !r.get("time").equals(time) || !r.get("type").equals(type)) continue;
            try {
                JSONObject o = new JSONObject(r.get("result"));
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    values.put(k, o.optString(k));
                }
            } catch (JSONException e) {
                // a record that is not JSON holds no values
            }
        }
        return values;
    }

    /** uid, token, create_time, type, fid: {"list":{"<hide>":"<value>",...}} (always an object). */
    static Reply diseaseInfo(Request req) {
        User owner = owner(req);
        return Reply.ok().put("list", values(req.store, owner.uid, req.get("create_time"), req.get("type")));
    }

    /** All the latest values of uid, by hide (newest day last, so it wins). */
    private static Map<String, Object> latest(Store store, String uid) {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        List<String> days = days(store, uid);
        Collections.reverse(days);
        for (String d : days) {
            for (int c = 1; c <= CATEGORIES.length; c++) all.putAll(values(store, uid, d, String.valueOf(c)));
        }
        return all;
    }

    private static String cell(Object value) {
        String v = value == null ? "" : value.toString();
        if (v.startsWith("http://") || v.startsWith("https://")) {
            StringBuilder sb = new StringBuilder();
            for (String url : v.split(",")) {
                if (!url.isEmpty()) sb.append("<img src=\"").append(Reply.esc(url)).append("\" width=\"80\"> ");
            }
            return sb.toString();
        }
        return Reply.esc(v);
    }

    private static String label(Map<String, String> names, String hide) {
        String n = names.get(hide);
        return Reply.esc(n == null ? hide : n);
    }

    /**
     * uid, token, fid, type: an HTML page. type "0": fid's records, day by day and category by
     * category. type "1": the latest value of each field, the caller's beside fid's.
     */
    static Reply contrast(Request req) {
        User me = req.user();
        if (me == null) return Reply.html("病历", "<p>请先登录</p>");
        User owner;
        try {
            owner = owner(req);
        } catch (Fail f) {
            return Reply.html("病历", "<p>" + Reply.esc(f.getMessage()) + "</p>");
        }
        Map<String, String> names = fieldNames();
        StringBuilder b = new StringBuilder();
        if ("1".equals(req.get("type"))) {
            Map<String, Object> mine = latest(req.store, me.uid), theirs = latest(req.store, owner.uid);
            Set<String> hides = new LinkedHashSet<String>(mine.keySet());
            hides.addAll(theirs.keySet());
            b.append("<h2>对比病历</h2><table border=\"1\"><tr><th>项目</th><th>")
                    .append(Reply.esc(me.username)).append("</th><th>")
                    .append(Reply.esc(owner.username)).append("</th></tr>");
            for (String h : hides) {
                b.append("<tr><td>").append(label(names, h)).append("</td><td>").append(cell(mine.get(h)))
                        .append("</td><td>").append(cell(theirs.get(h))).append("</td></tr>");
            }
            b.append("</table>");
            if (hides.isEmpty()) b.append("<p>暂无记录</p>");
            return Reply.html("对比病历", b.toString());
        }
        b.append("<h2>").append(Reply.esc(owner.username)).append("的病历</h2>");
        List<String> days = days(req.store, owner.uid);
        for (String d : days) {
            b.append("<h3>").append(Reply.esc(d)).append("</h3>");
            for (int c = 1; c <= CATEGORIES.length; c++) {
                Map<String, Object> v = values(req.store, owner.uid, d, String.valueOf(c));
                if (v.isEmpty()) continue;
                b.append("<h4>").append(CATEGORIES[c - 1]).append("</h4><table border=\"1\">");
                for (Map.Entry<String, Object> e : v.entrySet()) {
                    b.append("<tr><td>").append(label(names, e.getKey())).append("</td><td>")
                            .append(cell(e.getValue())).append("</td></tr>");
                }
                b.append("</table>");
            }
        }
        if (days.isEmpty()) b.append("<p>暂无记录</p>");
        return Reply.html(owner.username + "的病历", b.toString());
    }

    // ---- saving a record and finding similar patients

    /** POST uid, token, time ("yyyy-M-d"), type (category 1-5), result (JSON text of the values). */
    static Reply putCourseDisease(Request req) {
        User me = req.needUser();
        String time = req.need("time", "请选择时间");
        if (day(time).getTime() == 0) throw new Fail("时间格式不对");
        String type = req.get("type");
        if (!type.matches("[1-5]")) throw new Fail("没有该类别");
        String result = req.need("result", "请填写病程");
        try {
            if (new JSONObject(result).length() == 0) throw new Fail("请填写病程");
        } catch (JSONException e) {
            throw new Fail("病程格式不对");
        }
        addRecord(req.store, me.uid, time, type, result);
        return Reply.ok("发布成功");
    }

    /**
     * uid, token: the patients and family members whose latest record values share at least one
     * value with the caller's, most similar first: {"list":[{uid, num, username, avatar}]}, num =
     * the share of the caller's values (pictures left out) that the other has too, in percent.
     */
    static Reply similarToThePatients(Request req) {
        User me = req.needUser();
        Map<String, Object> mine = comparable(latest(req.store, me.uid));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (User u : req.store.users()) {
            if (u.uid.equals(me.uid) || !(User.PATIENT.equals(u.role) || User.FAMILY.equals(u.role))) continue;
            Map<String, Object> theirs = latest(req.store, u.uid);
            int same = 0;
            for (Map.Entry<String, Object> e : mine.entrySet()) if (e.getValue().equals(theirs.get(e.getKey()))) same++;
            if (same == 0) continue;
            rows.add(Json.obj("uid", u.uid, "num", String.valueOf(Math.round(100f * same / mine.size())),
                    "username", u.username, "avatar", u.avatar));
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return parseInt((String) b.get("num"), 0) - parseInt((String) a.get("num"), 0);
            }
        });
        return Reply.ok().put("list", rows);
    }

    /** The values that can match another patient's: not empty, not pictures. */
    private static Map<String, Object> comparable(Map<String, Object> values) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String v = String.valueOf(e.getValue());
            if (!v.isEmpty() && !v.startsWith("http://") && !v.startsWith("https://")) out.put(e.getKey(), v);
        }
        return out;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
