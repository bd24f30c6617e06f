/*
 * Base for HTTP transports. It holds shared parameter keys and broadcast action names, and static
 * helpers that map status codes to user messages and broadcast errors. handleResponse checks a
 * response body for the token-timeout code and, on a match, broadcasts actionTokenTimeout with the
 * apiCode. Subclasses supply the async and blocking get, post and upload calls.
 */
package http;

import android.content.Intent;

import com.calnonia.util.AppRouter;
import com.calnonia.util.StringUtil;

import account.AccountManager;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpClient {

  public  static String keyApiCode = "apiCode";
  public  static String keyAccountId = "accountId";
  public  static String keyIsRelease = "isRelease";
  public  static String keyVn = "vn";
  public  static String keyClientVersion = "clientVersion";
  public  static String keyClientType = "clientType";

  /**
   * Compared by exact equality against the code found in a response body.
   */
  public  static long tokenTimeoutCode = -2004;
   public  static String actionTokenTimeout = "com.calnonia.action.token.timeout";
    public  static String actionErrorCode = "com.calnonia.action.error.code";


  /**
   * Returns a user-facing message for the listed HTTP status codes. Any other code, including 200,
   * gives an empty string.
   */
  public static final String getErrorMessage(String url, int errorCode){
      String msg="";
          switch(errorCode){
              case 400:
                  msg ="擦嘞！出错了！";
                  break;
              case 401:
              case 403:
                  msg ="介个~你没权限啊！";
                  break;
              case 402:msg ="亲，需要付费哦！";break;
              case 404:msg ="擦嘞！，页面不见了！";break;
              case 407:msg ="亲，需要使用代理认证哦！";break;
              case 415:msg ="暂不支持的你的文件格式！";break;
              case 500:msg ="哎呀~服务器出错了！";break;
              case 501:msg ="暂不支持你使用的工具！";break;
              case 502:msg ="哎呀，服务器走神了！";break;
              case 503:msg ="服务器繁忙，请稍后再试！";break;
              default:
          }
          return  msg;
  }

   /**
    * Sends actionErrorCode with the "code" and "url" extras through AppRouter, passing the
    * AccountManager instance.
    */
   public  static final void broadcastError(String url, int errorCode){
     Intent it =new Intent(actionErrorCode);
     it.putExtra("code",errorCode);
     it.putExtra("url", url);
     AppRouter.sendLxBroadcast(AccountManager.getInstance(),it);
   }

    //接口返回登录超时码时发送广播
    private static final void broadcastTokenTimeout(long code, String apiCode){
            // Only an exact -2004 sends the broadcast; any other code does nothing.
            if(code == tokenTimeoutCode) {
                    Intent it =new Intent(actionTokenTimeout);
                    it.putExtra("apiCode",apiCode);
                    AppRouter.sendLxBroadcast(AccountManager.getInstance(),it);
            }
    }


    /**
     * A trimmed body starting with "{" is parsed as JSON, and its "code" field is read with
     * optLong, which yields 0 for a non-number. Any other body that does not start with "[" is
     * parsed as a bare long, so "-2004" triggers the timeout broadcast. Arrays are ignored,
     * non-numeric text is silently dropped, and blank bodies are skipped.
     */
    public static final  void  handleResponse(String response, String apiCode){
             try {
                 if(StringUtil.isNotBlank(response)){
                     response =response.trim();
                     if(response.startsWith("{")){
                         try{
                             JSONObject body =new JSONObject(response);
                             if(body.has("code")) {
                                 long code = body.optLong("code");
                                 broadcastTokenTimeout(code,apiCode);
                             }
                         }catch(JSONException e){
                             e.printStackTrace();
                         }
                     }else if(!response.startsWith("[")){
                         try {
                             long code = Long.parseLong(response);
                             broadcastTokenTimeout(code,apiCode);
                         }catch (NumberFormatException e){
                         }
                     }
                 }
             }catch(Exception e){
                 e.printStackTrace();
             }
     }

    /**
     * Async methods report through callback. The Sync forms return the body text.
     */
    public  abstract void get(String url, RequestParams2 requestParams, HttpCallback callback);

    public  abstract void post(String url, RequestParams2 requestParams, HttpCallback callback);

    public  abstract String getSync(String url, RequestParams2 requestParams);

    public  abstract String postSync(String url, RequestParams2 requestParams);

    public  abstract String postJsonSync(String url, Map headers, String jsonStr);

    public abstract String getWithParams(String url, Map<String, String> params, String tag);

    public  abstract void upload(String url, String filePath, HttpCallback callback, Object... tag);

    public  abstract String uploadSync(String url, String filePath, Object... tag) throws IOException;

}
