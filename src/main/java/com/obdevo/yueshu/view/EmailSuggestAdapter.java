/*
 * Supplies an autocomplete dropdown of full email addresses built from what the user typed.
 * Filtering runs on the Filter's worker thread: it splits the text at the first '@', keeps the
 * name part and pairs it with every listed domain that begins with the typed domain part.
 * publishResults then swaps in the new list and notifies the view. Input shown through a password
 * transformation gets no suggestions.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱输入提示：在已输入的用户名后补常用邮箱后缀；密码框不提示
 */
public class EmailSuggestAdapter extends BaseAdapter implements Filterable {
    private static final String[] DOMAINS = {"qq.com", "163.com", "126.com", "foxmail.com", "sina.com",
            "sohu.com", "139.com", "yeah.net", "gmail.com", "outlook.com", "hotmail.com"};

    private final CommonEmailInput input;
    private final LayoutInflater inflater;
    private List<String> suggestions = new ArrayList<>();

    public EmailSuggestAdapter(CommonEmailInput input, Context context) {
        this.input = input;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> result = new ArrayList<>();
                // Empty input, or a field currently masked as a password, yields an empty result,
                // which clears the suggestion list.
                if (constraint != null && constraint.length() > 0
                        && !(input.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                    String text = constraint.toString().trim();
                    int at = text.indexOf('@');
                    String name = at < 0 ? text : text.substring(0, at);
                    String typed = at < 0 ? "" : text.substring(at + 1);
                    // A leading '@' leaves the name empty, so nothing is suggested.
                    if (name.length() > 0) {
                        for (String domain : DOMAINS) {
                            if (domain.startsWith(typed) && !domain.equals(typed)) {
                                result.add(name + "@" + domain);
                            }
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list replaces the old one outright, so getCount and getItem see only
                // this filter pass's results.
                suggestions = (List<String>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
