// Stand-in for cn.wandersnail.commons.base.entity.CheckableItem (the maker's commons library, served by no
// registry): a data item with a checked flag.
package cn.wandersnail.commons.base.entity;

public class CheckableItem<T> {
    private T data;
    private boolean checked;

    public CheckableItem(T data) {
        this(data, false);
    }

    public CheckableItem(T data, boolean checked) {
        this.data = data;
        this.checked = checked;
    }

    public T getData() {
        return data;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
