/*
 * Adapter that shows School rows in a ListView. It works on the caller's own list, which setItems
 * clears and refills in place. Each row view is inflated once and then reused: a ViewHolder kept
 * in the view's tag caches its child views. Each row shows the school name, two address fields and
 * a background picked from the name.
 */
package com.zalvidex.meals4students;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter1 extends BaseAdapter {
    private Context mContext = null;
    private int mLayout;
    private List<School> mItemList;
    private LayoutInflater mInflater;

    public ListViewAdapter1(Context mContext, int mLayout, ArrayList<School> mItemList) {
        this.mContext = mContext;
        this.mLayout = mLayout;
        // The caller's list is kept by reference, so changes made through setItems are visible to
        // the caller and the other way round.
        this.mItemList = mItemList;
        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return mItemList.get(i);
    }

    @Override
    public long getItemId(int i){return 0;}

    /**
     * Replaces the contents but not the list object, and does not redraw. The caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(ArrayList<School> list){
        mItemList.clear();
        mItemList.addAll(list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // A null view means there is nothing to recycle. The row is inflated and its holder is
        // attached as the tag, so later recycled views skip findViewById.
        if(view==null) {
            view = mInflater.inflate(mLayout,viewGroup,false);

            holder = new ViewHolder();
            holder.txtView1 = view.findViewById(R.id.school_nm);
            holder.txtView2 = view.findViewById(R.id.school_loc);
            holder.layout = view.findViewById(R.id.layout_tag);

            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }

        int drawableId;
        // The first substring that matches picks the background, checked in order rect11 then
        // rect12. A name matching neither gets rect13.
        if(mItemList.get(i).SCHUL_NM.contains("초등학교"))
            drawableId = R.drawable.rect11;
        else if(mItemList.get(i).SCHUL_NM.contains("중학교"))
            drawableId = R.drawable.rect12;
            else
            drawableId = R.drawable.rect13;

        holder.txtView1.setText(mItemList.get(i).SCHUL_NM);
        // The two address fields are joined with a single space.
        holder.txtView2.setText(mItemList.get(i).ORG_RDNZC+" "+mItemList.get(i).ORG_RDNMA);
        holder.layout.setBackgroundResource(drawableId);

        return view;
    }

    private class ViewHolder {
        TextView txtView1;
        TextView txtView2;
        LinearLayout layout;
    }
}
