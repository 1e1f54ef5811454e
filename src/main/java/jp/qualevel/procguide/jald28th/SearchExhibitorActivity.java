/*
 * Builds the exhibitor search form, lets the user clear or submit it, and sends the filled
 * SearchExhibitorCondition to the exhibitor search result screen. onCreate first reveals the input
 * rows and reorders them in the order from AppSetting.exhibitorSearchList. It then binds the
 * views, fills the section and zone spinners from their DAOs with the unspecified label at
 * position 0, and hides a spinner that has nothing real to offer. onClick handles both buttons.
 * Both the clear action and isBlankKeyword rely on position 0 of each spinner being the
 * unspecified entry.
 */
package jp.qualevel.procguide.jald28th;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 企業出展者検索画面
 */
public final class SearchExhibitorActivity extends CommonLeftMenuActivity implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Input views, looked up after the rows are reordered; onClick and isBlankKeyword read them.
     */
    private EditText _searchBooth;
    private EditText _searchExhibitorContent;
    private Spinner _searchExhibitorZone;
    private Button _clearButton;
    private ImageButton _searchButton;
    private Spinner _searchSection;
    private EditText _searchExhibitorBoothNumber;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setActionBar(getString(R.string.dashboard_menu_boothsearch), R.layout.search_exhibitor);
        getLayoutInflater().inflate(R.layout.search_exhibitor, frameLayout);

        final LinearLayout itemList = (LinearLayout) findViewById(R.id.item_list);

        // 設定された項目の順に入力欄を並べる
        for (String item : AppSetting.exhibitorSearchList()) {
            // Each configured item name is matched against a fixed label, and names matching none
            // are skipped. Each match moves its pair of views to the end of the container, so the
            // setting's order becomes the on-screen order. Rows that are never matched keep
            // whatever visibility the layout gives them.
            if ("\u51fa\u5c55\u8005\u540d".equals(item)) {
                addItem(itemList, R.id.search_booth_label, R.id.search_booth);
            } else if ("\u5206\u985e".equals(item)) {
                addItem(itemList, R.id.search_exhibitor_section_label, R.id.search_exhibitor_section);
            } else if ("\u30be\u30fc\u30f3".equals(item)) {
                addItem(itemList, R.id.search_exhibitor_zone_label, R.id.search_exhibitor_zone);
            } else if ("\u51fa\u5c55\u5185\u5bb9".equals(item)) {
                addItem(itemList, R.id.search_exhibitor_content_label, R.id.search_exhibitor_content);
            } else if ("\u30d6\u30fc\u30b9\u756a\u53f7".equals(item)) {
                addItem(itemList, R.id.search_exhibitor_booth_number_label, R.id.search_exhibitor_booth_number);
            }
        }

        // All views are looked up even when their rows were not revealed, so the click handlers
        // can still read them.
        _searchBooth = (EditText) findViewById(R.id.search_booth);
        _searchExhibitorContent = (EditText) findViewById(R.id.search_exhibitor_content);
        _searchExhibitorBoothNumber = (EditText) findViewById(R.id.search_exhibitor_booth_number);
        _searchExhibitorZone = (Spinner) findViewById(R.id.search_exhibitor_zone);
        _clearButton = (Button) findViewById(R.id.clear_btn);
        _searchButton = (ImageButton) findViewById(R.id.search_btn);
        _searchSection = (Spinner) findViewById(R.id.search_exhibitor_section);

        _searchSection.setPrompt(getString(R.string.exhibitor_category));
        final ArrayList<String> sectionNameList = new ArrayList<String>();
        // Section names fill the list in DAO order. The unspecified label is then inserted at
        // index 0, which isBlankKeyword and the clear button depend on.
        final ArrayList<Section> sectionList = new SectionDao(this).list();
        for (final Section section : sectionList) {
            sectionNameList.add(section.getName());
        }

        // '指定なし'を追加してアダプター作成
        sectionNameList.add(0, getString(R.string.label_unspecified));
        final ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sectionNameList);
        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _searchSection.setAdapter(sectionAdapter);

        // 分類が登録されていない場合は分類欄を非表示にする
        if (sectionList.size() == 0) {
            // The spinner always holds at least the unspecified entry, so emptiness is judged from
            // the DAO's list instead.
            _searchSection.setVisibility(View.GONE);
            findViewById(R.id.search_exhibitor_section_label).setVisibility(View.GONE);
        }

        // Only the two free-text fields close the keyboard on focus loss; the booth number field
        // gets no listener.
        _searchBooth.setOnFocusChangeListener(this);
        _searchExhibitorContent.setOnFocusChangeListener(this);

        // ゾーンリスト作成し、'指定なし'を追加
        final ExhibitorDao dao = new ExhibitorDao(this);
        final ArrayList<String> zoneList = dao.uniqueZones();
        // Inserting at index 0 changes the list returned by the DAO, which then backs the zone
        // adapter.
        zoneList.add(0, getString(R.string.label_unspecified));

        final ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zoneList);
        zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _searchExhibitorZone.setPrompt(getString(R.string.exhibitor_zone));
        _searchExhibitorZone.setAdapter(zoneAdapter);
        // A size of 1 means the DAO returned no zones and only the unspecified entry is left, so
        // the zone row is hidden.
        if (zoneList.size() == 1) {
            _searchExhibitorZone.setVisibility(View.GONE);
            findViewById(R.id.search_exhibitor_zone_label).setVisibility(View.GONE);
        }

        _clearButton.setOnClickListener(this);
        _searchButton.setOnClickListener(this);
    }

    /**
     * Makes a label and its input visible and moves both to the end of the container, label first.
     * Calling it for items in sequence gives that sequence on screen; e.g. zone and then booth
     * name puts the zone rows above the booth name rows. Both ids must exist inside itemList.
     */
    private void addItem(final LinearLayout itemList, final int tvResId, final int etResId) {
        final View tv = itemList.findViewById(tvResId);
        final View et = itemList.findViewById(etResId);
        tv.setVisibility(View.VISIBLE);
        et.setVisibility(View.VISIBLE);

        // Each view is removed before it is added because addView rejects a view that already has
        // a parent.
        itemList.removeView(tv);
        itemList.removeView(et);
        itemList.addView(tv);
        itemList.addView(et);
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (!hasFocus) {
            // ソフトキーボード隠す
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Closes the keyboard using the window token of the view that lost focus.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(final View view) {
        final int viewId = view.getId();

        if (viewId == R.id.clear_btn) {
            // クリアボタンが押されたときの処理
            // キーワード入力とコンボボックスの選択状態をデフォルトに戻す
            _searchBooth.setText("");
            _searchExhibitorContent.setText("");
            _searchExhibitorBoothNumber.setText("");
            // Position 0 is the unspecified entry in both spinners, so this restores the state
            // isBlankKeyword treats as empty.
            _searchSection.setSelection(0);
            _searchExhibitorZone.setSelection(0);
        } else if (viewId == R.id.search_btn) {
            // 検索ボタンが押されたときの処理
            // 条件が未入力の場合はアラートダイアログを出す
            if (isBlankKeyword()) {
                // The OK button only closes the dialog; no search starts.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                });
                builder.setMessage(R.string.msg_keyword_blank);
                builder.show();
            } else {
                // 出展者検索結果へ移動する
                final Intent intent = new Intent(this, SearchExhibitorResultActivity.class);
                final SearchExhibitorCondition condition = new SearchExhibitorCondition();
                // キーワード
                condition.setBooth(_searchBooth.getText().toString());
                // ゾーン
                final String zone = (String) _searchExhibitorZone.getSelectedItem();
                // The zone is set only when an entry other than the unspecified label is chosen;
                // otherwise setZone is not called.
                if (!getString(R.string.label_unspecified).equals(zone)) {
                    condition.setZone(zone);
                }
                // ブース番号
                condition.setExhibitorBoothNumber(_searchExhibitorBoothNumber.getText().toString());
                // 出展内容
                condition.setExhibitorContent(_searchExhibitorContent.getText().toString());
                final String category = (String) _searchSection.getSelectedItem();
                if (!getString(R.string.label_unspecified).equals(category)) {
                    // The spinner holds names only, so the chosen name is looked up again through
                    // SectionDao to get its code. The text fields above are passed even when
                    // empty.
                    condition.setSectionCode(new SectionDao(this).findByName(category).getCode());
                }
                intent.putExtra("SEARCH_CONDITION", condition);
                startActivity(intent);
            }
        }
    }

    /**
     * 抽出条件が未入力であるかどうかを判定する
     */
    private boolean isBlankKeyword() {
        // Blank means all three text fields are empty and both spinners are at position 0.
        // Choosing only a zone puts that spinner at position 1, so this returns false and the
        // search runs.
        return TextUtils.isEmpty(this._searchBooth.getText().toString()) && 
               TextUtils.isEmpty(this._searchExhibitorContent.getText().toString()) &&
               TextUtils.isEmpty(this._searchExhibitorBoothNumber.getText().toString()) &&
               this._searchExhibitorZone.getSelectedItemPosition() == 0 &&
               this._searchSection.getSelectedItemPosition() == 0;
    }
}
