package xhey.com.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.holder.BindingViewHolder;

/**
 * A list whose rows are one data-binding layout (getItemLayoutId). Each row gets its item as the
 * layout's model variable (id 153, as the bindings number it); subclasses add their listeners in
 * bindItem. While the list is empty, a layout from getEmptyLayoutId, if any, stands in one row.
 */
public abstract class BaseBindingAdapter<B extends ViewDataBinding> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The layouts' model variable. */
    private static final int MODEL_VARIABLE = 153;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    protected List<Object> items = new ArrayList<>();

    public BaseBindingAdapter() {
    }

    public BaseBindingAdapter(List<?> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    protected abstract int getItemLayoutId();

    /** No empty row unless a subclass names its layout. */
    protected int getEmptyLayoutId() {
        return 0;
    }

    public List<Object> getItems() {
        return items;
    }

    /** Holds the list itself, as the bindings' setItems hands it: a remove from it shows at the next notify. */
    public void setData(List<?> list) {
        items = list != null ? (List<Object>) list : new ArrayList<>();
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return items.isEmpty() && getEmptyLayoutId() != 0;
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EMPTY) {
            View view = inflater.inflate(getEmptyLayoutId(), parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        B binding = DataBindingUtil.inflate(inflater, getItemLayoutId(), parent, false);
        return new BindingViewHolder<>(binding);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BindingViewHolder) {
            bindItem(((BindingViewHolder<B>) holder).getBinding(), position);
        }
    }

    protected void bindItem(B binding, int position) {
        binding.setVariable(MODEL_VARIABLE, items.get(position));
        binding.executePendingBindings();
    }
}
