/*
 * Shows named entries and stores each row's code and a combined status string as view tags, for
 * other code to read back from the views. mData (names), mCode (codes), edits and tCodes are
 * parallel lists indexed by position. isSelected maps positions to false. It is rebuilt at
 * construction and on refreshUI, and exposed through a getter and setter, but the adapter itself
 * never reads it.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallato.preservepatrol.R;

import java.util.HashMap;
import java.util.List;

public class TileManageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mData;
    private List<String> mCode;
    private List<String> edits;
    private List<String> tCodes;

    /**
     * Keys are row positions.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public TileManageAdapter(Context context, List<String> stringList, List<String> codeList, List<String> tCodes, List<String> edits){
        mContext = context;
        this.mData = stringList;
        this.mCode = codeList;
        this.tCodes = tCodes;
        this.edits = edits;
        mInflater = LayoutInflater.from(mContext);
        initSelection();
    }

    /**
     * Only keys 0 to size-1 are overwritten, so keys left over from a longer earlier list remain
     * in the map.
     */
    public void initSelection(){
        if(mData != null) {
            for (int i=0; i<mData.size(); i++) {
                getIsSelected().put(i,false);
            }
        }
    }

    @Override
    public int getCount() {
        if(mData == null){
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View mView = convertView;
        if(mView == null){
            holder = new Holder();
            mView = mInflater.inflate(R.layout.item_border_manage,parent,false);
            mView.setTag(holder);
            holder.borderTextView = mView.findViewById(R.id.tv_border_name);
            holder.borderBox = mView.findViewById(R.id.cb_border_choose);
            holder.tv_border_status=mView.findViewById(R.id.tv_border_status);
        }else {
            holder = (Holder) mView.getTag();
        }

        // The literal "null" becomes the tag when no code list is given; for example, an empty
        // mCode tags every row "null".
        String code = "null";
        // The checkbox is hidden on every bind in this adapter.
        holder.borderBox.setVisibility(View.INVISIBLE);
        // A non-empty mCode must have an entry for each position shown.
        if(mCode != null && mCode.size() > 0){
            code = mCode.get(position);
        }
        holder.borderTextView.setText(mData.get(position));
        holder.borderTextView.setTag(code);

        try {
            if (edits!=null&&tCodes!=null){
                // The tag has the form edit;tCode. For example, edits.get(2) "x" with
                // tCodes.get(2) "y" gives "x;y". If either list is shorter, the exception is
                // caught and a recycled view keeps its previous tag.
                holder.tv_border_status.setTag(edits.get(position)+";"+tCodes.get(position));
            }else {
                holder.tv_border_status.setTag("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    class Holder{
        TextView borderTextView;
        CheckBox borderBox;
        TextView tv_border_status;
    }

    public  void  refreshUI(List<String> datas,List<String> codes,List<String> tCodes,List<String> edits){
        this.mData = datas;
        this.mCode = codes;
        this.tCodes = tCodes;
        this.edits = edits;
        // Resets the selection flags for the new list before the redraw.
        initSelection();
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map wholesale; the next initSelection writes into the new map.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
