/*
 * Search bar built from an inflated layout: an EditText feeds a text watcher and an editor-action
 * listener, and a clear button empties it. Typing reports each non-empty query through
 * onQueryChanged. The keyboard's search action, or emptying the box, reports onSubmit and hides
 * the soft keyboard. The listener is optional and every call into it is null-checked.
 */
package com.soldevo.soldevo_privace_z_space.common.tools;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class SearchView extends LinearLayout implements View.OnClickListener {

    private EditText searchInput; // Search input box
    private ImageView clearButton; // Content clearance button
    private Context context; // Context
    private SearchListener listener;


    // Search bar event, hosting real-time query and submission search event
    public interface SearchListener {

        void onQueryChanged(String keyword);

        void onSubmit(String keyword);
    }

    public void setSearchViewListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Constructor
     */
    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Loading layout file
        LayoutInflater.from(context).inflate(R.layout.custom_search, this);
        // Views are looked up only after inflation has attached the layout to this view.
        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.search_et_input);
        clearButton = (ImageView) findViewById(R.id.search_iv_delete);
        clearButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the search action submits, but returning true consumes every editor
                    // action.
                    submitSearch(searchInput.getText().toString()); // Continue search submission
                }
                return true;
            }
        });
    }

    private void submitSearch(String query) {
        if (listener != null) {
            listener.onSubmit(query);
        }
        // Hiding the virtual keyboard
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on the input box itself take no action here.
            case R.id.search_et_input:

                break;
            case R.id.search_iv_delete:
                // Setting empty text fires SearchTextWatcher, which also hides this button and
                // submits the empty query. Clearing therefore ends with onSubmit("") and the
                // keyboard call.
                searchInput.setText(""); // Clear searchbox
                clearButton.setVisibility(GONE); // Clear button to hide
                break;
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // An empty box counts as a submission, not a query change; for example, deleting the
            // last character reports onSubmit with an empty string.
            if (!"".equals(cs.toString())) { // If the search box is not empty, the button is shown for easy content cleanup
                clearButton.setVisibility(VISIBLE);
                if(listener != null){
                    listener.onQueryChanged(cs.toString());
                }
            } else {
                clearButton.setVisibility(GONE);
                submitSearch(searchInput.getText().toString()); // Continue search submission
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


}
