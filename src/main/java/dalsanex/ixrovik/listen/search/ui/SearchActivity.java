package dalsanex.ixrovik.listen.search.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.listen.search.ui.fragment.BaseSearchFragment;
import dalsanex.ixrovik.listen.search.ui.fragment.SearchAutoFragment;
import dalsanex.ixrovik.listen.search.ui.fragment.SearchNormalFragment;
import dalsanex.ixrovik.listen.search.ui.fragment.SearchResultFragment;
import dalsanex.ixrovik.pro.R;

import java.util.UUID;

/**
 * The search screen: a search box over one page, the hot keys and history
 * ({@link SearchNormalFragment}) while the box is empty, the auto-complete rows of the typed
 * keyword ({@link SearchAutoFragment}) once it holds one, the results ({@link SearchResultFragment})
 * of a search. The intent's extra {@code keyword} fills the box at start.
 */
public class SearchActivity extends BaseActivity {

  /** A page that searches a keyword of its own. */
  public interface SearchPageHost {
    String getSearchKeyword();
  }

  private EditText searchInput;
  private final String searchSessionId = UUID.randomUUID().toString();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_activity);
    searchInput = findViewById(R.id.et_search);
    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        showPage(s.toString().trim());
      }
    });
    searchInput.setOnEditorActionListener((v, actionId, event) -> {
      String typed = v.getText().toString().trim();
      if (actionId != EditorInfo.IME_ACTION_SEARCH || typed.isEmpty()) {
        return false;
      }
      search(typed, 0, 0);
      return true;
    });
    if (savedInstanceState != null) {
      return;
    }
    String keyword = getIntent().getStringExtra(BaseSearchFragment.KEY_KEYWORD);
    if (keyword != null && !keyword.trim().isEmpty()) {
      searchInput.setText(keyword);
    } else {
      showPage("");
    }
  }

  /** Shows the page for [keyword]: the normal page for none, else its auto-complete rows. */
  private void showPage(String keyword) {
    Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
    if (current instanceof SearchPageHost && keyword.equals(((SearchPageHost) current).getSearchKeyword())) {
      return;
    }
    show(keyword.isEmpty() ? new SearchNormalFragment() : new SearchAutoFragment(), keyword);
  }

  /** Shows [page] for [keyword], with the search's report values. */
  private void show(Fragment page, String keyword) {
    Bundle args = page.getArguments() != null ? page.getArguments() : new Bundle();
    args.putString(BaseSearchFragment.KEY_KEYWORD, keyword);
    args.putString(BaseSearchFragment.KEY_SEARCH_SOURCE, getIntent().getStringExtra(BaseSearchFragment.KEY_SEARCH_SOURCE));
    args.putString(BaseSearchFragment.KEY_SEARCH_SESSION_ID, searchSessionId);
    args.putString(BaseSearchFragment.KEY_SEARCH_FROM, getIntent().getStringExtra(BaseSearchFragment.KEY_SEARCH_FROM));
    page.setArguments(args);
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_search_container, page).commitNowAllowingStateLoss();
  }

  /**
   * A search asked by a page (a hot key, a history row, a "more" row) or the keyboard's search key:
   * the results page of [keyword] on the result tab [tabType], and the box takes the keyword.
   */
  public void search(String keyword, int tabType, int searchType) {
    show(SearchResultFragment.create(tabType), keyword);
    if (keyword != null && !keyword.equals(searchInput.getText().toString())) {
      searchInput.setText(keyword);
      searchInput.setSelection(keyword.length());
    }
  }
}
