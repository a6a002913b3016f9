/*
 * Manages an editable list of e-mail address rows that prefills a default address, offers
 * suggestions from addresses stored in the local database and writes entered addresses back to it.
 * The emails list is the shared state: the text watcher copies each edit into it, addEmail and
 * removeEmail change its length, and setRemoveDefault swaps the default address for blanks or
 * back. While there are fewer than three rows the last row shows an add icon, and backspace there
 * appends a new row; on other rows backspace clears text or removes the row. savedEmails is read
 * once and used for both suggestions and matching in saveEmails.
 */
package com.obdevo.nortavel.applyFor.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.db.DatabaseHelper;
import com.obdevo.nortavel.db.model.EmailRecord;
import com.obdevo.nortavel.utils.ListUtils;
import com.obdevo.nortavel.view.OnEmailBackspaceListener;

import java.util.ArrayList;

public class EmailAdapter extends RecyclerView.Adapter {
    /**
     * Package-visible so the inner watcher and backspace handler can write to it; its order
     * matches the row positions.
     */
    ArrayList<String> emails;
    private boolean removeDefault = false;
    private Context context;
    private ArrayList<EmailRecord> savedEmails;
    private String defaultEmail;

    public EmailAdapter(Context context) {
        emails = new ArrayList<>();
        this.context = context;
        // defaultEmail is still null at this point, so the first row starts as null;
        // setRemoveDefault(false) after setDefaultEmail fills it with the default.
        addEmail(0);

        // Read once; addresses saved later do not reach this adapter's suggestions or matching.
        savedEmails = DatabaseHelper.getInstance(context).getEmailRecords();
    }

    public ArrayList<String> getEmails() {
        return emails;
    }

    /**
     * Inserts the default address while removeDefault is false, otherwise an empty row. The list
     * is refreshed either way.
     */
    public void addEmail(int position) {
        if(!removeDefault) {
            emails.add(position, defaultEmail);
        }else {
            emails.add(position, "");
        }
        notifyDataSetChanged();
    }

    public void updateEmail(int position, String email) {
        // notifyItemChanged rebinds only this row, which reloads its text from the list.
        emails.set(position, email);
        notifyItemChanged(position);
    }

    public void setDefaultEmail(String email){
        this.defaultEmail = email;
    }

    /**
     * With no stored records the whole list goes to DatabaseHelper.saveEmails; otherwise each
     * address is inserted or has its updateTime refreshed inside one transaction.
     */
    public void saveEmails(ArrayList<String> emails){
        if(ListUtils.isEmpty(savedEmails))
            DatabaseHelper.getInstance(context).saveEmails(emails);
        else {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            ArrayList<EmailRecord> records = this.savedEmails;
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            if (!ListUtils.isEmpty(emails)) {
                for (String address : emails) {
                    // look for an already stored record with the same address
                    EmailRecord match = null;
                    for (EmailRecord record : records) {
                        if (record.getAddress().equalsIgnoreCase(address)) {
                            match = record;
                        }
                    }
                    if (match == null) {
                        ContentValues values = new ContentValues();
                        values.put("address", address);
                        values.put("updateTime", Long.valueOf(System.currentTimeMillis()));
                        db.insert("emails", "", values);
                        continue;
                    }
                    // known address: only refresh its update time
                    ContentValues values = new ContentValues();
                    values.put("_id", Integer.valueOf(match.getId()));
                    values.put("address", match.getAddress());
                    values.put("updateTime", Long.valueOf(System.currentTimeMillis()));
                    // replace with the existing _id overwrites that row instead of adding a second
                    // one.
                    db.replace("emails", "", values);
                }
            }
            // Marked successful before ending, so all inserts and replaces are committed together.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void setRemoveDefault(boolean b){
        // Does nothing while no default address is set.
        if(TextUtils.isEmpty(defaultEmail)) return;

        removeDefault = b;
        if(!ListUtils.isEmpty(emails)) {
            for (int i = 0; i < emails.size(); i++) {
                if (!b) {       //添加时
                    if (TextUtils.isEmpty(emails.get(i))) {
                        emails.set(i, defaultEmail);
                    }
                }else {
                    String s = emails.get(i);
                    if (!TextUtils.isEmpty(s) && s.equals(defaultEmail)) {
                        emails.set(i, "");
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeEmail(int position) {
        emails.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmailViewHolder holder1 = (EmailViewHolder) holder;

        // Every row but the last shows the delete icon, as does the last row once there are three
        // or more rows. With two rows, row 0 shows delete and row 1 shows add unless it is focused
        // and non-empty.
        if(holder1.getAdapterPosition() != getItemCount() - 1 || getItemCount() >= 3) {
            holder1.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_delete, 0);
        }else {
            if(holder1.emailInput.isFocused()&&!TextUtils.isEmpty(holder1.emailInput.getText())){
                holder1.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_delete, 0);
            }else {
                holder1.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_add, 0);
            }
        }

        // setText fires the EmailTextWatcher added in onCreateViewHolder, which writes the same
        // value back into emails.
        holder1.emailInput.setText(emails.get(holder1.getAdapterPosition()));

        // Backspace handling lives in EmailBackspaceHandler.
        holder1.emailInput.clearListener = new EmailBackspaceHandler(this, holder1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmailViewHolder holder = new EmailViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_delivery_email_item, parent, false));
        // Suggestions and the watcher are attached once per view holder; the watcher reads the
        // holder's position when text changes, so it still points at the right row after reuse.
        holder.emailInput.setAdapter(new EmailSuggestionAdapter(savedEmails, context));
        holder.emailInput.addTextChangedListener(new EmailTextWatcher(this, holder));
        return holder;
    }

    static final class EmailTextWatcher implements TextWatcher {
        private EmailAdapter adapter;
        private EmailViewHolder holder;

        EmailTextWatcher(EmailAdapter adapter, EmailViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            ArrayList<String> arrayList = this.adapter.emails;
            // Keeps emails in step with what is typed, so getEmails returns current text without
            // reading the views.
            arrayList.set(this.holder.getAdapterPosition(), s.toString());
            // the last row (while fewer than three) shows "add" unless it is being edited
            if (this.holder.getAdapterPosition() == this.adapter.getItemCount() - 1 && this.adapter.getItemCount() < 3) {
                if (!this.holder.emailInput.isFocused() || TextUtils.isEmpty(this.holder.emailInput.getText())) {
                    this.holder.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_add, 0);
                    return;
                }
            }
            this.holder.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_delete, 0);
        }
    }

    static final class EmailBackspaceHandler implements OnEmailBackspaceListener {
        private EmailAdapter adapter;
        private EmailViewHolder holder;

        EmailBackspaceHandler(EmailAdapter adapter, EmailViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public final void onDelete() {
            if (this.holder.getAdapterPosition() == this.adapter.getItemCount() - 1 && this.adapter.getItemCount() < 3) {
                if (!this.holder.emailInput.isFocused() || TextUtils.isEmpty(this.holder.emailInput.getText())) {
                    this.adapter.addEmail(this.holder.getAdapterPosition() + 1);
                    return;
                }
            }
            if (!TextUtils.isEmpty(this.holder.emailInput.getText())) {
                this.holder.emailInput.setText("");
            } else if (this.adapter.getItemCount() > 1) {
                this.adapter.removeEmail(this.holder.getAdapterPosition());
            }
        }
    }
}
