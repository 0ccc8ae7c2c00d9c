/*
 * Stand-in for the RefreshRecyclerView library's row holder (cn.lemon.view.adapter.BaseViewHolder), which no
 * registry serves: a support RecyclerView holder that inflates its row layout, lets the subclass find its
 * views in onInitializeView, keeps the bound item and reports row clicks through onItemViewClick.
 */
package cn.lemon.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private T data;

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        onInitializeView();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(data);
            }
        });
    }

    /** Called once the row is inflated, to look up its views. */
    public void onInitializeView() {
    }

    /** Binds an item to the row. */
    public void setData(T data) {
        this.data = data;
    }

    public void onItemViewClick(T data) {
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
