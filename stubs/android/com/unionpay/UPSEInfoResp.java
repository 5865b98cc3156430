// Stand-in for the UnionPay SDK's result codes (com.unionpay.UPSEInfoResp); only
// src/main/java/com/unionpay/b/h.java reads it.
package com.unionpay;

public class UPSEInfoResp {

    public static final String ERROR_TIMEOUT = "timeout";
}
