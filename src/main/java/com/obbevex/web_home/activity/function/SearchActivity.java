/*
 * Lets the user type a search term, keeps past terms in a SQLite "history" table, and sends the
 * chosen term back to the calling screen. onCreate binds the views, then setupViews opens the
 * database, loads every stored term into historyItems and gives that same list to HistoryAdapter.
 * The table, the list and the adapter are kept in step by hand. Tapping a stored term copies it
 * into the input and shows the keyboard, and a long press deletes it. Submitting a non-empty
 * trimmed term records it if it is new, puts it in the result under "message", and finishes.
 */
package com.obbevex.web_home.activity.function;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.adapter.HistoryAdapter;
import com.obbevex.web_home.database.SearchDatabaseHelper;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.widget.AutoLineFeedLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */

public class SearchActivity extends ActivityBase implements View.OnClickListener {

    private EditText searchInput; // 搜索内容
    private TextView backButton; // 返回
    private TextView searchButton; // 搜索
    private RecyclerView historyView; // 搜索历史
    private HistoryAdapter historyAdapter; // 搜索历史适配器
    private SQLiteDatabase database; // 数据库实例
    /**
     * The only list the adapter shows, so every change to it is followed by
     * historyAdapter.setData.
     */
    private List<String> historyItems = new ArrayList<>(); // 历史数据

    private void setupViews() {
        // This one handle serves reads, inserts and deletes for the whole life of the activity,
        // and onDestroy closes it.
        database = new SearchDatabaseHelper(activity).getReadableDatabase();

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // 获取焦点
        searchInput.requestFocus();
        // Puts the caret after any text already in the field, so typing appends to it.
        searchInput.setSelection(searchInput.getText().length());

        // 历史
        loadHistory();
        historyView.setLayoutManager(new AutoLineFeedLayoutManager());
        // loadHistory has already filled historyItems, so the adapter starts with the stored
        // terms; of the action strings passed back, only "onClick" and "onLongClick" do anything.
        historyAdapter = new HistoryAdapter(activity, historyItems, (index, action) -> {
            if (action.equals("onClick")) {
                // 点击某项历史，便获取焦点来去查询
                searchInput.setText(historyItems.get(index));
                searchInput.requestFocus();
                searchInput.setSelection(searchInput.getText().length());
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(searchInput, 0);
                }
            } else if (action.equals("onLongClick")) {
                // 长按某项历史，便删除
                database.delete("history", "search_history = ?", new String[]{historyItems.get(index)});
                // The row was deleted by matching its text, and the list entry is removed at the
                // same index; with [a, b, c] a long press on index 1 deletes the "b" rows and
                // leaves [a, c].
                historyItems.remove(index);
                historyAdapter.setData(historyItems);
            }
        });
        historyView.setAdapter(historyAdapter);
    }

    private void bindViews() {
        searchInput = findViewById(R.id.search_data);
        backButton = findViewById(R.id.back);
        searchButton = findViewById(R.id.search);
        historyView = findViewById(R.id.history);
    }

    /**
     * 加载数据库中的历史数据
     */
    private void loadHistory() {
        historyItems.clear();
        // Reads all rows in the order the query returns them; only the search_history column is
        // kept.
        Cursor cursor = database.rawQuery("select * from history", null);
        // 移到第一条数据
        cursor.moveToFirst();
        // When the table is empty, the cursor counts as already past the last row, so the loop
        // never runs and the list stays empty.
        while (!cursor.isAfterLast()) {
            String searchHistory = cursor.getString(cursor.getColumnIndex("search_history"));
            historyItems.add(searchHistory);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * 添加到历史中
     * @param historyText 搜索内容
     */
    private void addToHistory(String historyText) {
        // The duplicate check runs against the in-memory list that mirrors the table, so a term
        // already stored adds nothing.
        if (!historyItems.contains(historyText)) {
            // 如果不在历史数据中，就添加
            ContentValues values = new ContentValues();
            // The id is the list size before the add; with three stored terms the new row gets id
            // 3.
            values.put("id", historyItems.size());
            values.put("search_history", historyText);
            database.insert("history", null, values);
            historyItems.add(historyText); // 添加到列表中
            historyAdapter.setData(historyItems);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                WebHomeApplication.getInstance().finishActivity(activity);
                break;
            }
            case R.id.search: {
                // Whitespace at the ends is trimmed, so a blank or space-only entry does nothing
                // and the screen stays open.
                String searchText = searchInput.getText().toString().trim();
                if (!searchText.isEmpty()) {
                    addToHistory(searchText);
                    // Reuses the launching intent as the result, so the extras it arrived with go
                    // back along with "message".
                    Intent intent = getIntent();
                    intent.putExtra("message", searchText);
                    setResult(RESULT_OK, intent);
                    WebHomeApplication.getInstance().finishActivity(activity);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        bindViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in setupViews.
        database.close();
    }
}
