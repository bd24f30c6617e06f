package com.calnonia.core.model;

import com.calnonia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for a school or college record; a school parsed from JSON can carry its colleges as child
 * instances in collegeList.
 */
public class SchoolInfo implements Serializable {
	private static final long serialVersionUID = 0L;
	private String name;
	private boolean isChange;// 是否发生了变化

	private boolean isNull;// 是否为空

	private String collegeId;
	private long id;
	
	private String ext;
	private String areacode;// 地区码
	private String city;// 所在城市
	private int count;
	private int valid;// 是否验证
	private String classes;// 班级
	private String schoolName;// 学校名称
	private long schoolId;// 所在学校
	private String entranceYear;// 入学年级
	private String specialty;// 专业
	private String collegeName;// 学院名称
	private List<SchoolInfo> collegeList = new ArrayList<SchoolInfo>();

	private int type;
	private String des;
	private String code;
	private String affiliation;
	private String address; //地址
	private String qualification;
	private int status;
	private int joinYear;//入学年份
	private long createTime;
	private int likeCount;//点赞关注数
	private int likeFlag;//是否关注
	private String department;//院系部
	private int inFlag;
	private double lnt;
	private double lat;

	public SchoolInfo() {

	}

	public SchoolInfo(String name, boolean isChange, boolean isNull) {
		this.name = name;
		this.isChange = isChange;
		this.isNull = isNull;
	}

	/**
	 * Passing -1 makes the JSON constructor read type and id from the object itself rather than
	 * using a caller-supplied type.
	 */
	public SchoolInfo(JSONObject joOrganization) {
		this(joOrganization, -1);
	}
	public SchoolInfo(JSONObject joOrganization, int type) {
		collegeId = joOrganization.optString("collegeId");
		// Whether "id" lands in id or collegeId depends on the serialized text containing
		// "areaCode" anywhere, including nested values or string content, not just as a key here.
		if (joOrganization.toString().contains("areaCode")) {
			id = joOrganization.optInt("id");
		} else {
			collegeId = joOrganization.optString("id");
		}
		name = joOrganization.optString("name");
		
		areacode = joOrganization.optString("areaCode");
		
		city = joOrganization.optString("city");
		count = joOrganization.optInt("count");
		valid = joOrganization.optInt("valid");
		classes = joOrganization.optString("classes");
		schoolName = joOrganization.optString("schoolName");
		schoolId = joOrganization.optLong("schoolId");
		entranceYear = joOrganization.optString("entranceYear");
		specialty = joOrganization.optString("specialty");
		collegeName = joOrganization.optString("collegeName");
		// "college" is read as a string, so an array value arrives as its JSON text and is wrapped
		// in an object below to be parsed back into an array.
		String college = joOrganization.optString("college");
		if (StringUtil.isNotBlank(college)) {
			String json = "{\"college\":" + college + "}";
			JSONObject joCollege;
			try {
				joCollege = new JSONObject(json);
				JSONArray jaCollege = joCollege.optJSONArray("college");
				// A null or empty array leaves collegeList empty; a null element would be passed
				// to the constructor and fail there.
				if (jaCollege != null && jaCollege.length() > 0) {
					for (int i = 0; i < jaCollege.length(); i++) {
						// Children get type 1, so they skip the type == -1 branch and keep
						// whatever id the "areaCode" check gave them.
						SchoolInfo si = new SchoolInfo(jaCollege.optJSONObject(i), 1);
						collegeList.add(si);
					}
				}
			} catch (JSONException e) {
				// A malformed college value is printed and skipped; the list keeps any colleges
				// added before the failure.
				e.printStackTrace();
			}
		}
		// With type -1, id is re-read from "id" regardless of the earlier branch, and falls back
		// to schoolId when "id" is missing or 0.
		if (type == -1) {
			this.type = joOrganization.optInt("type");
			// optInt truncates ids beyond the int range; schoolId uses optLong.
			id = joOrganization.optInt("id");
			if (id == 0 && schoolId != 0) {
				id = schoolId;
			}
		} else {
			this.type = type;
		}
		des = joOrganization.optString("des");
		code = joOrganization.optString("code");
		affiliation = joOrganization.optString("affiliation");
		address = joOrganization.optString("address");
		qualification  = joOrganization.optString("qualification");
		// Status defaults to 0 when absent or not numeric.
		status = joOrganization.optInt("status",0);
		joinYear = joOrganization.optInt("joinYear");
		createTime = joOrganization.optLong("createTime");
		likeCount = joOrganization.optInt("likeCount");
		likeFlag = joOrganization.optInt("likeFlag");
		department = joOrganization.optString("department");
		inFlag = joOrganization.optInt("inFlag");
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @return the affiliation
	 */
	public String getAffiliation() {
		return affiliation;
	}
	/**
	 * @return the areacode
	 */
	public String getAreacode() {
		return areacode;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the classes
	 */
	public String getClasses() {
		return classes;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the collegeId
	 */
	public String getCollegeId() {
		return collegeId;
	}

	/**
	 * @return the collegeList
	 */
	public List<SchoolInfo> getCollegeList() {
		return collegeList;
	}

	/**
	 * @return the collegeName
	 */
	public String getCollegeName() {
		return collegeName;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * @return the department
	 */
	public String getDepartment() {
		return department;
	}
	/**
	 * @return the des
	 */
	public String getDes() {
		return des;
	}

	/**
	 * @return the entranceYear
	 */
	public String getEntranceYear() {
		return entranceYear;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @return the inFlag
	 */
	public int getInFlag() {
		return inFlag;
	}
	/**
	 * @return the joinYear
	 */
	public int getJoinYear() {
		return joinYear;
	}
	/**
	 * @return the likeCount
	 */
	public int getLikeCount() {
		return likeCount;
	}
	/**
	 * @return the likeFlag
	 */
	public int getLikeFlag() {
		return likeFlag;
	}

	public String getName() {
		return name;
	}
	/**
	 * @return the qualification
	 */
	public String getQualification() {
		return qualification;
	}
	/**
	 * @return the schoolId
	 */
	public long getSchoolId() {
		return schoolId;
	}

	/**
	 * @return the schoolName
	 */
	public String getSchoolName() {
		return schoolName;
	}

	/**
	 * @return the specialty
	 */
	public String getSpecialty() {
		return specialty;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @return the valid
	 */
	public int getValid() {
		return valid;
	}

	public boolean isChange() {
		return isChange;
	}

	public boolean isNull() {
		return isNull;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param affiliation
	 *            the affiliation to set
	 */
	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	/**
	 * @param areacode
	 *            the areacode to set
	 */
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param classes
	 *            the classes to set
	 */
	public void setClasses(String classes) {
		this.classes = classes;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @param collegeId
	 *            the collegeId to set
	 */
	public void setCollegeId(String collegeId) {
		this.collegeId = collegeId;
	}

	/**
	 * @param collegeList
	 *            the collegeList to set
	 */
	public void setCollegeList(List<SchoolInfo> collegeList) {
		this.collegeList = collegeList;
	}

	/**
	 * @param collegeName
	 *            the collegeName to set
	 */
	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	/**
	 * @param department
	 *            the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * @param des
	 *            the des to set
	 */
	public void setDes(String des) {
		this.des = des;
	}
	/**
	 * @param entranceYear
	 *            the entranceYear to set
	 */
	public void setEntranceYear(String entranceYear) {
		this.entranceYear = entranceYear;
	}
	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @param inFlag
	 *            the inFlag to set
	 */
	public void setInFlag(int inFlag) {
		this.inFlag = inFlag;
	}
	/**
	 * @param joinYear
	 *            the joinYear to set
	 */
	public void setJoinYear(int joinYear) {
		this.joinYear = joinYear;
	}
	/**
	 * @param likeCount
	 *            the likeCount to set
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	/**
	 * @param likeFlag
	 *            the likeFlag to set
	 */
	public void setLikeFlag(int likeFlag) {
		this.likeFlag = likeFlag;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	/**
	 * @param qualification
	 *            the qualification to set
	 */
	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	/**
	 * @param schoolId
	 *            the schoolId to set
	 */
	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	/**
	 * @param schoolName
	 *            the schoolName to set
	 */
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	/**
	 * @param specialty
	 *            the specialty to set
	 */
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param valid
	 *            the valid to set
	 */
	public void setValid(int valid) {
		this.valid = valid;
	}
	/**
	 * @return the ext
	 */
	public String getExt() {
		return ext;
	}
	/**
	 * @param ext the ext to set
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}
}
