/*
 * Immutable wallet record read once from JSON; a null object is treated as empty, so the opt
 * getters turn missing fields into empty strings and a zero amount.
 */
package records;

import org.json.JSONObject;

/**
 * 钱包交易记录：摘要、时间、金额（最小单位的整数）、单位
 */
public class TransactionRecord {

    private final String subject;
    private final String createTime;
    private final int amount;
    private final String unit;

    public TransactionRecord(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        subject = json.optString("subject");
        createTime = json.optString("createTime");
        amount = json.optInt("amount");
        unit = json.optString("unit");
    }

    public String getSubject() {
        return subject;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
