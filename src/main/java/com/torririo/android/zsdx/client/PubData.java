/*
 * Holds the endpoint URLs, the envelope constants and the status codes that JsonClient sends and
 * compares against; all are static constants fixed when the class loads.
 */
package com.torririo.android.zsdx.client;

/**
 * @说明: 服务器地址、接口参数及响应状态码
 */
public class PubData {

	/**
	 * The base URL is read once from the system property zsdx.base.url, with the default used when
	 * it is unset. Each endpoint appends a path segment with no slash, so the base must end in
	 * "/".
	 */
	public static final String ZSDX_BASE_URL = System.getProperty("zsdx.base.url", "https://api.learning.example/");//服务器产品路径；
	public static final String ZSDX_STUDENT_URL = ZSDX_BASE_URL + "student";
	public static final String ZSDX_COURSE_URL = ZSDX_BASE_URL + "course";
	public static final String ZSDX_LEARN_URL = ZSDX_BASE_URL + "learn";
	public static final String ZSDX_EXAM_URL = ZSDX_BASE_URL + "exam";
	public static final String ZSDX_SOFT_URL = ZSDX_BASE_URL + "soft";

	// 接口版本
	public static final int VERSION = 1;
	
	// 通用状态编码
	public static final int OK = 200;//成功
	/**
	 * Also the initial status in ResponseData and in most JsonClient methods, so it marks "no
	 * status was read".
	 */
	public static final int ERR = 100;//错误

	/**
	 * JsonClient sets this itself when the reply is blank and the device is offline.
	 */
	public static final int NO_NETWORK = 0x28B;// 未连接到网络
	public static final int NOT_UPDATE = 98;// 不更新
	public static final int RESET_PWD = 0x63;
	public static final int BUS_ERR = 500;// 逻辑处理错误
	public static final int ADM_OR_PWD_ERR = 501;// 用户名或密码错
	public static final int USER_NOT_EXIST = 502;// 该用户不存在
	public static final int OLD_PWD_ERR = 503;// 原密码不正确 
	public static final int DATA_DUPLICATION = 601;// 数据重复
	public static final int ADD_FAIL = 602;// 添加失败
	/**
	 * Turned by getCourse and getDeleteCourse into an empty list rather than null.
	 */
	public static final int NO_DATA = 603;// 没有数据
	
	public static final int PARAMETER_ERROR = 400;// 参数错误
	public static final int VALIDATION_FAIL = 401;// 数据验证失败
	public static final int VALIDATION_ERR = 402;// 非验证数据验证失败

	/**
	 * APP_KEY is sent as "appkey"; APP_SECRET is never sent and is only hashed into the sign.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";// KEY
	public static final String APP_SECRET = "YOUR_APP_SECRET";// SECRET
	
}
