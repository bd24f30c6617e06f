/*
 * Combines an optional cloud contact and an optional local contact into one contact and answers
 * name, id, type and display queries from them. Most getters take the cloud value when a cloud
 * contact is present, then fall back to the local one, then to a default. getType and the
 * getContactType methods classify the contact by which side exists and by its contact type code,
 * for list labels and icons.
 */
package com.calnonia.core.model;

import java.io.Serializable;
import java.util.List;

import app.resources.DrawableIds;

/**
 * 联系人只做为很基本的信息存在,全局首先只存在云端和本地,并存在对应关联,并提供基础信息.其他更详尽信息分别到云端,或者本地去寻找
 * <li>如果都存在,则为概念上双向好友.但是实际还有可能是黑名单状态</li>
 * <li>如果仅云端,则为很久不联系而删除本地联系人的人.</li>
 * <li>如果仅本地则为单向好友.(不明确是不是有国内或者国外同名的问题)</li>
 * 
 */
public class Contact extends BaseContact implements Serializable {

	private static final long serialVersionUID = 0L;
	// 默认优先云端
	public final static int LOCAL_PRIOR = 1;
	public final static int CLOUD_PRIOR = 2;
	/**
	 * This is a compile-time constant, so every priorMode == CLOUD_PRIOR check below is always
	 * true and LOCAL_PRIOR has no effect on any getter.
	 */
	public final static int priorMode = CLOUD_PRIOR;

	private CloudContact cloudContact;
	private LocalContact localContact;

	/**
	 * 无参构造器只供虚拟数据使用
	 * 
	 */
	public Contact() {
		super();
	}

	/**
	 * 用一个模型来初始化本地和云端的联系人
	 * 
	 * @param cl
	 *            云端通讯录
	 * @param lo
	 *            本地通讯录
	 */
	public Contact(CloudContact cl, LocalContact lo) {
		// At least one side is required, and passing two nulls throws at once. The no-argument
		// constructor and the setters do not enforce this.
		if (cl == null && lo == null) {
			throw new UnsupportedOperationException("无效的联系人初始化方法，需要传入云端或者本地");
		}
		cloudContact = cl;
		localContact = lo;
	}

	@Override
	public long getType() {
		// Returns 2 with both sides, 1 with cloud only and 0 with local only. With neither, as
		// after the no-argument constructor, it throws UnknownError.
		if (localContact != null && cloudContact != null) {
			return 2;
		}
		if (cloudContact != null) {
			return 1;
		}
		if (localContact != null) {
			return 0;
		}
		throw new UnknownError("未知的联系人格式,请检查对象类型");
	}

	public long getTimeBecomeFriend(){
		if (cloudContact!=null){
			return cloudContact.getTimeBecomeFriend();
		}
		return  0;
	}

	@Override
	public long getId() {
		// A local-only contact has no id of its own here and uses the BaseContact id.
		if (cloudContact != null) {
			return cloudContact.getId();
		}
		return super.getId();
	}

	/**
	 * @return 按照优先级先取云端的,再取本地的
	 */
	@Override
	public String getName() {
		// The cloud name is returned whenever a cloud contact exists, even if that name is null or
		// empty. The local name is used only when there is no cloud contact.
		if (cloudContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return cloudContact.getName();
			}
		}
		if (localContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return localContact.getName();
			}
		}
		return super.getName();
	}

	@Override
	public String getMobile() {
		if (cloudContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return cloudContact.getMobile();
			}
		}
		if (localContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return localContact.getMobile();
			}
		}
		return "";
	}

	@Override
	public String getSort_key() {
		if (cloudContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return cloudContact.getSort_key();
			}
		}
		// Unlike the other getters, this branch skips the priorMode check; with the constant set
		// to CLOUD_PRIOR, the result is the same.
		if (localContact != null) {
			return localContact.getSort_key();
		}
		return "";
	}

	@Override
	public char getTopChar() {
		if (cloudContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return cloudContact.getTopChar();
			}
		}
		if (localContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return localContact.getTopChar();
			}
		}
		return '#';
	}

	@Override
	public String getfAlpha() {
		if (cloudContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return cloudContact.getfAlpha();
			}
		}
		if (localContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return localContact.getfAlpha();
			}
		}
		return "";
	}

	@Override
	public List<Reputation> getReputations() {
		if (cloudContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return cloudContact.getReputations();
			}
		}
		if (localContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return localContact.getReputations();
			}
		}
		return null;
	}

	@Override
	public String getLogo() {
		if (cloudContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return cloudContact.getLogo();
			}
		}
		if (localContact != null) {
			if (priorMode == CLOUD_PRIOR) {
				return localContact.getLogo();
			}
		}
		return "";
	}

    @Override
    public int getPersonGender() {
        if (getCloudContact()!=null){
            return getCloudContact().getGender();
        }
        if (getLocalContact()!=null){
            return getLocalContact().getGender();
        }
        return super.getPersonGender();
    }

    /**
     * The blacklist and frequent-contact flags come only from the cloud side, so a local-only
     * contact is never black or often.
     */
    @Override
	public boolean isBlack() {
		if (cloudContact != null) {
			return cloudContact.isBlack();
		}
		return false;
	}

	@Override
	public boolean isOften() {
		if (cloudContact != null) {
			return cloudContact.isOften();
		}
		return false;
	}

	/**
	 * 返回联系人的显示类型,例如添加等等
	 */
	public int getContactTypeIconRes() {
		// The black flag is checked before the type switch, so a black contact shows that icon
		// whatever its type. Types 0 and 4 have their own icons, and every other code, including
		// unknown ones, gets the addable icon.
		BaseContact baseContact = cloudContact != null ? cloudContact : localContact;
		if(null == baseContact){
			return 0;
		}
		if (baseContact.isBlack()) {
			return DrawableIds.contact_type_black;
		}
		switch (baseContact.getContactType()) {
			case 0:
				return DrawableIds.contact_type_invitable;
			case 4:
				return DrawableIds.contact_type_like_each_other;
			case 1:
			case 2:
			case 3:
			default:
				return DrawableIds.contact_type_addable;
		}
	}

	/**
	 * 返回联系人的显示类型,例如 他有我
	 */
	public String getContactTypeStr() {
		BaseContact baseContact = cloudContact != null ? cloudContact : localContact;
		if(null == baseContact){
			return "";
		}
		switch (baseContact.getContactType()) {
			case 1:
				return "没关系";
			case 2:
				return "我有他";
			case 3:
				return "他有我";
			case 4:
				return "互为好友";
			case 0:
				return "本地联系人";
			default:
				return "";
		}
	}

    /**
     * 返回联系人的显示类型,例如 邀请或者添加
     */
    public String getContactTypeStrForLocalList() {
        BaseContact baseContact = cloudContact != null ? cloudContact : localContact;
        if(null == baseContact){
            return "";
        }
        // A friend flag of 1 wins. Otherwise the label depends only on whether the chosen side is
        // the cloud one, compared by reference.
        if(baseContact.getFriendFlag() == 1) return "已添加";
        if(baseContact == cloudContact){
            return "添加";
        }else {
            return "邀请";
        }
    }

	public CloudContact getCloudContact() {
		return cloudContact;
	}

	public void setCloudContact(CloudContact cloudContact) {
		this.cloudContact = cloudContact;
	}

	public LocalContact getLocalContact() {
		return localContact;
	}

	public void setLocalContact(LocalContact localContact) {
		this.localContact = localContact;
	}

	@Override
	public int getContactType() {
		BaseContact baseContact = cloudContact != null ? cloudContact : localContact;
		if(null == baseContact){
			return super.getContactType();
		}
		return baseContact.getContactType();
	}
}
