/*
 * Callbacks invoked with the ViewHolder of the grid item whose check box or image was tapped.
 */
package listeners;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 图片网格里一项的点击：勾选框和图片本身
 */
public interface ImageItemListener {

    void onCheckClicked(RecyclerView.ViewHolder holder);

    void onItemClicked(RecyclerView.ViewHolder holder);
}
