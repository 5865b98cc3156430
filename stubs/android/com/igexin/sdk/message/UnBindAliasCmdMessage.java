// Stand-in for the Getui push SDK's unbind-alias result (com.igexin.sdk.message.UnBindAliasCmdMessage),
// action 10011; code "0" is success.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {

    private final String code;

    public UnBindAliasCmdMessage(String code) {
        super(10011);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
