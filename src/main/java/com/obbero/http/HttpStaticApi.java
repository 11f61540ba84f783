package com.obbero.http;

//网络请求的标识码
public class HttpStaticApi {

	public static final String IP ="192.168.0.0.1";
	public static final String PORT ="8008";
	
	/**
	 * These two are the only values AnsynHttpRequest passes as the callback state.
	 */
	public static final int SUCCESS_HTTP=10000;
	public static final int FAILURE_HTTP=40001;
	
	/**
	 * Request ids that callers pass to requestGetOrPost and get back as what. The callback only sees this number,
	 * so it is what tells one response from another. The values are not in numeric order.
	 */
	public static final int HTTP_DOLOGIN=10001;//登陆接口
	public static final int HTTP_SENDCODE=10002;//发送验证码
	public static final int HTTP_REGISTER = 10003;//注册
	public static final int HTTP_UPLOADPIC=10005;//上传图片 
	public static final int HTTP_FORGETPASSWORD=10004;//忘记密码
	public static final int HTTP_MY_FRIEND_LIST=10006;//好友列表
	public static final int HTTP_RING_ALL=10007;//诊所列表
	public static final int HTTP_RING_MY=10008;//我的诊所
	public static final int HTTP_RING_INVITATION_LIST=10009;//帖子列表
	public static final int HTTP_MY_SEND=110001;//我的帖子
	public static final int HTTP_CHANGE_PHONE=110002;//改变手机号码
	public static final int HTTP_CHANGE_MY=110003;//改变个人信息
	public static final int HTTP_MY_COLLECT=110004;//个人收藏
	public static final int HTTP_GET_TIME=110005;//获取时间传值
	public static final int HTTP_PUT_TIME=110006;//提交时间
	public static final int HTTP_CHECK_UPDATES=110007;//获取课程更新传值
	public static final int HTTP_PUT_COURSE_DISEASE=110008;//发布病友帮
	public static final int HTTP_RING_INFO=100010;//诊所详情
	public static final int HTTP_RING_JOIN_QUIT=100011;//加入退出诊所
	public static final int HTTP_RING_USER=100012;//加入诊所用户列表
	public static final int HTTP_RING_INVITATION_INFO=100013;//帖子详情
	public static final int HTTP_RING_INVITATION_SEND_BEFORE=100045;//发布帖子前验证
	public static final int HTTP_RING_SQUARE=100044;//广场
	public static final int HTTP_COMMENT_LIST=100014;//评论列表
	public static final int HTTP_COMMENT_SEND=100015;//发送评论
	public static final int HTTP_RING_INVITATION_SEND=100016;//发布帖子
	public static final int HTTP_INFORM=100017;//举报信息
	public static final int HTTP_POST_PRAISE=100018;//赞
	public static final int HTTP_POST_COLLECT=100019;//加入收藏
	public static final int HTTP_POST_SHARE=100020;//上传转发
	public static final int HTTP_POST_REPORT=100021;//举报
	public static final int HTTP_MY_RELATE_LIST=100022;//亲人列表
	public static final int HTTP_MY_ATTENTION_LIST=100023;//关注列表
	public static final int HTTP_ADD_FRIEND=100024;//添加好友
	public static final int HTTP_ADD_RELATE=100025;//添加亲人
	public static final int HTTP_ADD_ATTENTION=100026;//关注
	public static final int HTTP_SEARCH_NAME=100027;//搜索用户
	public static final int HTTP_POST_CHECK=100028;//验证
	public static final int HTTP_MY_GROUP_USER=100029;//我的分组成员
	public static final int HTTP_NEARBY=100030;//附近用户
	public static final int HTTP_CHECK_UPDATE=100031;//更新
	public static final int HTTP_ADD_GROUP=100032;//添加分组
	public static final int HTTP_MY_GROUP=100033;//我的分组
	public static final int HTTP_CHANGE_PASSWORD=100034;//修改密码
	public static final int HTTP_GET_NAME=100035;//修改提醒默认名字
	public static final int HTTP_GET_COURSE_DISEASE_ZONG=100036;//获取病友总列表
	public static final int HTTP_GET_COURSE_DISEASE_INFO=100037;//获取病友间列表
	public static final int HTTP_SIMILAR_TO_THE_PATIENTS=100038;//病友帮中数量
	public static final int HTTP_MATCH=100039;//病友帮搜索
	public static final int HTTP_ENTERING=100040;//进入时候
	public static final int HTTP_DEL_TIME=100041;//删除提醒
	public static final int HTTP_ZXBK_ADVERT=100042;//获取病友广告滚动
	public static final int HTTP_GETXY_COORD=100043;//上传坐标
	/**
	 * This pair is a separate success/failure code and is not what AnsynHttpRequest reports.
	 */
	public static final int REQUESTSUCCESS = 0;
	public static final int REQUESTFAILURE = 1;

}
