package app.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项被点击，传回被点的 ViewHolder（位置由它取）
 */
public interface OnItemClickListener {
    void onItemClick(RecyclerView.ViewHolder holder);
}
