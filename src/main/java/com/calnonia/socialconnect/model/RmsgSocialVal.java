/*
 * Holds one relation-message record parsed from JSON and exposes it to list and search views
 * through ListItem and SearchLineItem. The constructor copies the scalar fields, builds two
 * CloudContact and two RmsgRelationJson members, then splits the optional "ext" object into two
 * fixed scores plus a list of every remaining key. After that it is a plain mutable bean, apart
 * from the pair of bottom-line flags that list code reads and writes.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ListItem;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.SearchLineItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RmsgSocialVal extends BaseBean implements ListItem,SearchLineItem,Serializable {

	private static final long serialVersionUID = 0L;
	private long aid;
    private long oppAid;
    private long beOppAid;
    private int depth;
    private int addRelationScore;
    private long createTime;
    private int type;
    private CloudContact beOppPerson;//被操作的人
    private CloudContact oppPerson;
	private RmsgRelationJson oppRelationJson;
    private RmsgRelationJson beOppRelationJson;
    private int extRelationScore;
    private int extAddRelationScore;
	/**
	 * Created with the object, so the constructor appends to an empty list. The getter hands out
	 * this live list, and setExtKVList replaces it outright.
	 */
	private List<RmsgKeyVal> extKVList = new ArrayList<RmsgKeyVal>();
    /**
     * Thin-line flag, false by default. hasThinBottomLine and isHasBottomLine both read it, and
     * setHasBottomLine and setHasBottomThinLine both write it.
     */
    private boolean hasBottomLine = false;
    /**
     * Thick-line flag, true by default, so a new item reports a thick bottom line until
     * setHasBottomThickLine(false) is called.
     */
    private boolean hasBottomThickLine = true;

    public RmsgSocialVal(JSONObject jsonobj) {
        try {
            JSONObject json = NullSafeJsonObject.wrap(jsonobj);
            this.id = json.optLong("id");
            this.aid = json.optLong("aid");
            this.oppAid = json.optLong("oppAid");
            this.beOppAid = json.optLong("beOppAid");
            this.depth = json.optInt("depth");
            this.addRelationScore = json.optInt("addRelationScore");
            this.createTime = json.optLong("createTime");
            this.type = json.optInt("type");
            this.beOppPerson = CloudContact.toCloudContact(json, "beOppPerson");
            this.oppPerson = CloudContact.toCloudContact(json, "oppPerson");
            // Each relation object is built only when its key is present, so its getter may return
            // null. A JSONException from getJSONObject, such as for a present key whose value is
            // not an object, jumps to the catch and leaves this field and every later one at its
            // default.
            if(json.has("oppRelationJson")){
                this.oppRelationJson = new RmsgRelationJson(json.getJSONObject("oppRelationJson"));
            }
            if(json.has("beOppRelationJson")){
                this.beOppRelationJson = new RmsgRelationJson(json.getJSONObject("beOppRelationJson"));
            }

            // An absent or non-object "ext" leaves both ext scores at 0 and extKVList empty.
            if (json.optJSONObject("ext") != null) {
                JSONObject objExt = json.optJSONObject("ext");
                // These keys already have their own fields, and the loop skips them so they are
                // not duplicated in extKVList.
                List<String> coreKeys = Arrays.asList("relationScore", "addRelationScore");

				this.extRelationScore = objExt.optInt("relationScore");
				this.extAddRelationScore = objExt.optInt("addRelationScore");

                // Every other key becomes an RmsgKeyVal, in the order objExt.keys() yields them.
                // Its value is read with optInt, which gives 0 for a value that cannot be read as
                // a number. Example: ext {"relationScore":5,"addRelationScore":2,"visits":3} gives
                // extRelationScore 5, extAddRelationScore 2, and an extKVList holding only
                // visits=3.
                Iterator<String> iter = objExt.keys();
                while ( iter.hasNext()){
                    String key = iter.next();
                    if(coreKeys != null &&coreKeys.contains(key))
                        continue;
                    RmsgKeyVal keyVal = new RmsgKeyVal(key,objExt.optInt(key));
                    extKVList.add(keyVal);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public int getSearchType() {
		return 0;
	}

	public int getAddRelationScore() {
		return addRelationScore;
	}

	public long getAid() {
		return aid;
	}

	public long getBeOppAid() {
		return beOppAid;
	}

	public CloudContact getBeOppPerson() {
		return beOppPerson;
	}

	public RmsgRelationJson getBeOppRelationJson() {
		return beOppRelationJson;
	}

	public long getCreateTime() {
		return createTime;
	}
	public int getDepth() {
		return depth;
	}

	public int getExtAddRelationScore() {
		return extAddRelationScore;
	}

	public List<RmsgKeyVal> getExtKVList() {
		return extKVList;
	}

	public int getExtRelationScore() {
		return extRelationScore;
	}

	/**
	 * Position is not stored because setItemPosition discards its argument, so this is 0 for every
	 * instance, as is getItemType below.
	 */
	@Override
    public int getItemPosition() {
        return 0;
    }
    @Override
    public int getItemType() {
        return 0;
    }
	public long getOppAid() {
		return oppAid;
	}

	public CloudContact getOppPerson() {
		return oppPerson;
	}

	public RmsgRelationJson getOppRelationJson() {
		return oppRelationJson;
	}

	public int getType() {
		return type;
	}

	@Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }

    @Override
    public boolean hasThinBottomLine() {
        return hasBottomLine;
    }

    public boolean isHasBottomLine() {
        return hasBottomLine;
    }

    public boolean isHasBottomThickLine() {
        return hasBottomThickLine;
    }

    @Override
    public void setItemPosition(int position) {
        	
    }
	public void setAddRelationScore(int addRelationScore) {
		this.addRelationScore = addRelationScore;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setBeOppAid(long beOppAid) {
		this.beOppAid = beOppAid;
	}

	public void setBeOppPerson(CloudContact beOppPerson) {
		this.beOppPerson = beOppPerson;
	}

	public void setBeOppRelationJson(RmsgRelationJson beOppRelationJson) {
		this.beOppRelationJson = beOppRelationJson;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setExtAddRelationScore(int extAddRelationScore) {
		this.extAddRelationScore = extAddRelationScore;
	}

	public void setExtKVList(List<RmsgKeyVal> extKVList) {
		this.extKVList = extKVList;
	}

	public void setExtRelationScore(int extRelationScore) {
		this.extRelationScore = extRelationScore;
	}

	public void setHasBottomLine(boolean hasBottomLine) {
        this.hasBottomLine = hasBottomLine;
    }

    /**
     * Despite the parameter name, this writes the thick-line flag, not hasBottomLine.
     */
    @Override
    public void setHasBottomThickLine(boolean hasBottomLine) {
        this.hasBottomThickLine = hasBottomLine;
    }

    @Override
    public void setHasBottomThinLine(boolean hasBottomLine) {
        this.hasBottomLine = hasBottomLine;
    }

	public void setOppAid(long oppAid) {
		this.oppAid = oppAid;
	}

	public void setOppPerson(CloudContact oppPerson) {
		this.oppPerson = oppPerson;
	}

	public void setOppRelationJson(RmsgRelationJson oppRelationJson) {
		this.oppRelationJson = oppRelationJson;
	}

	public void setType(int type) {
		this.type = type;
	}
}
