// Stand-in for the android-snippet library's row factory of ChoiceListAdapter.
package com.githang.android.snippet.adapter;

import android.view.ViewGroup;

public interface ItemCreator<T, H> {

    H createHolder(int position, ViewGroup parent);

    void bindData(int position, H holder, T item);
}
