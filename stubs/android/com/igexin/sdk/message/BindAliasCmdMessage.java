// Stand-in for the Getui push SDK's bind-alias result (com.igexin.sdk.message.BindAliasCmdMessage),
// action 10010; code "0" is success.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {

    private final String code;

    public BindAliasCmdMessage(String code) {
        super(10010);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
