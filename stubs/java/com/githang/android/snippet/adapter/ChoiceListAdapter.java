// Stand-in for the android-snippet library's list adapter whose rows follow the ListView's choice state.
package com.githang.android.snippet.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.List;

public class ChoiceListAdapter<T, V extends View> extends BaseAdapter {

    private List<T> data;
    private final ItemCreator<T, V> creator;

    public ChoiceListAdapter(List<T> data, ItemCreator<T, V> creator) {
        this.data = data;
        this.creator = creator;
    }

    public void updateData(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder = convertView == null ? creator.createHolder(position, parent) : (V) convertView;
        creator.bindData(position, holder, getItem(position));
        return holder;
    }

    /**
     * A row holding the inflated item view: it keeps the views found by id and, being Checkable,
     * passes the ListView's checked state to the view set with {@link #setChoiceId(int)}.
     */
    public static class DefaultChoiceView extends FrameLayout implements Checkable {

        private final View root;
        private final SparseArray<View> views = new SparseArray<>();
        private int choiceId;
        private boolean checked;

        public DefaultChoiceView(Context context, View root) {
            super(context);
            this.root = root;
            addView(root);
        }

        public void hold(int id) {
            views.put(id, root.findViewById(id));
        }

        public View get(int id) {
            return views.get(id);
        }

        public void setChoiceId(int choiceId) {
            this.choiceId = choiceId;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            View choice = views.get(choiceId);
            if (choice instanceof Checkable) {
                ((Checkable) choice).setChecked(checked);
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
