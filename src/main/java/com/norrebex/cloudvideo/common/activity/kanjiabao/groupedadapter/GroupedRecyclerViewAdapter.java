/*
 * Each group takes 1 + its child count positions, with the header first. getItemCount and
 * getPositionInGroup both walk the groups from the start and ask the subclass for counts, so each
 * position lookup costs one pass over the groups. getItemViewType picks the row type from the
 * mapped child index. onCreateViewHolder inflates the subclass's layout for that type, and
 * onBindViewHolder maps the position again, sets the click listener and hands off to the
 * subclass's bind method.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.groupedadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter of a list in groups: each group is a header row followed by its child
 * rows. Subclasses give the counts, the two row layouts and the binding; clicks on a header or a
 * child go to their listeners with the group (and child) position.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Only these two view types exist, and each gets one layout from the subclass, so all headers
     * share one layout and all children share another.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CHILD = 2;

    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildClickListener mOnChildClickListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract int getHeaderLayout();

    public abstract int getChildLayout();

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // One slot is added per header; e.g. groups of 2 and 0 children give (1+2)+(1+0) = 4
        // positions.
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + getChildrenCount(i);
        }
        return count;
    }

    /** {group, child} of an adapter position; child is -1 for the group's header. */
    private int[] getPositionInGroup(int position) {
        // start is the first adapter position of group i; with groups of 2 and 0 children,
        // position 0 gives {0,-1}, position 2 gives {0,1} (2-0-1) and position 3 gives {1,-1}.
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            int size = 1 + getChildrenCount(i);
            if (position < start + size) {
                return new int[]{i, position - start - 1};
            }
            start += size;
        }
        // A position at or past the item count, e.g. 4 above, ends here, and its child index of -1
        // reads as a header in getItemViewType.
        return new int[]{-1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        return getPositionInGroup(position)[1] < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout() : getChildLayout();
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int[] groupChild = getPositionInGroup(position);
        final int groupPosition = groupChild[0];
        final int childPosition = groupChild[1];
        // A listener is set on every bind because holders are recycled across rows of other
        // groups; the closure keeps the positions mapped at this bind.
        if (childPosition < 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener set after binding still gets
                    // clicks, and with none set the click is ignored.
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, groupPosition);
                    }
                }
            });
            onBindHeaderViewHolder(holder, groupPosition);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChildClickListener != null) {
                        mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, groupPosition, childPosition);
                    }
                }
            });
            onBindChildViewHolder(holder, groupPosition, childPosition);
        }
    }
}
