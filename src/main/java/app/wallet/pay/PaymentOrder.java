/*
 * Holds the payment order fields that come back after a top-up request: agent id, token, order id,
 * channel and pay type. Token and channel have setters only in this class, so reads of them must
 * go through the fields.
 */
package app.wallet.pay;

/**
 * 充值下单后服务端返回的支付单：提交给支付 SDK 的代理商号、令牌、订单号、渠道和支付方式
 */
public class PaymentOrder {
    private String agentId;
    private String tokenId;
    private String orderId;
    private String channel;
    private String payType;

    public PaymentOrder() {
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
