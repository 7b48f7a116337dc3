// Stand-in for JVerification's result listener: 6000 with the login token, 6002 cancelled, 2016 no mobile data, others failed.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
