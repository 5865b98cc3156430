// Stand-in for the private debugger module's record of one request (im.ashen1.debugger2.CSNetworkEntity),
// sent to the companion debugger app by CSDebuggerHelper.sendRequestData.
package im.ashen1.debugger2;

public class CSNetworkEntity {

    private String pkgName;
    private String scheme;
    private String hostNPort;
    private String path;
    private String params;
    private String method;
    private String type;
    private String reqHeader;
    private String reqBody;
    private String respHttpCode;
    private String respHeader;
    private String respBody;
    private long respTime;
    private long createTime;

    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public String getHostNPort() { return hostNPort; }
    public void setHostNPort(String hostNPort) { this.hostNPort = hostNPort; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getParams() { return params; }
    public void setParams(String params) { this.params = params; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getReqHeader() { return reqHeader; }
    public void setReqHeader(String reqHeader) { this.reqHeader = reqHeader; }
    public String getReqBody() { return reqBody; }
    public void setReqBody(String reqBody) { this.reqBody = reqBody; }
    public String getRespHttpCode() { return respHttpCode; }
    public void setRespHttpCode(String respHttpCode) { this.respHttpCode = respHttpCode; }
    public String getRespHeader() { return respHeader; }
    public void setRespHeader(String respHeader) { this.respHeader = respHeader; }
    public String getRespBody() { return respBody; }
    public void setRespBody(String respBody) { this.respBody = respBody; }
    public long getRespTime() { return respTime; }
    public void setRespTime(long respTime) { this.respTime = respTime; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
