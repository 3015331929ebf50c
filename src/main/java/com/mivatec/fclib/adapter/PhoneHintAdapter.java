/*
 * Supplies phone-number suggestions to an AutoCompleteTextView from a stored '#'-joined record.
 * setPhones holds the full candidate array. The inner filter copies the entries that contain the
 * typed text into resultPhones, and getCount, getItem and getView read only that filtered list.
 * Each row shows the number split into 3-4-4 groups with a delete icon. Deleting rewrites the
 * stored record, reloads the candidates from it and runs the filter again on the view's current
 * text.
 */
package com.mivatec.fclib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneHintAdapter extends BaseAdapter implements Filterable {


    private Context    context;
    private AutoCompleteTextView autoCompleteTextView;
    /**
     * Full candidate set searched by the filter; it starts empty, so filtering before setPhones
     * finds no matches.
     */
    private String[] phones         = new String[0];
    /**
     * Filtered subset that backs every position-based method; publishResults replaces it as a
     * whole.
     */
    private List<String> resultPhones      = new ArrayList<String>();
    /**
     * One filter instance is reused, so getFilter always returns the same object.
     */
    private ArrayFilter filter         = new ArrayFilter();

    public PhoneHintAdapter(Context context, AutoCompleteTextView autoCompleteTextView){
        this.context=context;
        this.autoCompleteTextView=autoCompleteTextView;
    }

    /**
     * Stores the array reference as given; the rows shown do not change until the filter runs
     * again.
     */
    public void setPhones(String[] phones) {
        this.phones = phones;

    }

    @Override
    public int getCount() {
        return resultPhones.size();
    }

    @Override
    public String getItem(int position) {
        return resultPhones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_phone_hint_item, null);
            holder = new ViewHolder();
            holder.phoneTV = (TextView) convertView.findViewById(R.id.phoneTV);
            holder.deleteIV = (ImageView) convertView.findViewById(R.id.deleteIV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String spacePhone = getSpacePhone(position);
        holder.phoneTV.setText(spacePhone);

        // A new listener is set on every bind, so a recycled row deletes the entry for its current
        // position rather than the one it was first built for.
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndRefresh(position);
            }
        });
        return convertView;
    }

    /**
     * The "FC_MOBILE_RECORD" record is a '#'-joined list of numbers. Only entries equal to the
     * number are removed and the rest are joined again with '#'. For example, deleting "b" from
     * "a#b#c" gives "a#c". If the number is not found, nothing is stored or refreshed.
     */
    private void deleteAndRefresh(int index) {
        String mobiles = FSetSpref.getInstance().getSaveString("FC_MOBILE_RECORD");
        String newMobiles;
        // The raw entry from the filtered list is matched, not the spaced text shown in the row,
        // so it can equal the stored record entries.
        String phone = resultPhones.get(index).toString();
        List<String> kept = new ArrayList<String>();
        boolean found = false;
        for (String entry : mobiles.split("#")) {
            if (entry.equals(phone)) {
                found = true;
            } else {
                kept.add(entry);
            }
        }
        if (!found) {
            return;
        }
        newMobiles = TextUtils.join("#", kept);

        FSetSpref.getInstance().setSaveString("FC_MOBILE_RECORD", newMobiles);

        // Reloads the candidates from storage so they match what was just saved, then filters
        // again with the current input so the removed number leaves the suggestions.
        setPhones(getRecord());
        getFilter().filter(autoCompleteTextView.getText());
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ArrayFilter extends Filter {

        /**
         * Runs on the Filter's worker thread. Spaces are stripped and the rest must appear
         * anywhere in a candidate, not only at its start: typing "123 4" becomes "1234" and
         * matches "13812345678". Null, empty or all-space input gives an empty list with count 0.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            List<String> retval = new ArrayList<>();
            if (prefix != null&&prefix.length()!=0&&prefix.toString().replaceAll(" ","").length()!=0) {
                prefix = prefix.toString().toLowerCase().replaceAll(" ", "");
                String searchStr = prefix.toString();
                for (int i = 0; i < phones.length; i++) {
                    if (phones[i].contains(searchStr)) {
                        retval.add(phones[i]);
                    }
                }
                results.values = retval;
                results.count = retval.size();
            }else {
                results.values = retval;
                results.count = retval.size();
            }

            return results;
        }

        /**
         * Runs on the UI thread with the worker's list. A count of 0 invalidates the data set
         * rather than reporting a change.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            resultPhones = (List<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class ViewHolder {
        private TextView  phoneTV;
        private ImageView deleteIV;
    }

    /**
     * Splits the stored record on '#'. A record that FunctionUtil.isEmpty rejects gives an empty
     * array instead of being split.
     */
    private String[] getRecord() {
        String mRecord = FSetSpref.getInstance().getSaveString("FC_MOBILE_RECORD");
        String[] busRecord = new String[0];
        if (!FunctionUtil.isEmpty(mRecord)) {
            busRecord = mRecord.split("#");
        }
        return busRecord;
    }

    /**
     * Strips spaces, then groups the digits as 3 followed by 4s. "13812345678" first gives "138";
     * at index 3, " 1234" is added; at index 7, 7+4 is not below 11, so the remaining "5678" is
     * taken, giving "138 1234 5678". A number of 3 or fewer characters comes back unchanged, and
     * "12345" becomes "123 45".
     */
    private String getSpacePhone(int position) {
        String phone = resultPhones.get(position).toString().replace(" ", "");
        int index = 0;
        StringBuilder sb = new StringBuilder();
        while (index < phone.length()) {
            if (index == 0) {
                int length = 3;
                if (phone.length() > 3) {
                    length = 3;
                } else {
                    length = phone.length();
                }
                sb.append(phone.substring(0, length));
                index = index + length;
            } else if (index > 0) {
                sb.append(" ");
                int length = 4;
                if (index + 4 < phone.length()) {
                    length = 4;
                } else {
                    length = phone.length() - index;
                }
                sb.append(phone.substring(index, index + length));
                index = index + length;

            }
        }
        return sb.toString();
    }


}
