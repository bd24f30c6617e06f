/*
 * Holds divider settings for a RecyclerView: a pixel thickness starting at
 * DividerHelper.dp2px(1.0F), a color or ColorProvider, and flags for whether the first and last
 * items get a divider. The settings are set through chained setters that return this and are read
 * back through getters. getDrawable builds a ColorDrawable from the stored color on its first call
 * and caches it, so a setColor after that first call no longer changes the returned drawable.
 */
package ui.divider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.littlejerk.rvdivider.DividerHelper;

/**
 * RecyclerView 分割线
 */
public final class DividerBuilder extends Divider.Builder{

    //原始宽度、高度
    private int size=DividerHelper.dp2px(1.0F);

    //分割线的颜色
    private Drawable drawable;
    /**
     * Stays 0 until setColor or setColorRes runs; as an Android ARGB int, 0 is fully transparent.
     */
    private int color;
    private ColorProvider colorProvider;

    //分割线的显示条件
    private boolean showFirst=false;
    private boolean showLast=false;

    private boolean showLeft=false;
    private boolean showRight=false;
    private int offsetLeft=0;
    private int offsetRight=0;
    private int offsetTop=0;
    private int offsetBottom=0;


    public Drawable getDrawable(){
        if(drawable==null){
            drawable=new ColorDrawable(color);
        }
        return drawable;
    }


    public DividerMarker getDividerProvider(){
        return null;
    }


    public int getOffsetLeft(){
        return offsetLeft;
    }

    public int getOffsetRight(){
        return offsetRight;
    }

    public int getSize() {
        return size;
    }

    public boolean isShowLeft() {
        return showLeft;
    }

    public boolean isShowRight() {
        return showRight;
    }

    public ColorProvider getColorProvider() {
        return colorProvider;
    }

    public boolean isShowLast() {
        return showLast;
    }

    public boolean isShowFirst() {
        return showFirst;
    }

    public DividerBuilder(Context context) {
        super(context);
    }


    public DividerBuilder setColor(int color){
        this.color=color;
        return this;
    }

    /**
     * Resolves the resource id to an ARGB int through ContextCompat, using the context passed to
     * the constructor and held by Divider.Builder, so it needs a non-null context.
     */
    public DividerBuilder setColorRes(int colorRes){
        setColor(ContextCompat.getColor(context,colorRes));
        return this;
    }
    public DividerBuilder setColorProvider(ColorProvider colorProvider){
        this.colorProvider=colorProvider;
        return this;
    }

    /**
     * 恢复分割线
     * 分割线默认首项和最后一项不显示分割线
     */
    public DividerBuilder showFirst(boolean showFirst){
        this.showFirst=showFirst;
        return this;
    }

    public DividerBuilder setShowLast(boolean showLast){
        this.showLast=showLast;
        return this;
    }

    /**
     * 传入值经 DividerHelper.applyDimension(size, 1) 换算后截断为 int，小数部分丢弃。
     */
    public DividerBuilder setSize(float size){
        this.size=(int)DividerHelper.applyDimension(size,1);
        return this;
    }


    public interface DividerMarker {}

    /**
     * Supplies an array of colors; this builder only stores the provider and returns it from
     * getColorProvider.
     */
    public interface ColorProvider{
        int[] getColors();
    }
}
