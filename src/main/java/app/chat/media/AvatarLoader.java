/*
 * Sets group icons on image views and keeps its own lazily created instance on top of
 * MediaPickHelper. A non-blank icon URL is loaded through ImageLoader. Otherwise a local drawable
 * is used: type-1 groups look theirs up by name and all other groups get the default group icon.
 */
package app.chat.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.constants.AppUrls;
import app.ids.DrawableIds;

import com.calnonia.util.ImageLoader;
import com.calnonia.util.MediaPickHelper;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Avatar/image loading helper and media utilities.
 */
public class AvatarLoader extends MediaPickHelper {

    private static AvatarLoader instance2;

    private final static String cameraDir2 = StoragePaths.getUserDirFor("CAMERA") + File.separator;

    public final String uploadUrl2 = AppUrls.apiHostSlash + "file/upload";
    protected AvatarLoader() {

    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static AvatarLoader getInstance2() {
        if (instance2 == null) {
            instance2 = new AvatarLoader();
        }
        return instance2;
    }

    /**
     * 设置群图标
     * @param groupIcon 群图标地址，为空时使用本地图标
     * @param groupType 群类型，为1时按index使用对应的群类型图标
     * @param index 群类型图标序号
     */
    public static void setGroupIcon(Context context, String groupIcon, int groupType, int index, ImageView imageView){
        if(StringUtil.isBlank(groupIcon)){
            if(groupType==1){
                String name = "icon_group_type_"+index;
                try{
                    // Finds the drawable id by field name, so index 3 reads
                    // DrawableIds.icon_group_type_3. getInt ignores its argument when the field is
                    // static.
                    Field field = DrawableIds.class.getDeclaredField(name);
                    int fid = field.getInt(name);
                    imageView.setImageResource(fid);
                }catch (Exception e){
                    // Any lookup failure, such as an index with no matching field, falls back to
                    // the first group-type icon.
                    imageView.setImageResource(DrawableIds.icon_group_type_1);
                }
            }else{
                Drawable drawable = context.getResources().getDrawable(DrawableIds.icon_group_default);
                imageView.setImageDrawable(drawable);
            }
        }else{
            ImageLoader.getInstance().display(context,imageView,groupIcon);
        }
    }
}
