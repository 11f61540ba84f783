// Stand-in for the app's backend API server, which cannot be had. The login/* routes.
package com.obbero.server;

import java.util.List;

/** login/*: codes, registration, login, password reset, uploads and the user agreement page. */
public final class LoginRoutes {
    private LoginRoutes() {}

    public static void register(ApiServer s) {
        s.route("login/sendCode", LoginRoutes::sendCode);
        s.route("login/register", LoginRoutes::registerUser);
        s.route("login/dologin", LoginRoutes::dologin);
        s.route("login/forgetPassword", LoginRoutes::forgetPassword);
        s.route("login/uploadPic", LoginRoutes::uploadPic);
        s.route("login/uploadPic_long", LoginRoutes::uploadPicLong);
        s.route("login/agreement", req -> agreement());
        s.route("login/shareurl", req -> shareurl());
    }

    /** phone, type (1 register, 2 reset). There is no SMS: the code is printed on stdout. */
    static Reply sendCode(Request req) {
        String phone = req.need("phone", "请输入手机号");
        String type = req.get("type");
        User u = req.store.userByPhone(phone);
        if ("1".equals(type)) {
            if (u != null) throw new Fail("该手机号已注册");
        } else if ("2".equals(type)) {
            if (u == null) throw new Fail("该手机号未注册");
        } else {
            throw new Fail("验证码类型错误");
        }
        String code = req.store.newCode(phone, type);
        System.out.println("code for " + phone + ": " + code);
        return Reply.ok("验证码已发送");
    }

    /** POST phone, password, username, role (1-4), code, qualification (upload path or "null"). */
    static Reply registerUser(Request req) {
        Store store = req.store;
        String phone = req.need("phone", "请输入手机号");
        if (!store.codeMatches(phone, "1", req.get("code"))) throw new Fail("验证码错误");
        if (store.userByPhone(phone) != null) throw new Fail("该手机号已注册");
        String password = req.need("password", "请输入密码");
        String role = req.get("role");
        if (!role.matches("[1-4]")) throw new Fail("请选择身份");
        store.dropCode(phone, "1");
        User u = store.addUser(phone, password, role);
        if (!req.get("username").isEmpty()) u.username = req.get("username");
        String qualification = req.get("qualification");
        if (u.isDoctor() && !"null".equals(qualification)) u.qualification = qualification;
        store.newToken(u);
        return Reply.ok("注册成功").put("uid", u.uid).put("phone", u.phone).put("token", u.token)
                .put("username", u.username).put("avatar", u.avatar);
    }

    /** POST accounts (phone or username), password, coord_x, coord_y: the flat fields parserDologin reads. */
    static Reply dologin(Request req) {
        User u = req.store.userByAccount(req.get("accounts"));
        if (u == null || !u.password.equals(req.get("password"))) throw new Fail("账号或密码错误");
        if (!req.get("coord_x").isEmpty()) u.coord_x = req.get("coord_x");
        if (!req.get("coord_y").isEmpty()) u.coord_y = req.get("coord_y");
        req.store.newToken(u);
        return Reply.ok("登录成功").put("uid", u.uid).put("token", u.token).put("phone", u.phone)
                .put("username", u.username).put("avatar", u.avatar).put("role", u.role)
                .put("hx_account", u.hx_account).put("hospital", u.hospital).put("class", u.clazz);
    }

    /** POST phone, code (a type-2 code), password. */
    static Reply forgetPassword(Request req) {
        String phone = req.need("phone", "请输入手机号");
        User u = req.store.userByPhone(phone);
        if (u == null) throw new Fail("该手机号未注册");
        if (!req.store.codeMatches(phone, "2", req.get("code"))) throw new Fail("验证码错误");
        u.password = req.need("password", "请输入新密码");
        req.store.dropCode(phone, "2");
        return Reply.ok("密码修改成功");
    }

    /** multipart pic (+ type, id): path and url are both the URL this server serves the file at. */
    static Reply uploadPic(Request req) {
        Multipart.Part pic = req.file("pic");
        if (pic == null) throw new Fail("请选择图片");
        String url = keep(req, pic);
        return Reply.ok("上传成功").put("path", url).put("url", url);
    }

    /** multipart pic[0]..pic[n] (+ type, id): path and url are the files' URLs joined by ",". */
    static Reply uploadPicLong(Request req) {
        List<Multipart.Part> pics = req.files("pic");
        if (pics.isEmpty()) throw new Fail("请选择图片");
        StringBuilder urls = new StringBuilder();
        for (Multipart.Part pic : pics) {
            if (urls.length() > 0) urls.append(',');
            urls.append(keep(req, pic));
        }
        return Reply.ok("上传成功").put("path", urls.toString()).put("url", urls.toString());
    }

    private static String keep(Request req, Multipart.Part pic) {
        return req.server.url(req.store.addUpload(pic.data, pic.filename, pic.contentType));
    }

    static Reply agreement() {
        return Reply.html("用户协议", "<h2>用户协议</h2>"
                + "<p>欢迎使用本应用。注册即表示您同意本协议。</p>"
                + "<ol><li>请使用真实的手机号注册，并妥善保管您的密码。</li>"
                + "<li>您发布的内容须真实、合法，不得侵犯他人权益；医疗信息仅供交流参考，不能代替医生的诊断。</li>"
                + "<li>我们只为提供服务而使用您的资料，未经您同意不向第三方提供。</li>"
                + "<li>违反本协议的内容可被删除，账号可被停用。</li></ol>");
    }

    /** The page an invitation links to (InviteActivity, ShareUtil.content). */
    static Reply shareurl() {
        return Reply.html("相似病友帮", "<h2>相似病友帮</h2>"
                + "<p>相似病友帮帮你找到与你病情、治疗情况最相似的病友，还有严谨又通俗易懂的科普贴，"
                + "让你在疾病的精准治疗历程中不再迷茫，不再孤单。</p>"
                + "<p>请在苹果和安卓应用商店搜索“相似病友帮”，下载后用手机号注册即可加入。</p>");
    }
}
