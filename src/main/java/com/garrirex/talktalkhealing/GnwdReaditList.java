/*
 * Shows one of three note lists from TalkAdapter in one list view, switched by three tab buttons:
 * the to-read list, the read history by date and the read history. Each load method queries a new
 * cursor, binds the same five row views through a SimpleCursorAdapter and replaces the list
 * adapter. The field selectedTab records the tab on show and starts at 1, because onCreate opens
 * on the recent list. Tapping a row opens GnwdViewPush with that row's id. A long press offers
 * deletion, which goes through a confirmation dialog, is only allowed on the to-read tab, and then
 * reloads that list.
 */
package com.garrirex.talktalkhealing;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GnwdReaditList extends ListActivity {
    /**
     * Database access created in onCreate; each list query and the delete go through it.
     */
    private TalkAdapter talkAdapter;
    /**
     * Cursor behind the current adapter; each load method replaces it with a new query result.
     */
    private Cursor cursor;
    private TextView catalogTitleText;
    private Long catCode;
    private AlertDialog.Builder deleteDialog;
    /**
     * Row picked by the last long press, stored by onContextItemSelected so the dialog's positive
     * button can still read its id after the menu has closed; null until the first delete request.
     */
    private AdapterView.AdapterContextMenuInfo contextMenuInfo = null;
    // 탭 정의
	private int selectedTab = 0; // 0 - 읽기목록, 1 - 최근목록, 2 - 즐겨찾기목록
	// 메뉴 탭
	private Button menuReaditButton;
	private Button menuRecentButton;
	private Button menuFavorButton;
	private ListView list;

	// 읽기 목록 보기
    private void loadReaditList(){
		// To-read rows bind the toreaddate and toreadtime columns, where the two history lists
		// bind readdate and readtime; from and to pair by index, so label goes to textLabel, title
		// to text1 and so on.
		cursor = talkAdapter.getToReadList();
        String[] from = {"label","title","toreaddate","toreadtime","cat_title"};
        int[] to = {R.id.textLabel,R.id.text1,R.id.text2,R.id.text3,R.id.text4};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                this, R.layout.gnwd_readit_list_row, cursor, from, to );
        setListAdapter(adapter);
	}
	// 즐겨찾기 목록 보기
    private void loadFavorList(){
		// The third tab lists getReadHistory, while the recent tab lists getReadHistoryByDate;
		// both bind the same columns to the same row layout.
		cursor = talkAdapter.getReadHistory();
        String[] from = {"label","title","readdate","readtime","cat_title"};
        int[] to = {R.id.textLabel,R.id.text1,R.id.text2,R.id.text3,R.id.text4};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                this, R.layout.gnwd_readit_list_row, cursor, from, to );
        setListAdapter(adapter);
	}
	// 최근 목록 보기
    private void loadRecentList(){
		cursor = talkAdapter.getReadHistoryByDate();
        String[] from = {"label","title","readdate","readtime","cat_title"};
        int[] to = {R.id.textLabel,R.id.text1,R.id.text2,R.id.text3,R.id.text4};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                this, R.layout.gnwd_readit_list_row, cursor, from, to );
        setListAdapter(adapter);
	}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gnwd_readit_list);
        // 앱변수 상태
  	   //##앱화면 상태설정 시작
  	   AppState.screenState=0;
  	   talkAdapter = new TalkAdapter(this);
       // Called once, before loadRecentList runs the first query of this screen.
       talkAdapter.applyPendingUpdates();
       //화면 리스트 뷰
       list = (ListView)findViewById(android.R.id.list);       
 	  //##광고추가하기
 	  AdView adView = (AdView)this.findViewById(R.id.adView);
 	  adView.loadAd(new AdRequest.Builder().build());

       //탭 메뉴 버튼 설정
		selectedTab = 1;
		menuReaditButton = (Button)findViewById(R.id.btnMnuReadit);
		menuRecentButton = (Button)findViewById(R.id.btnMnuRecent);
		menuFavorButton = (Button)findViewById(R.id.btnMnuFavor);
		//읽기목록
		menuReaditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 탭 설정: 0: 읽기목록, 1:최근목록, 2:즐겨찾기 목록
				selectedTab = 0;
				// Each tab handler sets the active drawable on its own button and the inactive one
				// on the other two before reloading, so only one tab looks selected.
				menuReaditButton.setBackgroundResource(R.drawable.round_button_readmenu_active);
				menuRecentButton.setBackgroundResource(R.drawable.round_button_readmenu_inactive);
				menuFavorButton.setBackgroundResource(R.drawable.round_button_readmenu_inactive);
				//목록 새로그리기
		        loadReaditList();
			}
		});
		//최근목록
		menuRecentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 탭 설정: 0: 읽기목록, 1:최근목록, 2:즐겨찾기 목록
				selectedTab = 1;
				menuReaditButton.setBackgroundResource(R.drawable.round_button_readmenu_inactive);
				menuRecentButton.setBackgroundResource(R.drawable.round_button_readmenu_active);
				menuFavorButton.setBackgroundResource(R.drawable.round_button_readmenu_inactive);
				//목록 새로그리기
		        loadRecentList();
			}
		});
		//즐겨찾기목록
		menuFavorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 탭 설정: 0: 읽기목록, 1:최근목록, 2:즐겨찾기 목록
				selectedTab = 2;
				menuReaditButton.setBackgroundResource(R.drawable.round_button_readmenu_inactive);
				menuRecentButton.setBackgroundResource(R.drawable.round_button_readmenu_inactive);
				menuFavorButton.setBackgroundResource(R.drawable.round_button_readmenu_active);
				//목록 새로그리기
		        loadFavorList();
			}
		});
		//.backButton
		final Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            	//이전 화면으로 갑니다.
            	finish();
            }
        });
		//.다이얼로그 리스트 삭제
		deleteDialog = new AlertDialog.Builder(this);
        deleteDialog.setTitle("읽기목록 삭제");
        deleteDialog.setMessage("선택한 읽기목록을 삭제 하시겠습니까?");     
        deleteDialog.setIcon(android.R.drawable.ic_menu_delete);        
        deleteDialog.setPositiveButton("예", new DialogInterface.OnClickListener(){ 
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//선택한 리스트 삭제.
			Toast toast = Toast.makeText(getApplicationContext(), "선택한 읽기목록이 삭제 됩니다.",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Deletes by the id of the long-pressed row kept in contextMenuInfo, then reloads the
			// to-read list, the only tab on which this dialog is shown.
			talkAdapter.removeToRead(contextMenuInfo.id);			
			//목록 재 로딩
			loadReaditList();
		}       	
        });
        // Cancelling only shows a toast; nothing is deleted and the list is not reloaded.
        deleteDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener(){ 
                @Override
                public void onClick(DialogInterface dialog, int which) 
                { 
                //삭제 메뉴 취소
    			Toast toast = Toast.makeText(getApplicationContext(), "삭제가 취소 되었습니다.",
    					Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
                }  
        }); 		
        catalogTitleText = (TextView) findViewById(R.id.catalog_title_text);
        // 카탈로그코드 : catCode 가져오기		
        if(bundle == null){
            catCode = null;
        }else{
            // The category code comes from saved state first and, when absent there, from the
            // launching intent's extras, where getLong gives 0 if the key is missing.
            catCode = (Long) bundle.getSerializable("catcode");
        }        
        if(catCode==null){
	        //Extras - Bundle데이터를 가져옴
	        Bundle extras = getIntent().getExtras();
	        catCode = extras != null ? extras.getLong("catcode"):null;
        }
        // 기본 조회화면은 최근목록 조회
        loadRecentList();
        // List View를 Context메뉴에 등록한다.
        registerForContextMenu(getListView());
    }

	//메뉴팝업생성
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The ids passed here are the cases handled in onMenuItemSelected; the order of the add
		// calls sets the display order, not the ids.
		menu.add(0,1,0, "검색").setIcon(R.drawable.search24);
		menu.add(0,3,0,"즐겨찾기").setIcon(R.drawable.favor24);
		menu.add(0,7,0,"따뜻한하루").setIcon(R.drawable.onday16);
		menu.add(0,8,0,"갤러리").setIcon(R.drawable.gallery24);
		menu.add(0,10,0,"추천글").setIcon(R.drawable.good24);
		menu.add(0,9,0,"자기계발 도서").setIcon(R.drawable.book24);
		menu.add(0,4,0, "홈").setIcon(R.drawable.home24);
		return true;
	}	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		Intent intent;
		try{
		// Each handled id starts its screen and then finishes this one, so this screen does not
		// stay on the back stack; if the target cannot be started the exception is swallowed and
		// the item goes on to the default handling.
		switch(item.getItemId()){
		case 1:
			//검색화면으로 갑니다.
			intent = new Intent(getApplicationContext(),GnwdSearch.class);
			// 검색 구분, 검색단어
			//0:전체
			//1:전체(제목+내용) + 단어
			//2:전체(제목) + 단어
			//3:전체(태그) + 단어
			intent.putExtra("search_kind", "0");
			intent.putExtra("search_str", "");
			startActivity(intent);
			finish();
			return true;	
		case 2:
			//메뉴 리스트화면으로 갑니다.
			intent = new Intent(getApplicationContext(),GnwdReaditList.class);
			startActivity(intent);
			finish();
			return true;	
			//즐겨찾기	
		case 3:
			//메뉴 리스트화면으로 갑니다.
			intent = new Intent(getApplicationContext(),GnwdFavorList.class);
			startActivity(intent);
			finish();
			return true;
		case 4:
			// 홈, 메인메뉴
			intent = new Intent(getApplicationContext(),GnwdMain.class);
			startActivity(intent);
			finish();
			return true;
		case 7:
			//메뉴 리스트화면으로 갑니다.
			intent = new Intent(getApplicationContext(),GnwdOnday.class);
			startActivity(intent);
			finish();
			return true;	
		case 8:
			//메뉴 리스트화면으로 갑니다.
			intent = new Intent(getApplicationContext(),GnwdGallery.class);
			startActivity(intent);
			finish();
			return true;
		case 9:
			//메뉴 리스트화면으로 갑니다.
			intent = new Intent(getApplicationContext(),GnwdBook.class);
			startActivity(intent);
			finish();
			return true;
		case 10:
			//메뉴 리스트화면으로 갑니다.
			intent = new Intent(getApplicationContext(),GnwdGood.class);
			startActivity(intent);
			finish();
			return true;
		}
		} catch(ActivityNotFoundException e){
			//앱화면 실행예외처리
		}
		return super.onMenuItemSelected(featureId, item);
	}

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Create an Intent to launch an Activity
        try{
	        Intent viewNoteIntent = new Intent(this, GnwdViewPush.class);
	        // id is the "_id" of the clicked row, passed on as a long. Nothing handles the result
	        // of request code 2.
	        viewNoteIntent.putExtra("_id", id);
	        // id : 목록 id (_id)
	        startActivityForResult(viewNoteIntent, 2);
        } catch(ActivityNotFoundException e){
			//앱화면 실행예외처리
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        //메뉴정의
        menu.add(0, 5, 0, "선택한 읽기목록 삭제");
    }
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Deletion is allowed only on tab 0: on the other tabs a long toast explains this and the
		// call falls through to super without a dialog. On tab 0, item 5 stores the pressed row
		// and shows a fresh dialog built from the shared builder.
		if(selectedTab != 0){
			//읽기목록 메뉴에서만 삭제할 수 있습니다.
			Toast toast = Toast.makeText(getApplicationContext(),
					"[읽기목록]에서만 삭제할 수 있습니다.\n\n- 읽기목록을 선택하고 다시 시도 하세요.",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if(item.getItemId() == 5) {
				//선택한 항목 정보를 가져옵니다.
				//삭제 다이얼로그에서 사용하기 위해 보관
				contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				deleteDialog.create().show();
				return true;
		}
		return super.onContextItemSelected(item);
	}
}
