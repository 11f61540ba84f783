/*
 * Holds the server's endpoint addresses as constants built on ROOT_URL, many of them templates
 * with positional format placeholders such as %1$s. The server route travels in the r query
 * parameter, so templates add their own parameters with '&'. Several paged lists fix num=10 in the
 * template, so only the page number varies. rewrite can redirect a finished URL to another server
 * chosen at run time. It depends only on the xsbyb.server system property and the HOSTS list, so
 * it can be called on any URL.
 */
package com.obbero.http;

public class UrlConfig {

    /**
     * Endpoint constants append a route to this prefix. Because the prefix ends inside the r
     * parameter, "login/sendCode&phone=%1$s" makes r=default/login/sendCode, and phone becomes a
     * separate parameter.
     */
    public static final String ROOT_URL="https://www.clinic-app.example/index.php?r=default/";


    public static final String BJ_UPLOADPIC_URL="";
    /**
     * 登陆
     */
    public static final String XSBYB_DOLOGIN=ROOT_URL+"login/dologin";

    /**
     * 获取验证码
     */
    public static final String XSBYB_SENDCODE=ROOT_URL+"login/sendCode&phone=%1$s&type=%2$s";

    /**
     * 注册
     */
    public static final String XSBYB_REGISTER=ROOT_URL+"login/register";

    /**
     * 忘记密码
     */
    public static final String XSBYB_FORGETPASSWORD=ROOT_URL+"login/forgetPassword";

    /**
     * 上传图片
     */
    public static final String XSBYB_UPLOADPIC=ROOT_URL+"login/uploadPic";

    /**
     * 上传图片
     */
    public static final String XSBYB_UPLOADPIC_LONG=ROOT_URL+"login/uploadPic_long";

    //================================我的
    /**
     * 查看好友列表
     */
    public static final String XSBYB_MY_FRIEND_LIST = ROOT_URL+"friend/my_friend_list&uid=%1$s&token=%2$s" +
            "&type=%3$s";
    /**
     * 查看分组
     */
    public static final String XSBYB_MY_GROUP = ROOT_URL+"friend/my_group&uid=%1$s&token=%2$s" +
            "&group=%3$s";
    /**
     * 查看用户的诊所列表
     */
    public static final String XSBYB_RING_MY = ROOT_URL+"ring/ring_my&token=%1$s" +
            "&id=%2$s&page=%3$s&num=10&type=%4$s";
    /**
     * 查看诊所列表
     */
    public static final String XSBYB_RING_ALL = ROOT_URL+"ring/ring_all&page=%1$s&num=10";

    //查看我的帖子
    public static final String XSBYB_MY_SEND = ROOT_URL+"my/my_send&uid=%1$s&token=%2$s" +
            "&did=%3$s&num=10&page=%4$s";
    //更换手机号码
    public static final String XSBYB_CHANGE_PHONE = ROOT_URL+"my/change_phone";

    //修改个人信息
    public static final String XSBYB_CHANGE_MY = ROOT_URL+"my/change_my";

    //修改密码
    public static final String XSBYB_CHANGE_PASSWORD = ROOT_URL+"my/change_password";

    //我的收藏
    public static final String XSBYB_MY_COLLECT = ROOT_URL+"my/my_collect&uid=%1$s&token=%2$s" +
            "&did=%3$s&num=10&page=%4$s";

    //获得时间
    public static final String XSBYB_GET_TIME = ROOT_URL+"my/get_time&uid=%1$s&token=%2$s";

    //提交时间
    public static final String XSBYB_PUT_TIME = ROOT_URL+"my/put_time&uid=%1$s&token=%2$s" +
            "&content=%3$s&time=%4$s&is_repetition=%5$s&week=%6$s&is_open=%7$s&dat=%8$s";

    //更新课程
    public static final String XSBYB_CHECK_UPDATES = ROOT_URL+"course/check_updates&uid=%1$s&token=%2$s" +
            "&number=%3$s&id=%4$s";

    //发布课程
    public static final String XSBYB_PUT_COURSE_DISEASE = ROOT_URL+"course/put_course_disease";

    //协议
    public static final String XSBYB_AGREEMENT = ROOT_URL+"login/agreement";

    //分享图片
    public static final String XSBYB_FSISHARE = ROOT_URL+"login/fsishare&id=%1$s";

    //分享路径
    public static final String XSBYB_SHAREURL = ROOT_URL+"login/shareurl";

    //查看诊所详情
    public static final String XSBYB_RING_INFO = ROOT_URL+"ring/ring_info&token=%1$s" +
            "&uid=%2$s&rid=%3$s";

    //加入退出诊所
    public static final String XSBYB_RING_JOIN_QUIT = ROOT_URL+"ring/ring_join_quit&token=%1$s" +
            "&uid=%2$s&rid=%3$s";

    //诊所详情-诊所关联人
    public static final String XSBYB_RING_USER = ROOT_URL+"ring/ring_user&token=%1$s" +
            "&uid=%2$s&rid=%3$s&search=%4$s";

    //查看帖子详情
    public static final String XSBYB_RING_INVITATION_INFO = ROOT_URL+"ring/invitation_info&token=%1$s" +
            "&uid=%2$s&iid=%3$s&type=%4$s";
    //查看帖子列表
    public static final String XSBYB_RING_INVITATION_LIST = ROOT_URL+"ring/ring_invitation_list&token=%1$s" +
            "&uid=%2$s&rid=%3$s&page=%4$s&num=10&digest=%5$s&name=%6$s";

    //发布帖子前验证
    public static final String XSBYB_RING_INVITATION_SEND_BEFORE = ROOT_URL+"ring/ring_invitation_send_before";

    //广场
    public static final String XSBYB_RING_SQUARE = ROOT_URL+"ring/ring_square&page=%1$s" +
            "&num=10&search=%2$s";
    //广场发布
    public static final String XSBYB_RING_SQUARE_SEND=ROOT_URL+"ring/ring_square_send";

    //评论列表
    public static final String XSBYB_COMMENT_LIST = ROOT_URL+"comment/comment_list&token=%1$s" +
            "&uid=%2$s&iid=%3$s&type=%4$s&rid=%5$s&one=%6$s&page=%7$s&num=10";

    //评论发送
    public static final String XSBYB_COMMENT_SEND = ROOT_URL+"comment/comment_send";

    //发布帖子
    public static final String XSBYB_RING_INVITATION_SEND = ROOT_URL+"ring/ring_invitation_send";

    //分享模型
    public static final String XSBYB_SHAREMODEL = ROOT_URL+"ring/shareModel&iid=%1$s";

    //举报信息
    public static final String XSBYB_INFORM = ROOT_URL + "friend/inform&uid=%1$s&token=%2$s&type=%3$s";

    //点赞
    public static final String XSBYB_POST_PRAISE = ROOT_URL+"comment/post_praise&uid=%1$s&token=%2$s" +
            "&type=%3$s&type_id=%4$s&host=%5$s";

    //收藏
    public static final String XSBYB_POST_COLLECT = ROOT_URL+"comment/post_collect&uid=%1$s&token=%2$s" +
            "&type=%3$s&type_id=%4$s";

    //转发
    public static final String XSBYB_POST_SHARE = ROOT_URL+"comment/post_share&uid=%1$s&token=%2$s" +
            "&type=%3$s&type_id=%4$s";

    //举报
    public static final String XSBYB_POST_REPORT = ROOT_URL+"comment/post_report&uid=%1$s&token=%2$s" +
            "&type=%3$s&type_id=%4$s";

    //查看我的亲人列表
    public static final String XSBYB_MY_RELATE_LIST=ROOT_URL+"friend/my_relate_list&uid=%1$s&token=%2$s";
    //我的关注列表
    public static final String XSBYB_MY_ATTENTION_LIST = ROOT_URL+"friend/my_attention_list&uid=%1$s&token=%2$s" +
            "&type=%3$s";
    //添加好友
    public static final String XSBYB_ADD_FRIEND = ROOT_URL+"friend/add_friend&uid=%1$s&token=%2$s" +
            "&fid=%3$s";
    //添加亲人
    public static final String XSBYB_ADD_RELATE = ROOT_URL+"friend/add_relate&uid=%1$s&token=%2$s&rid=%3$s";

    //关注
    public static final String XSBYB_ADD_ATTENTION = ROOT_URL+"friend/add_attention&uid=%1$s&token=%2$s" +
            "&aid=%3$s";
    //搜索用户
    public static final String XSBYB_SEARCH_NAME = ROOT_URL+"friend/search_name&uid=%1$s&token=%2$s" +
            "&name=%3$s&role=%4$s&cid=%5$s&gender=%6$s";
    //验证让你成关注的人
    public static final String XSBYB_POST_CHECK = ROOT_URL+"friend/post_check&uid=%1$s&token=%2$s" +
            "&sid=%3$s&type=%4$s&check=%5$s";
    //查看我的分组的用户
    public static final String XSBYB_MY_GROUP_USER = ROOT_URL + "friend/my_group_user&uid=%1$s&token=%2$s" +
            "&group=%3$s";
    //查看附近的用户
    public static final String XSBYB_NEARBY = ROOT_URL + "friend/nearby&uid=%1$s&token=%2$s&gender=%3$s" +
            "&coord_x=%4$s&coord_y=%5$s";
    //检查更新
    public static final String XSBYB_CHECK_UPDATE = ROOT_URL + "my/check_update&version_number=%1$s";

    //添加分组
    public static final String XSBYB_ADD_GROUP = ROOT_URL+"friend/add_group&hx_uuid=%1$s&logo=%2$s";

    /**
     * 获取名字
     */
    public static final String XSBYB_GET_NAME=ROOT_URL+"my/get_name&uid=%1$s&token=%2$s&did=%3$s";

    /**
     * 获取课程数量 总列表
     */
    public static final String XSBYB_GET_COURSE_DISEASE_ZONG=ROOT_URL+"course/get_course_disease_zong&uid=%1$s&token=%2$s&page=%3$s&fid=%4$s";

    /**
     * 获取课程数量 内容
     */
    public static final String XSBYB_GET_COURSE_DISEASE_INFO=ROOT_URL+"course/get_course_disease_info&uid=%1$s&token=%2$s&create_time=%3$s&type=%4$s&fid=%5$s";

    /**
     * 相似的病友专门传值
     */
    public static final String XSBYB_SIMILAR_TO_THE_PATIENTS=ROOT_URL+"course/similar_to_the_patients&uid=%1$s&token=%2$s";

    /**
     * 相似病友画表
     */
    public static final String XSBYB_CONTRAST=ROOT_URL+"course/contrast&uid=%1$s&token=%2$s&fid=%3$s&type=%4$s";

    /**
     * 获取诊所广告
     */
    public static final String XSBYB_ZXBK_ADVERT=ROOT_URL+"ring/zxbk_advert";

    /**
     * 传递坐标
     */
    public static final String XSBYB_GETXY_COORD=ROOT_URL+"login/getXY_coord&uid=%1$s&token=%2$s&coord_x=%3$s&coord_y=%4$s";

    /**
     * 搜索匹配
     */
    public static final String XSBYB_MATCH=ROOT_URL+"my/match&uid=%1$s&token=%2$s";

    /**
     * 进入软件时
     */
    public static final String XSBYB_ENTERING=ROOT_URL+"my/entering";

    /**
     * 删除提醒
     */
    public static final String XSBYB_DEL_TIME=ROOT_URL+"my/del_time&uid=%1$s&token=%2$s&re_id=%3$s";

    /** The hosts that the code names for its own server. */
    private static final String HOSTS = " www.clinic-app.example www.api-host.example www.api-server.example"
            + " www.api.example www.app-host.example www.app-server.example www.app.example www.appserver.example"
            + " www.backend.example www.server.example www.service.example www.share.example ";

    /**
     * When the system property xsbyb.server names a server (e.g. http://127.0.0.1:8008), every
     * request to the app's own server goes there with its path and query kept; unset, or for any
     * other host, the URL stays as it is. Characters
     * that Utf8URLencode leaves raw but a URL may not hold (spaces, quotes, a '%' that starts no
     * escape, ...) are escaped, so the request line stays valid.
     */
    public static String rewrite(String url) {
        // The property is read on every call, so setting or clearing it takes effect for the next
        // URL. An empty value counts as unset.
        String server = System.getProperty("xsbyb.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        String host = start < 0 ? "" : url.substring(start + 3, path < 0 ? url.length() : path);
        if (!HOSTS.contains(" " + host + " ")) {
            return url;
        }
        String rest = path < 0 ? "/" : url.substring(path);
        // The output begins with server itself, so the scheme, host and any port of the original
        // URL are replaced by whatever the property gives.
        StringBuilder sb = new StringBuilder(server);
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            // A '%' counts as an existing escape only when two hex digits follow, so "%E4" from
            // Utf8URLencode passes through, while "50%" or "%zz" turns its '%' into "%25". The i +
            // 2 test also covers a '%' in the last two positions, where two digits cannot follow.
            boolean escape = c == '%' && (i + 2 >= rest.length() || Character.digit(rest.charAt(i + 1), 16) < 0
                    || Character.digit(rest.charAt(i + 2), 16) < 0);
            // Structural characters such as '?', '&', '=', '/' and '#' are copied, so the query
            // keeps its shape. Quotes, angle brackets, braces, '|', '\', '^', '`', control
            // characters and Unicode space characters become '%' plus their char code in uppercase
            // hex; for example, a space becomes "%20" and a tab "%09".
            if (escape || "\"<>\\^`{|}".indexOf(c) >= 0 || Character.isISOControl(c) || Character.isSpaceChar(c)) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
