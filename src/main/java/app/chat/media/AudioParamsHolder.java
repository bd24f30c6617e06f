/*
 * Holds the single speech recognizer and sets it up on first use. init2 registers the SDK utility
 * with the app id, creates the recognizer and applies the default parameters, and its initialized
 * guard lets this succeed at most once. getRecognizer triggers init2 with the account manager as
 * context when no recognizer exists yet.
 */
package app.chat.media;

import android.content.Context;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import account.AccountManager;
import app.logging.Logger;

public class AudioParamsHolder {
    private static AudioParamsHolder instance = new AudioParamsHolder();
    
    /**
     * Set only after both the utility and the recognizer are created, so an exception leaves it
     * false and the next init2 tries again.
     */
    private boolean initialized = false;
    private SpeechRecognizer recognizer;
    
    private AudioParamsHolder() {}
    
    public static AudioParamsHolder getInstance() {
        return instance;
    }
    
    private void createRecognizer(Context context) {
        recognizer = SpeechRecognizer.createRecognizer(context,new InitListener() {
            @Override
            public void onInit(int code) {
                Logger.debug("test","SpeechRecognizer init() code = " + code);
                // An init failure is only logged; the recognizer object is still kept and
                // returned.
                if (code != 0) {
                    Logger.errorTagged("test","讯飞语音 初始化失败，错误码：" + code);
                }

            }
        });
        setRecognizerParams(recognizer);
    }
    
    /**
     * If init2 throws, the exception is printed and null is returned, and the next call tries
     * again.
     */
    public SpeechRecognizer getRecognizer() {
        if(recognizer==null){
        	init2(AccountManager.getInstance());
        }
        return recognizer;
    }
    
    public void init2(Context context){
    	try {
            if (!initialized) {
                SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
                createRecognizer(context);
                initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Parameters are reset first, so calling this again drops any values set earlier on this
     * recognizer.
     */
    public void setRecognizerParams(SpeechRecognizer recognizer) {
    	Setting.setShowLog(false);
    	
        // 清空参数
        recognizer.setParameter("params", null);
        // 设置听写引擎
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");
        // 设置语言
        recognizer.setParameter("language", "zh_cn");
         
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "1");
         
        // 设置语音后端点
        recognizer.setParameter("vad_eos", "3000");
        // 设置语音前端点
        recognizer.setParameter("vad_bos", "4000");
          
        // 设置音频格式与保存路径
        recognizer.setParameter("audio_format","pcm");
        // The save path is fixed, so every recognition writes to the same file.
        recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
        recognizer.setParameter("asr_dwa","0");
    }

}
