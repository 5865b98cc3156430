// Stand-in for the Chinaums unified-pay request (com.chinaums.pppay.unify.UnifyPayRequest): the
// pay channel code and the order data the merchant server signed.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {

    private String payChannel;
    private String payData;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }
}
