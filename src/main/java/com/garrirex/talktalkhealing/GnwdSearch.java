/*
 * Searches notes through TalkAdapter.searchNotes and lists the title, tags and category of each
 * match. The first search kind and text come from saved state or the launching extras, where kind
 * "0" lists every note; three buttons then set kind 1, 2 or 3 from the edit box and call
 * runSearch. searchKind picks the query, searchType mirrors it as a number for the sort spinner's
 * listener, and sortOrder holds the spinner position passed to each query. The spinner position is
 * saved to preferences in onPause and restored in onResume, which repeats the search in that
 * order.
 */
package com.garrirex.talktalkhealing;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GnwdSearch extends ListActivity {
    private TalkAdapter talkAdapter; 
    private Cursor cursor;
	private TextView titleText;
	private Spinner orderSpinner;
	private EditText searchEdit;
	private ListView list;
	//검색 구분
	private String searchKind;
	private String searchText;
	//검색 정렬순서
	private int sortOrder;
	/**
	 * Numeric copy of the kind read by the spinner listener to decide how to repeat the search;
	 * stays 0 when the screen opened without a kind.
	 */
	private int searchType;

    private void runSearch(){
    	//검색하기
		if(searchKind.equals("0")){
			// Kind 0 ignores searchText and passes an empty string, so the launch from the menu
			// with empty text lists every note.
			cursor = talkAdapter.searchNotes(0, sortOrder, "");		//전체 검색
		}else if(searchKind.equals("1")){
			cursor = talkAdapter.searchNotes(1, sortOrder, searchText);
		}else if(searchKind.equals("2")){
			cursor = talkAdapter.searchNotes(2, sortOrder, searchText);
		}else if(searchKind.equals("3")){
			//태그검색
			cursor = talkAdapter.searchNotes(3, sortOrder, searchText);
		}
        // A kind outside "0" to "3" leaves cursor unchanged, so the previous result, or none, is
        // bound again.
        String[] from = {"title", "tags", "cat_title"};
        int[] to = {R.id.text1,R.id.text2,R.id.text3};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                this, R.layout.gnwd_search_row, cursor, from, to );
        setListAdapter(adapter);
	}
	//키보드를 안보이게 한다.
    private void hideKeyboard(){
	   //키보드가 보이면 보이지 않게 만들고
	   final View current = getCurrentFocus();
		//키보드가 화면에서 안보이게 설정하는 코드
		if (current != null && current instanceof EditText) {
		    InputMethodManager imm = (InputMethodManager) current.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(current.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
		} 
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gnwd_search);
        // 앱변수 상태
  	   //##앱화면 상태설정 시작
  	   AppState.screenState=0;
  	   talkAdapter = new TalkAdapter(this);
       talkAdapter.applyPendingUpdates();
       this.list = (ListView)findViewById(android.R.id.list);
 	  //##광고추가하기
 	  AdView adView = (AdView)this.findViewById(R.id.adView);
 	  adView.loadAd(new AdRequest.Builder().build());
 	  //.backButton
       final Button backButton = (Button) findViewById(R.id.backButton);
       // Listen for button clicks
       backButton.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v){
           	//이전 화면으로 갑니다.
           	finish();
           }
	    });
	  this.searchEdit = (EditText)findViewById(R.id.edt_search_search);
	  this.titleText = (TextView)findViewById(R.id.search_title_text);
	  final Button searchButton = (Button) findViewById(R.id.btn_bottom_search_search);
	  //제목+내용 검색
	  searchButton.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v){
      		String input = searchEdit.getText().toString();
    		// Text that is empty or only whitespace shows a toast and returns before any search
    		// field changes, so the previous kind, text and results stay on screen.
    		if((input == null) || 
    		            (input.trim().length() <= 0)) {
    			Toast toast = Toast.makeText(getApplicationContext(),
    					input.trim().length() == 0 ? 
    							"찾을 내용을 입력하세요." : "찾을 내용에는 한 글자이상 입력하세요.",
    					Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
    			return;
    		}
    		//제목+내용 검색
    		searchType = 1;
    		searchKind = "1";
    		// searchText keeps the untrimmed text, so leading or trailing spaces go into the
    		// query.
    		searchText = searchEdit.getText().toString();
	    	titleText.setText("검색 (제목+내용) : "+searchText);
	    	//검색한다.
	    	runSearch();
		    // The keyboard is hidden only after the new results have been bound.
		    hideKeyboard();
          }
	  });
	  //제목검색
	  final Button searchTitleButton = (Button) findViewById(R.id.btn_bottom_searchT_search);
	  searchTitleButton.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v){
      		String input = searchEdit.getText().toString();
    		if((input == null) || 
    		            (input.trim().length() <= 0)) {
    			Toast toast = Toast.makeText(getApplicationContext(),
    					input.trim().length() == 0 ? 
    							"찾을 내용을 입력하세요." : "찾을 내용에는 한 글자이상 입력하세요.",
    					Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
    			return;
    		}
    		//제목검색
    		searchType = 2;
    		searchKind = "2";
    		searchText = searchEdit.getText().toString();
	    	titleText.setText("검색 (제목) : "+searchText);
	    	//검색한다.
	    	runSearch();
		    hideKeyboard();
          }
	  });
	  //태그검색
	  final Button searchTagButton = (Button) findViewById(R.id.btn_bottom_searchTG_search);
	  searchTagButton.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v){
      		String input = searchEdit.getText().toString();
    		if((input == null) || 
    		            (input.trim().length() <= 0)) {
    			Toast toast = Toast.makeText(getApplicationContext(),
    					input.trim().length() == 0 ? 
    							"찾을 내용을 입력하세요." : "찾을 내용에는 한 글자이상 입력하세요.",
    					Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
    			return;
    		}
    		//태그검색
    		searchType = 3;
    		searchKind = "3";
    		searchText = searchEdit.getText().toString();
	    	titleText.setText("검색 (태그) : "+searchText);
	    	//검색한다.
	    	runSearch();
		    hideKeyboard();
          }
	  });
	  //orderSpinner
      orderSpinner = (Spinner)findViewById(R.id.spinner1);
     orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int pos,
                 long id) {
         	// The spinner position is passed straight to searchNotes as the sort order, so the
         	// spinner entries' order defines the sort codes. The all-notes search (searchType 0)
         	// runs again directly; the others go through performClick and therefore through the
         	// empty-text check, any other type taking the title-search path.
         	sortOrder = pos;
          	//현재 검색 구분으로 다시 검색한다.
          	if(searchType==0){
          		runSearch();
          	}else if(searchType==1){
          		searchButton.performClick();
          	}else if(searchType==3){
              	searchTagButton.performClick();
          	}else{
              	searchTitleButton.performClick();
          	}
         }   
         @Override
         public void onNothingSelected(AdapterView<?> parent) {
         // Do nothing.
         }
	  });
      //##
      /* 
      *  검색요청을 받는다
      *  search_kind, search_str      
      *  검색 구분, 검색단어
      *  0:전체
      *  1:제목+내용 + 단어
      *  2:제목 + 단어
      *  3:태그 + 단어
     */
        if(bundle == null){
            this.searchKind = null;
        }else{
            // Saved state is checked first, then the launching intent's extras; with neither,
            // searchKind stays null.
            this.searchKind = (String) bundle.getSerializable("search_kind");
        }        
        if (this.searchKind == null) {
            Bundle extras = getIntent().getExtras();
            this.searchKind = extras != null ? extras.getString("search_kind"):null;
        }
        //searchText
        if(bundle == null){
            searchText = null;
        }else{
            this.searchText = (String) bundle.getSerializable("search_str");
        }        
        if (this.searchText == null) {
	        //Extras - Bundle데이터를 가져옴
	        Bundle extras = getIntent().getExtras();
	        this.searchText = extras != null ? extras.getString("search_str"):null;
        }
        //검색 구분.
        if (searchKind != null) {
        	// For example kind "3" gives searchType 3, so a later sort change repeats the tag
        	// search; a kind that is not a decimal integer makes parseInt throw
        	// NumberFormatException.
        	searchType = Integer.parseInt(searchKind);
        }
	     //시작시 - 버튼 눌렀을때의 화면이 동일하게
        if (searchText != null) {
        	//뷰 텍스트 내용만 갱신한다.
        	searchEdit.setText(this.searchText);
        	// Reached only when text is present; kind "0" from the menu, for example with text "",
        	// fills the box with "" and matches no branch, so the title keeps its layout text.
        	if(searchKind.equals("1")){
        		titleText.setText("검색 (제목+내용) : "+this.searchText);
        	} else if(searchKind.equals("2")){
        		titleText.setText("검색 (제목) : "+this.searchText);
        	} else if(searchKind.equals("3")){
        		titleText.setText("검색 (태그) : "+this.searchText);
        	}
        	titleText.invalidate();
        }
        
        // 엔터키로는 검색하지 않고 검색 버튼을 누르도록 안내한다.
        searchEdit.setOnKeyListener(new EditText.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down is consumed with a hint toast, so the edit box does not handle
                // it and no search starts; other keys return false and reach the edit box as
                // usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)&&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                		Toast toast = Toast.makeText(getApplicationContext(), "검색 버튼을 누르세요.",
                				Toast.LENGTH_SHORT);
                		toast.setGravity(Gravity.CENTER, 0, 0);
            			toast.show();
            			
                        return true;
                }return false;
            }
        });
        // The first search runs with the kind and text from the extras and sortOrder still at its
        // field default 0, since onResume, which restores the stored order, is called after
        // onCreate.
        runSearch();
        registerForContextMenu(getListView());
    }

	//메뉴팝업생성
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Same items as the read-list screen's menu except that item 2, the read list, stands
		// where item 1, search, stands there.
		menu.add(0,2,0,"읽기목록").setIcon(R.drawable.readit24);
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
		// Case 1 restarts this screen with kind "0" and empty text, the all-notes search; each
		// handled id finishes this screen after starting its target, and a target that cannot be
		// started goes on to the default handling.
		switch(item.getItemId()){
		case 1:
			//검색화면으로 갑니다.
			intent = new Intent(getApplicationContext(),GnwdSearch.class);
			// 검색 구분, 검색단어
			//0:전체
			//1:제목+내용 + 단어
			//2:제목 + 단어
			//3:태그 + 단어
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
			// 따뜻한 하루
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
	        // Opens the tapped note by its row id with request code 2, as the read-list screen
	        // does.
	        Intent viewNoteIntent = new Intent(this, GnwdViewPush.class);
	        viewNoteIntent.putExtra("_id", id);
	       
	        startActivityForResult(viewNoteIntent, 2);
        } catch(ActivityNotFoundException e){
			//앱화면 실행예외처리
        }
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item id 2 repeats the current search with the same kind, text and order; other ids go to
		// the default handling.
		if(item.getItemId() == 2) {
			    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				//다시 로딩.
				runSearch();
				return true;
		}
		return super.onContextItemSelected(item);
	}

	   @Override
	   protected void onResume() {
	       super.onResume();
	    	   SharedPreferences setting = getSharedPreferences("myPref", MODE_PRIVATE);
	    	   //저장된 검색 정렬순서 복원
	    	   orderSpinner.setSelection(setting.getInt("searchOrder", 2));
	    	   // sortOrder is also set here, so it holds the stored order even before or without a
	    	   // listener call.
	    	   sortOrder = setting.getInt("searchOrder", 2);
	   }

	   // 화면 이탈 시 검색 정렬순서 저장
	   @Override
	   protected void onPause() {
	       super.onPause();
	       SharedPreferences setting = getSharedPreferences("myPref", MODE_PRIVATE);
	       SharedPreferences.Editor editor=setting.edit();
	       //searchOrder
	       editor.putInt("searchOrder", orderSpinner.getSelectedItemPosition());
	       editor.commit();
	   }
}
