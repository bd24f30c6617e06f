/*
 * Launches the picture picker screen and waits for its result under request code 17012. It starts
 * the picker from the fragment when one is given, so the result returns to that fragment, and from
 * the activity otherwise. The maximum number of pictures goes through PathConfig rather than the
 * intent.
 */
package app.chat.media;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calnonia.plugin.widget.view.selectphoto.widget.PicSelectAct;
import com.calnonia.util.PathConfig;
import com.calnonia.util.StoragePaths;

import java.io.File;

/**
 * Selector bridge for picking pictures.
 */
public class PicSelector {

    private static PicSelector instance;
    private final static String cameraDir = StoragePaths.getUserDirFor("CAMERA") + File.separator;

    private int maxCount = 9;
    private  int selectMode = 1;
    private  Boolean showGif=false;
    protected PicSelector() {

    }

    public static PicSelector getInstance() {
        if (instance == null) {
            instance = new PicSelector();
        }
        return instance;
    }
    public void selectPic(Activity act,Fragment fragment,int maxNum,boolean isShowGif) {
        // Passes false for isSend, so this path always sends isShowGif=false to the picker
        // whatever the isShowGif argument says.
        startPicSelect(act,fragment,maxNum,isShowGif,false);
    }
    /**
     * 打开图片选择器，结果通过请求码 17012 返回
     * @param isSend 作为 "isShowGif" 传给选择页
     */
    public void startPicSelect(Activity act,Fragment fragment,int maxNum,boolean isShowGif,boolean isSend){
        // Only records the caller's flag on this singleton; nothing in this method reads it.
        showGif=isShowGif;
        Intent intent = new Intent(act,PicSelectAct.class);
        intent.putExtra("isShowGif",isSend);
        PathConfig.setPageSize(maxNum);
        if(fragment!=null){
            fragment.startActivityForResult(intent, 17012);
        }else{
            act.startActivityForResult(intent, 17012);
        }
    }
    public void selectPicDefault(Activity act,boolean isShowGif){
        // Uses selectMode, which stays 1, as the maximum number of pictures.
        selectPic(act,null,selectMode,isShowGif);
    }
}
