/*
 * Lets the user search movies by a typed keyword or by tapping an earlier one, then opens
 * MovieListActivity with that keyword. The history model is loaded at start, or created fresh when
 * none is stored. search() reorders its label list, saves it and redraws the labels, and
 * showHistory rebuilds every label view from the adapter. Clearing wipes the stored copy and swaps
 * in an empty model.
 */
package com.ma.movie.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ma.movie.BaseActivity;
import com.ma.movie.R;
import com.ma.movie.adapter.SearchHistoryAdapter;
import com.ma.movie.model.HistorySearchModel;

import java.util.List;

import lib.util.DisplayUtil;
import lib.util.ToastUtil;
import lib.widget.FlowLayout;

/**
 * Searches movies by keyword; the earlier keywords are kept, newest first.
 */
public class SearchActivity extends BaseActivity {
    EditText editSearch;
    FlowLayout flowHistory;

    SearchHistoryAdapter historyAdapter;
    HistorySearchModel history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        editSearch = findViewById(R.id.edit_search);
        flowHistory = findViewById(R.id.flow_history);
        historyAdapter = new SearchHistoryAdapter(getContext());

        findViewById(R.id.txt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = editSearch.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the toast.
                if (keyword.length() == 0) {
                    ToastUtil.show("请输入搜索内容");
                } else {
                    search(keyword);
                }
            }
        });
        findViewById(R.id.txt_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistorySearchModel.clearHistory(getContext());
                // The in-memory model is replaced as well, or the next search would save the old
                // keywords back.
                history = new HistorySearchModel();
                showHistory();
            }
        });

        history = HistorySearchModel.getHistory(getContext());
        if (history == null) {
            history = new HistorySearchModel();
        }
        showHistory();
    }

    /** Puts the earlier keywords into the flow, each opening its search when tapped. */
    private void showHistory() {
        // Every label is rebuilt from scratch, so calling this after any change leaves no stale or
        // duplicated labels.
        flowHistory.removeAllViews();
        historyAdapter.setLabels(history.getLabelNames());
        // A 5dp margin on all four sides, turned into pixels: 10px at density 2.0.
        int margin = DisplayUtil.dp2px(getContext(), 5);
        for (int i = 0; i < historyAdapter.getCount(); i++) {
            // Final so that each label's listener searches with its own keyword.
            final String keyword = (String) historyAdapter.getItem(i);
            View label = historyAdapter.getView(i, null, flowHistory);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(keyword);
                }
            });
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            flowHistory.addView(label, lp);
        }
    }

    /** Moves the keyword to the front of the history, saves it and opens the results. */
    private void search(String keyword) {
        List<String> labels = history.getLabelNames();
        // Removing before inserting keeps each keyword only once: searching "a" with history [b,
        // a] gives [a, b].
        labels.remove(keyword);
        labels.add(0, keyword);
        // The history is saved before the results screen starts, so it is stored even if the user
        // never comes back here.
        HistorySearchModel.saveHistory(getContext(), history);
        showHistory();

        Intent intent = new Intent(getContext(), MovieListActivity.class);
        intent.putExtra(MovieListActivity.keyWord, keyword);
        startActivity(intent);
    }
}
