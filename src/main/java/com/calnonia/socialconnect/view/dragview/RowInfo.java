/*
 * Vertical bounds and image count of one row in the image grid. PublishImgShowLayout keeps one of
 * these per row, in top-to-bottom order, sets each row's top to the previous bottom plus the gap,
 * and uses the last row's bottom as its measured height.
 */
package com.calnonia.socialconnect.view.dragview;

import java.io.Serializable;

/**
 * @ClassName: RowInfo
 * @Description: 记录每行的情况java类
 */
public class RowInfo implements Serializable {
	private static final long serialVersionUID = 0L;
	/** 
     * 顶部 
     */  
    private int top;  
    /** 
     * 底部 
     */  
    private int bottom;  
    /** 
     * 该行图片总数 
     */  
    private int sum;  
  
    public int getBottom() {  
        return bottom;  
    }  
  
    public int getSum() {  
        return sum;  
    }  
  
    public int getTop() {  
        return top;  
    }  
  
    public void setBottom(int bottom) {  
        this.bottom = bottom;  
    }  
  
    public void setSum(int sum) {  
        this.sum = sum;  
    }  
  
    public void setTop(int top) {  
        this.top = top;  
    }  
  
    /**
     * Fills all three fields at once, for callers that already know the row's bounds and count.
     */
    public RowInfo(int top, int bottom, int sum) {
		super();
		this.top = top;
		this.bottom = bottom;
		this.sum = sum;
	}
    
    /**
     * The grid layout uses this constructor and fills the fields through the setters.
     */
    public RowInfo() {
		super();
	}

    @Override  
    public String toString() {  
        return "RowInfo{" +  
                "top=" + top +  
                ", bottom=" + bottom +  
                ", sum=" + sum +  
                '}';  
    }
}
