/*
 * Represents a paid consultation order read from a JSON object: two party ids, a payment order id,
 * timestamps, a status and a nested extension object. The row methods from SearchLineItem are
 * fixed stubs. Custom writeObject and readObject carry the nested JSONObject through Java
 * serialization as text, because the org.json JSONObject type does not implement Serializable.
 */
package com.calnonia.core.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultRecord extends BaseBean implements SearchLineItem,Serializable {
    private long said;
    private long raid;
    private String payOrderId;
    private JSONObject extJson;
    private long createTime;
    private long receiveTime;
    private long endTime;
    private int status;//订单状态, 0等待接单，1等待专家开始回答，2回答中，3已结束，-1已取消

    public ConsultRecord() {
    }

    /**
     * The wrapped object replaces the argument before any read. The id set here is the field
     * inherited from BaseBean.
     */
    public ConsultRecord(JSONObject json){
        json= NullSafeJsonObject.wrap(json);
        id=json.optLong("id");
        said=json.optLong("said");
        raid=json.optLong("raid");
        payOrderId=json.optString("payOrderId");
        extJson=json.optJSONObject("extJson");
        createTime=json.optLong("createTime");
        receiveTime=json.optLong("receiveTime");
        endTime=json.optLong("endTime");
        status=json.optInt("status");
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public long getRaid() {
        return raid;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getSaid() {
        return said;
    }

    public int getStatus() {
        return status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExtJson(JSONObject extJson) {
        this.extJson = extJson;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setRaid(long raid) {
        this.raid = raid;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSaid(long said) {
        this.said = said;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setHasBottomThickLine(boolean isShow) {

    }

    @Override
    public boolean hasThickBottomLine() {
        return false;
    }

    @Override
    public void setHasBottomThinLine(boolean isShow) {

    }

    @Override
    public boolean hasThinBottomLine() {
        return false;
    }

    @Override
    public int getItemPosition() {
        return 0;
    }

    @Override
    public void setItemPosition(int position) {

    }

    /**
     * Always 0, so this record never reports one of the bridge item codes.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getSearchType() {
        return 0;
    }

    /**
     * The extJson slot is written as null, so the default field data never holds a JSONObject. Its
     * JSON text follows as a separate object after writeFields, and readObject must read these two
     * parts in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("said", said);
        fields.put("raid", raid);
        fields.put("payOrderId", payOrderId);
        fields.put("extJson", (Object) null);
        fields.put("createTime", createTime);
        fields.put("receiveTime", receiveTime);
        fields.put("endTime", endTime);
        fields.put("status", status);
        out.writeFields();
        out.writeObject(extJson == null ? null : extJson.toString());
    }

    /**
     * defaultReadObject fills every field and leaves extJson null. Then the trailing string, if
     * there is one, is parsed back into a JSONObject, and a null marker restores a null extJson.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            Object ext = in.readObject();
            extJson = ext == null ? null : new JSONObject((String) ext);
        } catch (OptionalDataException e) {
            // Older streams carry no trailing extJson text.
        } catch (JSONException e) {
            // Text that no longer parses as JSON is reported as InvalidObjectException, so the
            // caller sees a failed deserialization rather than a JSONException.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
