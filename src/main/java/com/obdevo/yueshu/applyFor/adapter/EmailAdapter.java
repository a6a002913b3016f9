/*
 * Manages editable email rows, adding one through a row's button only while fewer than three
 * exist, plus an autocomplete source of saved addresses. The emails list records what each row
 * holds: a text watcher writes every edit back to it, and the option button on a row adds a row,
 * clears its text, or removes it, using the same add-icon test that picks the button's drawable. A
 * default address can fill new and blank rows or be blanked out again through setClearDefault.
 * EmailSuggestionAdapter offers saved addresses whose label starts with the typed text, and
 * saveEmails stores or syncs the final list.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.db.model.Record;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.view.CommonEmailInput;

import java.util.ArrayList;

public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.EmailViewHolder> {

    private Context context;
    private ArrayList<String> emails = new ArrayList<>();
    private ArrayList<Record> savedEmails;
    /**
     * When true, new rows start blank instead of with defaultEmail.
     */
    private boolean clearDefault = false;

    private String defaultEmail;

    public EmailAdapter(Context context) {
        this.context = context;
        // defaultEmail is still unset here, so the first row holds null until
        // setClearDefault(false) replaces blank entries with the default.
        addEmail(0);
        savedEmails = DataCacheHelper.getInstance(context).getEmailAddresses();
    }

    /**
     * A full refresh is used because inserting a row can move the add icon from the old last row
     * to the new one.
     */
    public void addEmail(int position) {
        if (!clearDefault) {
            emails.add(position, defaultEmail);
        } else {
            emails.add(position, "");
        }
        notifyDataSetChanged();
    }

    /**
     * Writes the list as it is when nothing was saved before; otherwise hands both the new list
     * and the saved records to syncEmailAddresses.
     */
    public void saveEmails(ArrayList<String> emails) {
        if (CommonUtils.INSTANCE.isListEmpty(savedEmails)) {
            DataCacheHelper.getInstance(context).saveEmailAddresses(emails);
        } else {
            DataCacheHelper.getInstance(context).syncEmailAddresses(emails, savedEmails);
        }
    }

    public ArrayList<String> getEmails() {
        return emails;
    }

    /**
     * The add icon shows on the last row when fewer than three rows exist and the row is unfocused
     * or empty; with two rows, an unfocused last row gets add and the first gets delete, while
     * with three rows every row gets delete.
     */
    @Override
    public void onBindViewHolder(final EmailViewHolder holder, int position) {
        // On UI update, change the button's drawable
        //底部为最后一个并且个数小于3个，添加按钮出现
        if (holder.getAdapterPosition() == getItemCount() - 1 && getItemCount() < 3 && (!holder.emailInput.isFocused() || TextUtils.isEmpty(holder.emailInput.getText()))) {
            holder.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add, 0);
        } else {
            holder.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_del, 0);
        }
        // Removing the previous watcher first keeps watchers from piling up on a reused view and
        // stops the setText below from being written back through it.
        if (holder.textWatcher != null) {
            holder.emailInput.removeTextChangedListener(holder.textWatcher);
        }
        holder.emailInput.setText(emails.get(holder.getAdapterPosition()));
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Position is read at edit time so the write lands on the row the view shows now.
                emails.set(holder.getAdapterPosition(), s.toString());
                // Same icon rule as in binding, checked again because filling or emptying a
                // focused row flips it between add and delete.
                if (holder.getAdapterPosition() == getItemCount() - 1 && getItemCount() < 3 && (!holder.emailInput.isFocused() || TextUtils.isEmpty(holder.emailInput.getText()))) {
                    holder.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add, 0);
                } else {
                    holder.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_del, 0);
                }
            }
        };
        holder.emailInput.addTextChangedListener(holder.textWatcher);
        // The button acts on what its icon shows: add inserts a row after this one; delete first
        // clears the text, and a second press on the now empty row removes it unless it is the
        // only row.
        holder.emailInput.setListener(new CommonEmailInput.OnOptionClickListener() {
            @Override
            public void onOptionClick() {
                //添加按钮出现时添加一个，否则先清空内容，内容为空时删除
                if (holder.getAdapterPosition() == getItemCount() - 1 && getItemCount() < 3 && (!holder.emailInput.isFocused() || TextUtils.isEmpty(holder.emailInput.getText()))) {
                    addEmail(holder.getAdapterPosition() + 1);
                } else if (!TextUtils.isEmpty(holder.emailInput.getText())) {
                    holder.emailInput.setText("");
                } else if (getItemCount() > 1) {
                    //内容为空，并且个数大于1，移除
                    removeEmail(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public EmailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final EmailViewHolder holder = new EmailViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_booking_add_input, parent, false));
        // Each row gets its own suggestion adapter over the saved records loaded in the
        // constructor.
        holder.emailInput.setAdapter(new EmailSuggestionAdapter(savedEmails, context));
        return holder;
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    /**
     * Full refresh so the row that becomes last can switch to the add icon.
     */
    public void removeEmail(int position) {
        emails.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a non-empty default is set. True blanks every entry equal to the default,
     * so [d, x] becomes ["", x]; false fills every empty entry with it, so ["", x] becomes [d, x].
     */
    public void setClearDefault(boolean clearDefault) {
        if (TextUtils.isEmpty(defaultEmail)) {
            return;
        }
        this.clearDefault = clearDefault;
        if (!CommonUtils.INSTANCE.isListEmpty(emails)) {
            if (clearDefault) {
                //确认是否存在默认邮箱，如果存在此邮箱为清空
                for (int i = 0; i < emails.size(); i++) {
                    String email = emails.get(i);
                    if (!TextUtils.isEmpty(email) && email.equals(defaultEmail)) {
                        emails.set(i, "");
                    }
                }
            } else {
                //为空时填入默认值
                for (int i = 0; i < emails.size(); i++) {
                    if (TextUtils.isEmpty(emails.get(i))) {
                        emails.set(i, defaultEmail);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    public void setEmail(int position, String email) {
        emails.set(position, email);
        notifyItemChanged(position);
    }

    public static class EmailViewHolder extends RecyclerView.ViewHolder {

        public CommonEmailInput emailInput;
        public TextWatcher textWatcher;

        public EmailViewHolder(View itemView) {
            super(itemView);
            // The inflated row view is itself the CommonEmailInput.
            emailInput = (CommonEmailInput) itemView;
        }
    }

    public void setDefaultEmail(String defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    /**
     * Suggests saved records whose label starts with the typed text, ignoring case; filteredItems
     * is what the drop-down shows.
     */
    public static class EmailSuggestionAdapter extends BaseAdapter implements Filterable {

        private ArrayList<Record> allItems;
        private ArrayList<Record> filteredItems;
        private Filter filter;
        private Context context;

        public EmailSuggestionAdapter(ArrayList<Record> allItems, Context context) {
            this.allItems = allItems;
            this.context = context;
        }

        @Override
        public Record getItem(int position) {
            return filteredItems.get(position);
        }

        @Override
        public int getCount() {
            return CommonUtils.INSTANCE.isListEmpty(filteredItems) ? 0 : filteredItems.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new Filter() {

                    @Override
                    public CharSequence convertResultToString(Object resultValue) {
                        // Picking a suggestion puts its label into the field.
                        return ((Record) resultValue).getLabel();
                    }

                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults results = new FilterResults();
                        filteredItems = new ArrayList<>();
                        // An empty constraint leaves results.values null and count 0, so
                        // publishResults sets filteredItems to null and getCount reports 0.
                        if (!TextUtils.isEmpty(constraint)) {
                            String filterString = constraint.toString().toLowerCase();
                            ArrayList<Record> result = new ArrayList<>();
                            if (!TextUtils.isEmpty(filterString)) {
                                for (Record item : allItems) {
                                    final String value = item.getLabel();
                                    // Prefix match on lower-cased text: typing "Ab" matches a
                                    // label starting "abc" but not one starting "xab".
                                    if (value.toLowerCase().startsWith(filterString)) {
                                        result.add(item);
                                    }
                                }
                            }
                            results.values = result;
                            results.count = result.size();
                        }
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        filteredItems = (ArrayList<Record>) results.values;
                        // A count of 0 covers both no matches and an empty constraint.
                        if (results.count > 0) {
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetInvalidated();
                        }
                    }
                };
            }
            return filter;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_email_suggestion, parent, false);
            }
            // Backgrounds follow the row's place in the drop-down: a single row gets the
            // bottom-layer shape, the first of several the top-layer one, the last the bottom one,
            // and any other the middle one.
            if (getCount() == 1) {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_bg_bottom_layer));
            } else if (position == 0) {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_bg_top_layer));
            } else if (position == getCount() - 1) {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_bg_bottom));
            } else {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_bg_middle));
            }
            ((TextView) convertView).setText(getItem(position).getLabel());
            return convertView;
        }
    }
}
