// Stand-in for the app's backend API server, which cannot be had. One account.
package com.obbero.server;

import java.util.Map;

/** An account; every field is a string ("" when unset), as the app reads them with optString. */
public final class User {
    /** Roles as register sends them. */
    public static final String PATIENT = "1", FAMILY = "2", DOCTOR = "3", PUBLIC = "4";

    public final String uid;
    public String phone = "";
    public String password = "";
    public String username = "";
    public String avatar = "";
    public String role = PUBLIC;
    /** The token of the latest login; older tokens stay valid (see Store.userByToken). */
    public String token = "";
    public String hx_account = "";
    public String hospital = "";
    /** 科室, sent as "class". */
    public String clazz = "";
    /** Upload path of a doctor's qualification photo. */
    public String qualification = "";
    public String coord_x = "";
    public String coord_y = "";
    /** "1" male, "2" female ("" unknown); search_name sends "0" for female. */
    public String gender = "";
    /** Age in years ("" unknown); search_name filters it by band. */
    public String age = "";

    public User(String uid) {
        this.uid = uid;
    }

    public boolean isDoctor() {
        return DOCTOR.equals(role);
    }

    /** The contact row the friend/relate/group lists use: id, phone, username, avatar, role, hx_account. */
    public Map<String, Object> row() {
        return Json.obj("id", uid, "phone", phone, "username", username, "avatar", avatar,
                "role", role, "hx_account", hx_account);
    }
}
