/*
 * Talks to the learning server's JSON API. Each public method builds a request object and wraps it
 * with packBasicJson into a signed envelope. It posts that envelope to one of the PubData
 * endpoints through HttpClientUtils and reads the integer status from the reply. Methods that
 * return data take the first entry, or the whole array, under resultdataJson.data and map it with
 * Jackson. Caught errors are printed and end in a default status or a null result, but
 * chooseCourse, deleteMyCourse and sendBoxChoose let JSONException reach the caller; getCourseUnit
 * only parses a given string and sends nothing.
 */
package com.torririo.android.zsdx.client;

import com.torririo.android.utils.APKUtils;
import com.torririo.android.utils.HttpClientUtils;
import com.torririo.android.utils.Md5Utils;
import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.utils.StrUtils;
import com.torririo.android.zsdx.MyApplication;
import com.torririo.android.zsdx.UserManager;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.model.CourseUnit;
import com.torririo.android.zsdx.model.LearningRecordCache;
import com.torririo.android.zsdx.model.User;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器JSON接口通信客户端
 */
public class JsonClient {
	
	/**
	 * 获取基本JsonObject数据
	 * @param method 方法名
	 * @param paramJson 相应的请求json数据
	 * @return 返回packJson
	 * @throws JSONException 
	 */
	private static String packBasicJson(String method,String paramJson) throws JSONException{
		
		JSONObject jo = new JSONObject();
		
		// The sign is the upper-case MD5 of APP_SECRET + method + APP_SECRET; for login that is
		// the hash of APP_SECRET + "userLogin" + APP_SECRET. It covers only the method name, so
		// every call of one method carries the same sign.
		String sign = Md5Utils.Md5(PubData.APP_SECRET+method+PubData.APP_SECRET).toUpperCase(Locale.ENGLISH);
		
		jo.put("method", method);
		jo.put("version", PubData.VERSION);
		jo.put("appkey", PubData.APP_KEY);
		jo.put("sign", sign);
		// Current time in milliseconds since the epoch, sent under the key "temestamp" as written
		// here.
		jo.put("temestamp", System.currentTimeMillis());
		jo.put("format", "");
		// paramJson is put as a string, so the request object travels as an escaped JSON string
		// inside the envelope, not as a nested object; callers must pass text that is already
		// serialized.
		jo.put("paramJson", paramJson);
		
		return jo.toString();
	}

	/**
	 * 登录
	 * @param userPhone 用户手机账号
	 * @param userPasswd 用户密码
	 * @return ResponseData<User>对象
	 */
	public static ResponseData<User> login(String userPhone,String userPasswd){
		
		// The status starts at PubData.ERR, ResponseData's default, so a blank reply with a live
		// network, or a JSON failure before the status is read, returns ERR with obj null.
		ResponseData<User> responseData = new ResponseData<User>();
		
		try {
			
			JSONObject jo = new JSONObject();
			
			jo.put("userPhone", userPhone);
			jo.put("userPasswd", userPasswd);
			
			String json = HttpClientUtils.doPost(PubData.ZSDX_STUDENT_URL, packBasicJson("userLogin",jo.toString()));
			
			// A blank reply is split in two cases: NO_NETWORK when the device is offline,
			// otherwise the status stays ERR.
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				int status = object.getInt("status");
				
				// The status is stored before the user is parsed, so any server status reaches the
				// caller; if mapping the user then fails, the result holds OK with a null obj.
				responseData.setStatus(status);
				
				if(status == PubData.OK){
					
					JSONArray ja = object.getJSONObject("resultdataJson").getJSONArray("data");
					
					// Only the first element of data is used; it is read as text and mapped to
					// User by Jackson.
					String data = ja.getString(0);
					ObjectMapper objectMapper = new ObjectMapper();
					User user = objectMapper.readValue(data, User.class);
					responseData.setObj(user);
				}
				
			}else{
				// 检查网络
				if (!NetworkUtils.isNetConnected(MyApplication.getInstance()))
					responseData.setStatus(PubData.NO_NETWORK);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return responseData;
		
	}
	
	/**
	 * 修改用户资料
	 * @param user 用户对象
	 * @return status 服 务 器 响 应 状 态 码
	 */
	public static int updateUser(User user){
		// Returns ERR when the reply is blank or cannot be parsed; otherwise it returns the
		// server's status as is.
		int status = PubData.ERR;
		
		try {
			
			JSONObject jo = new JSONObject();
			
			// Only these five fields are sent; other User fields do not go to the server.
			jo.put("userId", user.getUserId());
			jo.put("userTrueName", user.getUserTrueName());
			jo.put("userSex", user.getUserSex());
			jo.put("userEmail", user.getUserEmail());
			jo.put("userPhone", user.getUserPhone());
	
			String json = HttpClientUtils.doPost(PubData.ZSDX_STUDENT_URL, packBasicJson("updateMyinfo",jo.toString()));
			
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				status = object.getInt("status");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * 修改用户密码
	 * @param userId 用户ID
	 * @param oldPasswd 旧密码
	 * @param newPasswd 新密码
	 * @return int 服 务 器 响 应 状 态 码
	 */
	public static int changePasswd(String userId, String oldPasswd, String newPasswd){
		// Same contract as updateUser: ERR on a blank or unparsable reply, else the server status
		// (PubData defines OLD_PWD_ERR among its codes).
		int status = PubData.ERR;
		
		try {
			
			JSONObject jo = new JSONObject();
			
			jo.put("userId", userId);
			jo.put("oldPasswd", oldPasswd);
			jo.put("newPasswd", newPasswd);
			
			String json = HttpClientUtils.doPost(PubData.ZSDX_STUDENT_URL, packBasicJson("changePasswd",jo.toString()));
			
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				status = object.getInt("status");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * 退出 
	 * @param userId 用户ID
	 * @return int 服 务 器 响 应 状 态 码
	 */
	public static int userLogout(String userId){
		// ERR on a blank or unparsable reply, else the server's status.
		int status = PubData.ERR;
		
		try {
			
			JSONObject jo = new JSONObject();
			
			jo.put("userId", userId);
			
			String json = HttpClientUtils.doPost(PubData.ZSDX_STUDENT_URL, packBasicJson("userLogout",jo.toString()));
			
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				status = object.getInt("status");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return status;
	}
	
	/** 
	 * 获取课程列表
	 * @param courseType 课程类型
	 * @param pageTime  翻页时间
	 * @param pageStatus 翻页状态
	 * @param keywords  搜索关键字
	 * @return List<Course> 课程列表，无数据时为空列表，失败时为null
	 */
	public static List<Course> getCourse(int courseType, long pageTime, int pageStatus, String keywords){
		// list stays null on failure and for any status other than OK or NO_DATA, so callers can
		// tell no courses (an empty list) from an error (null).
		List<Course> list = null;
		
		try {
			
			JSONObject jo = new JSONObject();
		
			// The user id comes from UserManager, not from the caller.
			jo.put("userId", UserManager.getUserId());
			jo.put("courseType", courseType);
			// The page size is fixed at 10; pageTime and pageStatus are passed through unchanged
			// for paging.
			jo.put("pageCount", 10L);
			jo.put("pageTime", pageTime);
			jo.put("pageStatus", pageStatus);
			jo.put("keywords", keywords);
			
			String json = HttpClientUtils.doPost(PubData.ZSDX_COURSE_URL, packBasicJson("getCourse",jo.toString()));
			
			if(json != null && json.trim().length() > 0){
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				
				if(status == PubData.OK){
					JSONArray ja = object.getJSONObject("resultdataJson").getJSONArray("data");
					ObjectMapper objectMapper = new ObjectMapper();
					
					// The whole data array is mapped with a TypeReference, which keeps the Course
					// element type that erasure would otherwise lose.
					list = objectMapper.readValue(ja.toString(), new TypeReference<List<Course>>(){});
				} else if(status == PubData.NO_DATA){
					list = new ArrayList<Course>();
				}
			}
			
		} catch (Exception e) {
			// Any failure here, Jackson mapping included, leaves list null.
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 获取用户的"删除课程"
	 * @return List<String> 课程列表，无数据时为空列表，失败时为null
	 */
	public static List<String> getDeleteCourse(){
		List<String> list = null;
		
		try {
			
			// No user id or other field is sent in paramJson here, unlike getCourse.
			String json = HttpClientUtils.doPost(PubData.ZSDX_COURSE_URL, packBasicJson("getDeleteCourse",""));
			
			if(json != null && json.trim().length() > 0){
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				
				if(status == PubData.OK){
					JSONArray ja = object.getJSONObject("resultdataJson").getJSONArray("data");
					ObjectMapper objectMapper = new ObjectMapper();
					
					list = objectMapper.readValue(ja.toString(), new TypeReference<List<String>>(){});
				} else if(status == PubData.NO_DATA) {
					list = new ArrayList<String>();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * 选择课程
	 * @param couserId 课程ID
	 * @return int 服 务 器 响 应 状 态 码
	 * @throws JSONException JSONException
	 */
	public static int chooseCourse(String couserId) throws JSONException{
		// Returns 0 rather than ERR when the reply is blank; JSONException is thrown to the caller
		// instead of being caught.
		int status = 0;
		
		JSONObject jo = new JSONObject();
		
		jo.put("userId", UserManager.getUserId());
		jo.put("courseId", couserId);
		
		String json = HttpClientUtils.doPost(PubData.ZSDX_COURSE_URL, packBasicJson("chooseCourse",jo.toString()));
		
		if(json != null && json.trim().length() > 0){
			JSONObject object = new JSONObject(json);
			status = object.getInt("status");
		}
		
		return status;
	}
	
	/**
	 * 删除我的课程
	 * @param couserId 课程ID
	 * @return int 服 务 器 响 应 状 态 码
	 * @throws JSONException JSONException
	 */
	public static int deleteMyCourse(String couserId) throws JSONException{
		// Same contract as chooseCourse: 0 on a blank reply, and JSONException propagates.
		int status = 0;
		
		JSONObject jo = new JSONObject();
		
		jo.put("userId", UserManager.getUserId());
		jo.put("courseId", couserId);
		
		String json = HttpClientUtils.doPost(PubData.ZSDX_COURSE_URL, packBasicJson("deleteMyCourse",jo.toString()));
		
		if(json != null && json.trim().length() > 0){
			JSONObject object = new JSONObject(json);
			status = object.getInt("status");
		}
		
		return status;
	}
	
	/**
	 * 获取课程下载地址
	 * @param courseId 课程ID
	 * @return String 课程下载地址，获取失败时为空字符串
	 */
	public static String getCourseDownloadUrl(String courseId) {
		
		try {
			
			JSONObject jo = new JSONObject();
		
			jo.put("courseId", courseId);
			jo.put("userId", UserManager.getUserId());
			
			// The request uses the method name getAllCoursePoint, and only the downloadUrl of the
			// first data element is read.
			String json = HttpClientUtils.doPost(PubData.ZSDX_COURSE_URL, packBasicJson("getAllCoursePoint",jo.toString()));
			
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				
				int status = object.getInt("status");
				
				if(status == PubData.OK){
					
					JSONArray ja = object.getJSONObject("resultdataJson").getJSONArray("data");
					
					if(ja != null && ja.length() > 0){
						JSONObject courseObject = (JSONObject) ja.get(0);
						
						String DownloadUrl = courseObject.getString("downloadUrl");
						
						// A blank URL, an empty array, a non-OK status, a blank reply or a parse
						// error all end in "", so callers must test for empty, not null.
						if(!StrUtils.isNullTrim(DownloadUrl)){
							return DownloadUrl;
						}
					}
					
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * 判断课程是否有更新
	 * @param courseId   课程ID
	 * @param modifyTime 修改时间
	 * @return int 服 务 器 响 应 状 态 码
	 */
	public static int isUpdateCourse(String courseId, long modifyTime){
		
		// ERR on a blank or unparsable reply; otherwise the raw server status is returned for the
		// caller to read as updated or not.
		int status = PubData.ERR;
		try {
			
			JSONObject jo = new JSONObject();
			
			jo.put("courseId", courseId);
			jo.put("modifyTime", modifyTime);
			
			// The request goes to the learn endpoint under the method name judgeLeanModifyTime.
			String json = HttpClientUtils.doPost(PubData.ZSDX_LEARN_URL, packBasicJson("judgeLeanModifyTime",jo.toString()));
			
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				status = object.getInt("status");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * 解析单元列表
	 * @param unitJson  单元JSON数组字符串
	 * @return List<CourseUnit> 单元列表，解析失败时为null
	 */
	public static List<CourseUnit> getCourseUnit(String unitJson){
		// No request is made. The text is first parsed as a JSONArray, which rejects anything but
		// an array, and its re-serialized form goes to Jackson; any failure leaves null.
		List<CourseUnit> list = null;
		
		try {
			
			JSONArray ja = new JSONArray(unitJson);
			ObjectMapper objectMapper = new ObjectMapper();
			
			list = objectMapper.readValue(ja.toString(), new TypeReference<List<CourseUnit>>(){});
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 提交盒子选择结果
	 * @param boxId  盒子ID
	 * @param chapterId  章节ID
	 * @param questionId  题ID
	 * @param isCorrectResult  是否正确结果
	 * @param boxTitle 盒子标题
	 * @return int 服 务 器 响 应 状 态 码
	 * @throws JSONException JSONException
	 */
	public static int sendBoxChoose(String boxId, String chapterId, String questionId, String isCorrectResult, String boxTitle) throws JSONException{
		// Returns 0 on a blank reply; JSONException from building or parsing propagates to the
		// caller.
		int status = 0;
		
		JSONObject jo = new JSONObject();
		
		// The user id comes from UserManager, while the box fields come from the arguments.
		jo.put("userId", UserManager.getUserId());
		jo.put("boxId", boxId);
		jo.put("chapterId", chapterId);
		jo.put("isCorrectResult", isCorrectResult);
		jo.put("boxTitle", boxTitle);
		jo.put("questionId", questionId);
		
		
		String json = HttpClientUtils.doPost(PubData.ZSDX_LEARN_URL, packBasicJson("sendBoxChoose",jo.toString()));
		
		if(!StrUtils.isNullTrim(json)){
			JSONObject object =new JSONObject(json); // 创建JSONObject
			status = object.getInt("status");
		}
		
		return status;
	}
	
	/**
	 * 提交答案 
	 * @param examJson  提交答案json
	 * @return int 服 务 器 响 应 状 态 码
	 */
	public static int submitOption(String examJson){
		int status = PubData.ERR;
		
		try {
			
			// examJson is sent as is as paramJson, so the caller must pass an already serialized
			// request object.
			String json = HttpClientUtils.doPost(PubData.ZSDX_EXAM_URL, packBasicJson("sendExam",examJson));
			
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				status = object.getInt("status");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}

	/**
	 * 提交学习记录
	 * @param lrCache  学习记录对象
	 * @return  int 服 务 器 响 应 状 态 码
	 */
	public static int submitRecord(LearningRecordCache lrCache) {
		// ERR on a blank or unparsable reply, else the server status.
		int status = PubData.ERR;
		
		try {
			
			JSONObject jo = new JSONObject();
			
			jo.put("userId", lrCache.getUserId());
			jo.put("courseId", lrCache.getCourseId());
			jo.put("courseName", lrCache.getCourseName());
			// The cache's unit id and unit name go out under the chapterId and chapterName keys.
			jo.put("chapterId", lrCache.getUnitId());
			jo.put("chapterName", lrCache.getUnitName());
			jo.put("startTime", lrCache.getStartTime());
			jo.put("endTime", lrCache.getEndTime());
			jo.put("correntNum", lrCache.getCorrentNum());
			jo.put("errorNum", lrCache.getErrorNum());
			
			String json = HttpClientUtils.doPost(PubData.ZSDX_LEARN_URL, packBasicJson("learnRecord",jo.toString()));
			
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				status = object.getInt("status");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * 更新APP
	 * @return ResponseData，有新版本时obj为下载地址
	 */
	public static ResponseData<String> updateAPK(){
		
		// The default ERR is kept for a non-OK server status, for a blank reply while online, and
		// on a parse error.
		ResponseData<String> responseData = new ResponseData<String>();
		
		try {
			
			JSONObject jo = new JSONObject();
			
			// type is always sent as 1.
			jo.put("type", 1);
			String json = HttpClientUtils.doPost(PubData.ZSDX_SOFT_URL, packBasicJson("update",jo.toString()));
			if(!StrUtils.isNullTrim(json)){
				JSONObject object =new JSONObject(json); // 创建JSONObject
				int status = object.getInt("status");
				if(status == PubData.OK){
					// Only the first entry of data is read for the version check.
					JSONObject data = object.getJSONObject("resultdataJson").getJSONArray("data").getJSONObject(0);
					int versionCode = data.getInt("versionCode");
					// If the server reports versionCode 5 and the installed code is 4, the status
					// is OK and obj holds downloadSrc; at 4 versus 4, or lower, the status is
					// NOT_UPDATE and obj stays null.
					if (versionCode > APKUtils.getVersionCode()) {
						responseData.setStatus(PubData.OK);
						responseData.setObj(data.getString("downloadSrc"));
					}else{
						responseData.setStatus(PubData.NOT_UPDATE);
					}
				}	
			}else{
				// 检查网络
				if (!NetworkUtils.isNetConnected(MyApplication.getInstance()))
					responseData.setStatus(PubData.NO_NETWORK);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return responseData;
	}
}
