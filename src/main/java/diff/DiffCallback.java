package diff;

import androidx.recyclerview.widget.DiffUtil;

import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import java.util.List;

/**
 * 朋友圈动态列表的差异比较：同一 id 视为同一项，关注状态相同视为内容未变
 */
public class DiffCallback extends DiffUtil.Callback {
    private final List<VirtualHomePostInfo> oldList;
    private final List<VirtualHomePostInfo> newList;

    public DiffCallback(List<VirtualHomePostInfo> oldList, List<VirtualHomePostInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getFollowFlag() == newList.get(newItemPosition).getFollowFlag();
    }
}
