package com.zm.sport_zy.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose subclass names the row layout and binds each bean; initData replaces the
 * rows.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The adapter keeps its own copy. Changes to the list given to initData show only after
     * initData is called again.
     */
    private final List<T> items = new ArrayList<>();

    public abstract int initLayoutId(int viewType);

    public abstract void initViewHolderBean(BaseViewHolder baseViewHolder, int position, T bean);

    /**
     * Null or empty leaves no rows. Every call redraws the whole list, with no per-row change
     * animations.
     */
    public void initData(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent only lets
        // the layout's params resolve.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(initLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Position must be below getItemCount, or get throws.
        initViewHolderBean(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
