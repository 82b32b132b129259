/*
 * Editable list of key/value remark pairs backed by a list of RemarkersBean. Each row has two
 * EditTexts whose TextWatchers write edits straight back into the bean at the row position stored
 * in the EditText's tag. Each row also has a delete icon that removes that row as long as more
 * than one remains. Callers read the edited list back through getData, and refreshUi swaps the
 * list and redraws.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.model.RemarkersBean;

import java.util.List;

public class RemarksAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    private Context context;
    private List<RemarkersBean> data;
    private String TAG="tag";

    public RemarksAdapter(Context context, List<RemarkersBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (data!=null){
            return data.size();
        }
        return 0;
    }

    public void refreshUi(List<RemarkersBean> data){
        this.data=data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currView=convertView;
        ViewHolder holder=null;
        if (currView ==null){
            currView = layoutInflater.inflate(R.layout.item_remarks_info,parent,false);
            holder=new ViewHolder(currView);
            currView.setTag(holder);
            // The tag carries the current row index. The watcher reads it at edit time, so a
            // recycled view writes into whichever bean it currently shows.
            holder.et_remarks_key.setTag(position);
            // Watchers are added only on first inflation; adding them again on reuse would stack
            // several watchers on one EditText.
            holder.et_remarks_key.addTextChangedListener(new RemarkTextWatcher(holder,"1"));
            holder.et_remarks_value.setTag(position);
            holder.et_remarks_value.addTextChangedListener(new RemarkTextWatcher(holder,"2"));
        }else {
            holder= (ViewHolder) currView.getTag();
            // Reused rows only update the tags and keep their existing watchers.
            holder.et_remarks_key.setTag(position);
            holder.et_remarks_value.setTag(position);
        }

        RemarkersBean remarkersBean=data.get(position);
        // setText fires afterTextChanged, which writes the same value back into the bean. Because
        // the tags were updated just before, that write lands on the bean for this position.
        holder.et_remarks_key.setText(remarkersBean.getBzdBZkey());
        holder.et_remarks_value.setText(remarkersBean.getBzdBZtext());
        // The listener is replaced on every bind and captures this bind's position.
        holder.iv_remarks_delete.setOnClickListener(v -> {
            // At least one row is always kept. With two rows, one delete leaves one row; deleting
            // the last row only shows a toast.
            if (data.size()>1){
                data.remove(position);
                notifyDataSetChanged();
            }else {
                Toast.makeText(context,"至少保留一条记录",Toast.LENGTH_SHORT).show();
            }
        });
        return currView;
    }
    class RemarkTextWatcher implements TextWatcher {
        private ViewHolder mHolder;
        /**
         * "1" selects the key field; any other value selects the text field.
         */
        private String flag="";
        public RemarkTextWatcher(ViewHolder holder,String flag) {
            this.mHolder=holder;
            this.flag=flag;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Branches on flag so that one watcher class serves both EditTexts.
            if ("1".equals(flag)){
                int position=(int)mHolder.et_remarks_key.getTag();
                data.get(position).setBzdBZkey(s.toString());
            }else {
                int position=(int)mHolder.et_remarks_value.getTag();
                data.get(position).setBzdBZtext(s.toString());
            }
        }
    }
    class ViewHolder {
        ImageView iv_remarks_delete;
        EditText et_remarks_key;
        EditText et_remarks_value;

        public ViewHolder(View currView) {
            this.iv_remarks_delete=currView.findViewById(R.id.iv_remarks_delete);
            this.et_remarks_key=currView.findViewById(R.id.et_remarks_key);
            this.et_remarks_value=currView.findViewById(R.id.et_remarks_value);
        }
    }

     /**
      * Returns the live list, including every edit the watchers have written into it.
      */
     public List<RemarkersBean> getData() {
         Log.e(TAG, "getData: "+data.toString() );
        return data;
    }
}
