/*
 * Shows the bank list from CommonUtils and returns the tapped bank's name under "simple_data" with
 * RESULT_OK. bankList stays as the source, and the adapter is given a copy of it or a filtered
 * result. Focusing the search view clears the list. Submitting a query runs filterData, which
 * restores the full copy for an empty keyword or starts a FilterTask. Closing the search or
 * pressing back while searching restores the full list and the title.
 */
package com.obdevo.yueshu.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.setting.adapter.PhotoAdapter;
import com.obdevo.yueshu.setting.model.BankItem;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Locale;

public class ChooseBankActivity extends BaseActivity
{
    private PhotoAdapter bankAdapter;

    /**
     * Full bank list loaded once in onCreate; the adapter gets a copy or a filtered result, never
     * this list itself.
     */
    private ArrayList<BankItem> bankList;

    private LoadMoreRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private SearchView searchView;
    /**
     * True from search focus until close or back, so the list is cleared only once per search.
     */
    private boolean searching;

    /**
     * While true, closing the search leaves the list and the title as they are.
     */
    private boolean locked = false;

    /**
     * An empty keyword restores the full list. Otherwise the keyword is lowercased with the
     * default locale and filtered off the main thread. Bank names are lowercased the same way
     * before matching.
     */
    private void filterData(String keyword)
    {
        if (TextUtils.isEmpty(keyword))
        {
            bankAdapter.setItems(new ArrayList<>(bankList));
        }
        else
        {
            keyword = keyword.toLowerCase(Locale.getDefault());
            new FilterTask(keyword, bankList).execute();
        }
    }

    private void returnBank(int position)
    {
        Intent intent = new Intent();
        // The name is read from the adapter, so a position in a filtered list maps to the bank
        // actually shown.
        intent.putExtra("simple_data", bankAdapter.getItem(position).getName());
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_bank);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);

        // The whole list is loaded at once, so pull-to-refresh and load-more are turned off.
        refreshLayout.setEnabled(false);
        recyclerView.setEnableLoad(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));

        bankList = CommonUtils.INSTANCE.getBankList(this);

        bankAdapter = new PhotoAdapter(this, new ArrayList<>(bankList));

        bankAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                returnBank(position);
            }
        });
        recyclerView.setAdapter(bankAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.findbank));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                filterData(query);
                // After a submit, the query text is cleared and the search view collapses to its
                // icon.
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Returning false lets typing have no effect; filtering happens only on submit.
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // The list is emptied on the first focus only, so refocusing during a search
                    // keeps any results already shown.
                    if (!searching)
                    {
                        bankAdapter.clearItems();
                        searching = true;
                    }
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                searching = false;
                if (!locked)
                {
                    bankAdapter.setItems(new ArrayList<>(bankList));
                    setTitle(R.string.choose_bank);
                }
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed()
    {
        if (searching)
        {
            searching = false;
            // Back first leaves search mode and restores the full list; only a second back closes
            // the screen.
            bankAdapter.setItems(new ArrayList<>(bankList));

            searchView.setIconified(true);
            setTitle(R.string.choose_bank);
        }
        else
        {
            super.onBackPressed();
        }
    }


    /**
     * Filters the source list off the main thread and hands the matches to the adapter on the main
     * thread in onPostExecute.
     */
    private class FilterTask extends AsyncTask<Void, Void, Void>
    {
        private String keyword;
        private ArrayList<BankItem> source;
        private ArrayList<BankItem> matches = new ArrayList<>();

        public FilterTask(String keyword, ArrayList<BankItem> source)
        {
            this.keyword = keyword;
            this.source = source;
        }


        @Override
        protected Void doInBackground(Void... params)
        {
            // Order is kept; e.g. keyword "abc" matches a name "ABC Bank" but not "AB Bank".
            for (int i = 0; i < source.size(); i++)
            {
                // Case-insensitive substring match on the bank name.
                if (source.get(i).getName().toLowerCase(Locale.getDefault()).contains(keyword))
                {
                    matches.add(source.get(i));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            bankAdapter.setItems(matches);
        }
    }

}
