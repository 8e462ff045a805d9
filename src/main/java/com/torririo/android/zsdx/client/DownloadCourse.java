/*
 * Downloads a course package, unpacks it, stores its unit list in the database, and turns each
 * unit's XML node file into flattened tree and option JSON files, sending progress text to a
 * Handler along the way. downloadAllCourse drives the sequence and saveData walks the units.
 * listNodes recurses through Node elements and calls listAnswer to parse each node's BoxList XML
 * into options.
 */
package com.torririo.android.zsdx.client;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torririo.android.utils.JsonUtils;
import com.torririo.android.utils.SDCardUtils;
import com.torririo.android.utils.StrUtils;
import com.torririo.android.utils.UnRarUtils;
import com.torririo.android.zsdx.db.DatabaseHelper;
import com.torririo.android.zsdx.model.Course;
import com.torririo.android.zsdx.model.CourseUnit;
import com.torririo.android.zsdx.model.DownLoadState;
import com.torririo.android.zsdx.model.UnitOption;
import com.torririo.android.zsdx.model.UnitTree;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 下载课程逻辑处理类
 */
public class DownloadCourse {

	/**
	 * 删除本地文件
	 * @param courseId
	 */
	public static void deleteFileData(String courseId){
		File courseDir = new File(SDCardUtils.COURSE_DOWNLOAD_DIR + courseId);
		if(courseDir.exists()){
			SDCardUtils.RecursionDeleteFile(courseDir, true);
		}
		File zipFile = new File(SDCardUtils.COURSE_DOWNLOAD_DIR + courseId + ".zip");
		if(zipFile.exists() && zipFile.isFile()){
			zipFile.delete();
		}
	}
	
	/**
	 * 删除本地数据库数据
	 * @param courseId
	 */
	public static void deleteSqlData(String courseId){
		try {
			// SQL errors are only printed, so callers cannot tell whether the rows were removed.
			DatabaseHelper.deleteCourse(courseId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开始下载课程数据
	 * @param course
	 * @param handler
	 */
	public static boolean downloadAllCourse(Course course, Handler handler){
		String url = JsonClient.getCourseDownloadUrl(course.getCourseId());
		updatePrgressDialog(handler, "课程包下载中...");
		String filename = null;
		boolean flag = false;
		// Without a usable URL nothing is downloaded and false is returned, though the progress
		// text above has already been sent.
		if(url != null && !StrUtils.isNullTrim(url)){
			try {
				File downloadDir = new File(SDCardUtils.COURSE_DOWNLOAD_DIR);
				if(!downloadDir.exists()){
					downloadDir.mkdirs();
				}
				// The local file name comes from the URL; the same name is passed to the unpacker
				// and checked afterwards.
				filename = SDCardUtils.convertUrlToFileName(url);
				SDCardUtils.downFile(url, SDCardUtils.COURSE_DOWNLOAD_DIR + filename);
				updatePrgressDialog(handler, "正在解压课程包...");
				UnRarUtils.deCompress(filename);
				updatePrgressDialog(handler, "正在存储单元树...");
				saveData(handler, course.getCourseId());
				File src = new File(SDCardUtils.COURSE_DOWNLOAD_DIR + filename);
				List<CourseUnit> units = DatabaseHelper.getCourseUnitDao().queryBuilder().where().eq("parentID", course.getCourseId()).query();
				// Success needs both the downloaded file and at least one stored unit whose
				// parentID is the course ID; otherwise false is returned and no download record is
				// written.
				if(src.exists() && units.size() > 0){
					String coverPath = "";
					String courseCover = course.getCourseIcover();
					if(!TextUtils.isEmpty(courseCover)){
						coverPath = "file://" + SDCardUtils.COURSE_DOWNLOAD_DIR + course.getCourseId() + "/" +
								courseCover.substring(courseCover.lastIndexOf("/") + 1,
										courseCover.length());
					}
					DownLoadState dlstate = new DownLoadState(course.getCourseId(), 
							course.getCourseTitle(),
							coverPath, 
							System.currentTimeMillis(),
							course.getModifyTime());	// 存入本地下载表
					DatabaseHelper.getDlstateDao().createOrUpdate(dlstate);
					flag = true;
				}
			} catch (IOException e) {
				// Any failure is printed and leaves the result false.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	} 
	   
	/**
	 * 解析Box节点
	 * @param xmlText
	 */
	private static List<UnitTree> listAnswer(String xmlText, String courseId, String unitId, String parentId) {
		// Returns null for null or empty text, and a possibly partial list if the XML cannot be
		// parsed.
		List<UnitTree> list = null;
		if (xmlText != null && !xmlText.equals("")) {

			Document document;
			try {
				list = new ArrayList<UnitTree>();
				SAXReader reader = new SAXReader();
				document = reader.read(SDCardUtils.getStringStream(xmlText));
				// 负责节点解析
				Element root = document.getRootElement();
				List<Element> nodes = root.elements("Node");
				// Starting at 99 puts option nodes at level 100, and passing null options keeps
				// options from being collected inside options.
				listNodes(nodes, list, null, 99, courseId, unitId, parentId);// 进行node递归
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	 
	/**
	 * Flattens Node elements depth first into trees, each parent before its children, with the
	 * level one above the caller's, the course, unit and parent IDs, and a generated ID. With
	 * non-null options, each node's BoxList is parsed into options parented to it, and trueCount
	 * counts the checked ones.
	 */
	public static boolean listNodes(List<Element> nodes, List<UnitTree> trees, 
			List<UnitTree> options, int level, String courseId, String unitId, String parentId) {
		level++;
		int size = 0;
		boolean flag = false;
		String str;
		String url;
		String filename;
		for (Element element : nodes) {
			size++;
			UnitTree unit = new UnitTree();
			@SuppressWarnings("unchecked")
			List<Attribute> attrs = element.attributes();
			for (Attribute attr : attrs) { // 遍历attribute
				str = attr.getName();
				if (str.equals("Text")) {
					unit.setText(attr.getValue());
				} else if (str.equals("CheckBox")) {
					unit.setCheckBox(Boolean.parseBoolean(attr.getValue()));
				} else if (str.equals("BoxList")) {
					unit.setBoxList(attr.getValue());
				} else if (str.equals("BoxText")) {
					unit.setBoxText(attr.getValue());
				} else if (str.equals("VideoUrl")) {
					url = attr.getValue();
					if(!TextUtils.isEmpty(url)){
						// The text before _video, cut after its last backslash, names the media
						// folder: x\lesson1_video\clip.mp4 becomes base plus
						// upload/course/<unitId>_lesson1/lesson1_video/clip.mp4, where base is the
						// zsdx.media.url property or its default.
						filename = url.substring(0, url.indexOf("_video"));
						filename = filename.substring(filename.lastIndexOf("\\") + 1, filename.length());
						url = System.getProperty("zsdx.media.url", "http://www.courses.example/") + "upload/course/"+ unitId + "_" + filename + "/" + filename + "_video/"
								+ url.substring(url.lastIndexOf("\\") + 1, url.length());
					}
					unit.setVideoUrl(url);
				}
			}
			unit.setLevel(level);
			unit.setParentCourse(courseId); // 设置父课程ID
			unit.setParentUnit(unitId);
			unit.setParentID(parentId);
			String bit;
			// The suffix depends on the position among siblings: position 3 at level 1 gives
			// 100003, while positions 10 to 99 give 000 plus the number, as in 00012 for 12,
			// without the level.
			if(size < 10)
				bit = level + "0000" + size;
			else if(size < 100)
				bit = "000" + size;
			else if(size < 1000)
				bit = "00" + size;
			else bit = "" + size;
			int rand = (int) (1000 * Math.random());
			// The ID joins the current millisecond time, a random 0 to 999 and that suffix.
			unit.setId(System.currentTimeMillis() + "" + rand + bit);
			if(options != null){
				List<UnitTree> boxOptions = listAnswer(unit.getBoxList(), courseId, unitId, unit.getId());
				if(boxOptions != null && boxOptions.size() > 0){
					int trueCount = 0;
					for(UnitTree t : boxOptions){
						if(t.getCheckBox())
							trueCount++;
					}
					unit.setTrueCount(trueCount);
					options.addAll(boxOptions);// 保存选项
				}
			}
			trees.add(unit);
			List<Element> list = element.elements("Node");
			if(list != null && list.size() > 0)
				unit.setLeaf(false);
			else unit.setLeaf(true); 
			flag = listNodes(list, trees, options, level, courseId, unitId, unit.getId());
		}
		return flag;

	}
	
	
	/**
	 * Reads <courseId>.json from the course directory and stores its units. For each unit whose
	 * <unitId>_default file exists, it flattens the nodes and writes them as <unitId>_tree and
	 * <unitId>_option JSON. A malformed XML file ends the loop early, with only the earlier units
	 * written.
	 */
	public static void saveData(Handler handler, String courseId){
		try {
			String filepath = SDCardUtils.COURSE_DOWNLOAD_DIR + courseId + "/";
			String json = SDCardUtils.file2String(filepath + courseId + ".json", "UTF-8");
			List<CourseUnit> units = null;
			units = JsonClient.getCourseUnit(json);
			if(units != null){// 保存单元树数据
				File defaultFile, treeFile, optionFile;
				DatabaseHelper.saveUnit(courseId, units);
				SAXReader reader = new SAXReader();
				Document doc;
				String unitId;
				for(CourseUnit unit : units){
					unitId = unit.getChapterID();
					updatePrgressDialog(handler,  unit.getChapterTitle() + " 保存中...");
					defaultFile = new File(filepath + unitId + "_default");
					if(defaultFile.exists()){
						doc = reader.read(defaultFile);
						Element root = doc.getRootElement();
					    List<Element> list = root.elements("Node");
					    List<UnitTree> trees = new ArrayList<UnitTree>();
					    List<UnitTree> options = new ArrayList<UnitTree>();
					    // Top-level nodes get level 1 and the unit ID as parent, and the non-null
					    // options list turns on option parsing.
					    listNodes(list, trees, options, 0, courseId, unitId, unitId);
				        treeFile = new File(filepath + unitId + "_tree");
				        optionFile = new File(filepath + unitId + "_option");
				        SDCardUtils.writerString2File(JsonUtils.beanToJson(trees), treeFile);
				        SDCardUtils.writerString2File(JsonUtils.beanToJson(UnitOption.getUnitOption(options)), optionFile);
					}
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} 
	}
	
	private static void updatePrgressDialog(Handler handler, String text){
		if(handler != null){
			Message msg = handler.obtainMessage();
			// Every progress update uses what 2000 with the text as obj; a null handler drops the
			// update.
			msg.what = 2000;
			msg.obj = text;
			handler.sendMessage(msg);
		}
	}
	
}
