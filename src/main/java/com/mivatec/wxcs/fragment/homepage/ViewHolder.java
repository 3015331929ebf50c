/*
 * Caches child view lookups on a parent view. A SparseArray keyed by view id is stored as the
 * parent's tag, so findViewById runs only on the first request for each id.
 */
package com.mivatec.wxcs.fragment.homepage;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View view, int id){
        // The parent's tag must be unset or this cache; any other tag object fails the cast.
        SparseArray<View> viewHolder = (SparseArray<View>)view.getTag();
        if(viewHolder == null){
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if(childView == null){
            childView =  view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T)childView;

    }

}
