/*
 * Shows the saved favorites in a list filled from a TalkAdapter cursor, opens a favorite's detail
 * screen on tap, and lets the user edit a favorite's memo or delete it through a long-press
 * context menu. onCreate builds the adapter, the ad, the back button and one delete-confirmation
 * builder that is reused for every row, then calls loadFavorites and registers the list for
 * context menus. onContextItemSelected stores the pressed row's menu info in selectedInfo, and the
 * dialog button listeners read that field later to pass the row id to TalkAdapter. After each
 * change loadFavorites rebuilds the list with a fresh cursor, and the options menu opens other
 * screens while finishing this one.
 */
package com.garrirex.talktalkhealing;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GnwdFavorList extends ListActivity {

    /**
     * Request code handed to startActivityForResult when a favorite is opened in onListItemClick.
     */
    private static final int ACTIVITY_VIEW = 2;

    /**
     * Menu.FIRST is 1, so delete is 5 and modify is 6; neither clashes with the option-menu ids 1,
     * 2, 4, 7, 8, 9 and 10, and onCreateContextMenu and onContextItemSelected must use these same
     * constants.
     */
    private static final int FAVOR_DELETE = Menu.FIRST + 4;
    private static final int FAVOR_MODIFY = Menu.FIRST + 5;

    /**
     * Created once in onCreate; it supplies the favorites cursor and performs the memo update and
     * the delete.
     */
    private TalkAdapter adapter;

    /**
     * Replaced with a new query result on every loadFavorites call.
     */
    private Cursor cursor;
    private ListView listView;
    private TextView catalogTitle;
    /**
     * Taken from the saved state under "catcode", or else from the launching intent.
     */
    private Long     catCode;

    // 즐겨찾기를 삭제해도 될지를 알려주는 Dialog
    private android.app.AlertDialog.Builder deleteDialog;
    /**
     * Set only in onContextItemSelected and read later by the dialog listeners, so it holds the
     * last long-pressed row; it stays null until the first context-menu choice.
     */
    private AdapterView.AdapterContextMenuInfo selectedInfo = null;

    // 즐겨찾기의 목록을 Layout에 연결한다
    private void loadFavorites() {
        cursor = adapter.getFavoriteList();  //대상 Cursor
        // Columns map by position to the view ids on the next line (title to text1 through
        // favormem to text5), so both arrays must keep the same length and order; the edit dialog
        // reads text1 and text5 back from the row.
        String[] column = new String[]{"title", "favordate", "favortime", "cat_title", "favormem"};
        int[] view = new int[]  {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5};

        // Building a new adapter over the new cursor is how the list shows edits and deletions.
        SimpleCursorAdapter listAdapt = new SimpleCursorAdapter(this, R.layout.gnwd_favor_list_row,
                cursor, column, view);
        setListAdapter(listAdapt);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case FAVOR_MODIFY:
                // targetView is the long-pressed row view and id is its row id.
                selectedInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                // Dialog 창에 표시할 View를 생성하고,
                // Layour XML 파일을 전개시키고 레퍼런스를 얻는다
                LayoutInflater factory =
                        (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // 생성한 View의 제목과 내용을 설정한다
                final View gnwdFavorLayout= factory.inflate(R.layout.gnwd_favor_dialog,
                        (ViewGroup) findViewById(R.id.layout_root));

                // The dialog is prefilled from the text already shown in the row, so no new query
                // is needed.
                TextView favorTitle = (TextView) selectedInfo.targetView.findViewById(R.id.text1);
                TextView favorMemo  = (TextView) selectedInfo.targetView.findViewById(R.id.text5);

                TextView dialogTitle = (TextView) gnwdFavorLayout.findViewById(R.id.title);
                dialogTitle.setText(favorTitle.getText().toString());

                // Declared final so the positive-button listener can read the edited text at click
                // time.
                final EditText dialogMemo = (EditText) gnwdFavorLayout.findViewById(R.id.memo);
                dialogMemo.setText(favorMemo.getText().toString());

                // Dialog 창을 전개시킨다
                android.app.AlertDialog.Builder favorDialog = new AlertDialog.Builder(this);
                favorDialog.setIcon(android.R.drawable.btn_star);
                favorDialog.setTitle("즐겨찾기 수정");
                favorDialog.setView(gnwdFavorLayout);

                // Saves the edited memo for the selected row, then reloads the list so the new
                // memo appears under text5.
                favorDialog.setPositiveButton("예",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast toast =
                                Toast.makeText(getApplicationContext(), "즐겨찾기를 수정 합니다.",
                                        Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // For a SimpleCursorAdapter list, the row id is the cursor's "_id" value,
                        // so getFavoriteList must return an "_id" column for this update and the
                        // delete to hit the right record.
                        adapter.addFavoriteMemo(selectedInfo.id, dialogMemo.getText().toString());
                        loadFavorites();
                    }
                });
                // Only shows a toast; the memo stays as it was.
                favorDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast toast =
                                Toast.makeText(getApplicationContext(), "취소 되었습니다.",
                                        Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });

                // The builder is local to this case, so each edit builds a new dialog with the
                // current row's content.
                favorDialog.create().show();

                return true;
            case FAVOR_DELETE:
                // Must be stored before the dialog opens, because the delete listener reads
                // selectedInfo.id when it is clicked.
                selectedInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // show() does not wait for the user, so the next line runs while the dialog is
                // still open; the confirmed delete reloads the list again in its own listener.
                deleteDialog.create().show();
                loadFavorites();
                return true;
        }
        // Ids other than modify and delete go to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnwd_favor_list);

        // Sets the shared static screen state to 0 each time this screen is created.
        AppState.screenState = 0;
        adapter = new TalkAdapter(this);
        // Runs before the first loadFavorites call below, so the first query comes after it.
        adapter.applyPendingUpdates();

        //--- 광고 처리 --------------------------------------------
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // ListActivity requires its list to use the id android.R.id.list.
        listView = (ListView) findViewById(android.R.id.list);

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishing returns to the screen below this one in the back stack.
                GnwdFavorList.this.finish();  //현재 액티비티 삭제
            }
        });

        // Built once; its listeners read selectedInfo when clicked, not when built, so this one
        // builder serves every row.
        deleteDialog = new android.app.AlertDialog.Builder(GnwdFavorList.this);
        deleteDialog.setTitle("즐겨찾기 삭제");
        deleteDialog.setMessage("선택한 즐겨찾기를 삭제 하시겠습니까?");
        deleteDialog.setIcon(android.R.drawable.ic_menu_delete);

        deleteDialog.setPositiveButton("예",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast toast =
                        Toast.makeText(getApplicationContext(), "선택한 즐겨찾기가 삭제 됩니다.",
                                Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Deletes the record whose row id was stored when the context menu item was
                // chosen.
                adapter.removeFavorite(selectedInfo.id);
                loadFavorites();
            }
        });
        deleteDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast toast =
                        Toast.makeText(getApplicationContext(), "삭제가 취소 되었습니다.",
                                Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        // UI에 대한 reference 할당
        catalogTitle = (TextView) findViewById(R.id.catalog_title_text);
        // If the data is being restored and there is saved data, restore it,
        // otherwise get the data from the intent.
        catCode = (savedInstanceState == null) ? null :
                (Long) savedInstanceState.getSerializable("catcode");
        // Example: with no saved state and an intent carrying catcode 3, catCode becomes 3.
        if (catCode == null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getLong returns 0 when the key is missing, so catCode is 0 if extras exist
            // without "catcode" and null only when there are no extras.
            catCode = extras != null ? extras.getLong("catcode") : null;
        }

        // The list is filled before it is registered for long-press menus.
        loadFavorites();
        // 길게 눌러 즐겨찾기를 수정하거나 삭제한다.
        registerForContextMenu(getListView());
    }

    // 즐겨찾기 수정/삭제 메뉴를 만든다.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Both items use group 0 and order 0, so they appear in the order added: modify, then
        // delete.
        menu.add(0, FAVOR_MODIFY, 0, "선택한 즐겨찾기 수정");
        menu.add(0, FAVOR_DELETE, 0, "선택한 즐겨찾기 삭제");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All items use order NONE, so they display in the order added; each id must match a case
        // in onMenuItemSelected.
        super.onCreateOptionsMenu(menu);

                                           //그룹   ,아이디,순서
        MenuItem itemSearch = menu.add(Menu.NONE, 1, Menu.NONE, "검색");
        itemSearch.setIcon(R.drawable.search24);
        MenuItem itemReadit = menu.add(Menu.NONE, 2, Menu.NONE, "읽기목록");
        itemReadit.setIcon(R.drawable.readit24);
        MenuItem itemFavor = menu.add(Menu.NONE, 7, Menu.NONE, "따뜻한하루");
        itemFavor.setIcon(R.drawable.onday16);
        MenuItem itemGallery = menu.add(Menu.NONE, 8, Menu.NONE, "갤러리");
        itemGallery.setIcon(R.drawable.gallery24);
        MenuItem itemBest = menu.add(Menu.NONE, 10, Menu.NONE, "추천글");
        itemBest.setIcon(R.drawable.good24);
        MenuItem itemBook = menu.add(Menu.NONE, 9, Menu.NONE, "자기계발 도서");
        itemBook.setIcon(R.drawable.book24);
        MenuItem itemHome = menu.add(Menu.NONE, 4, Menu.NONE, "홈");
        itemHome.setIcon(R.drawable.home24);

        // Returning true makes the menu visible.
        return true;
    }

    // 즐겨찾기 목록의 한 항목을 클릭하면 실행된다.
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        try {
            // The row id from the cursor adapter goes out as the "_id" extra for GnwdViewPush.
            Intent i = new Intent(this, GnwdViewPush.class);
            // ACTIVITY_VIEW가 startActivityForResult에 사용된 요청 번호이다
            i.putExtra("_id", id);
            // If the activity cannot be started, the exception is caught and ignored, so the tap
            // has no effect.
            startActivityForResult(i, ACTIVITY_VIEW);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        try {
            // Each case starts another screen and finishes this one, so these screens replace each
            // other instead of stacking; search opens with kind "0" and an empty search string.
            switch(item.getItemId()) {

                case 1:  //검색
                    Intent searchIntent = new Intent(getApplicationContext(), GnwdSearch.class);
                    searchIntent.putExtra("search_kind", "0");
                    searchIntent.putExtra("search_str", "");
                    startActivity(searchIntent);
                    finish();
                    return true;

                case 2: // 읽기목록
                    Intent readitIntent = new Intent(getApplicationContext(), GnwdReaditList.class);
                    startActivity(readitIntent);
                    finish();
                    return true;

                case 3: //즐겨찾기
                    Intent favorIntent = new Intent(getApplicationContext(), GnwdFavorList.class);
                    startActivity(favorIntent);
                    finish();
                    return true;

                case 4: // 홈
                    Intent homeIntent = new Intent(getApplicationContext(), GnwdMain.class);
                    startActivity(homeIntent);
                    finish();
                    return true;

                case 7: // 따뜻한 하루
                    Intent ondayIntent = new Intent(getApplicationContext(), GnwdOnday.class);
                    startActivity(ondayIntent);
                    finish();
                    return true;

                case 8: // 갤러리
                    Intent galleryIntent = new Intent(getApplicationContext(), GnwdGallery.class);
                    startActivity(galleryIntent);
                    finish();
                    return true;

                case 9: // 자기계발 도서
                    Intent bookIntent = new Intent(getApplicationContext(), GnwdBook.class);
                    startActivity(bookIntent);
                    finish();
                    return true;

                case 10: // 추천글
                    Intent goodIntent = new Intent(getApplicationContext(), GnwdGood.class);
                    startActivity(goodIntent);
                    finish();
                    return true;

            }

        } catch (ActivityNotFoundException e) {
        }
        // Reached for ids with no case, and after an ActivityNotFoundException has been caught.
        return super.onMenuItemSelected(featureId, item);

    }

}
