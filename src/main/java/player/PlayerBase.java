/*
 * Abstract contract for a playback engine, covering its lifecycle, seeking, position queries and
 * output Surface; callers set the public data source fields directly.
 */
package player;

import android.view.Surface;

/**
 * 播放内核的基类，AndroidPlayer 等实现它
 * dataSourceObjects：[0] 数据源，[1] 是否循环（可选），[2] 请求头 Map（可选）
 */
public abstract class PlayerBase {
    public Object dataSource;
    public Object[] dataSourceObjects;

    public abstract void start();

    public abstract void prepare();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);
}
