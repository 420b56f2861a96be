/*
 * Builds the root list from database rows whose belong URL is "Root.xml" and keeps it in
 * RadioApplication.rootItemArray, the same list handed to ListAdapter, so click positions and
 * adapter rows line up. Tapping a type "0" row pushes that row's child rows onto the shared
 * listAccessurls stack and opens ListActivity. Tapping a type "1" row stores it as the playing
 * item, opens PlayerActivity, starts playback and marks the row nearest. The adapter asks for
 * favorites through the handler, and a broadcast receiver rebuilds the list when the database
 * changes.
 */
package com.Calteto.KubeYemen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Calteto.KubeYemen.R;
import com.Calteto.KubeYemen.ad.AdManager;
import com.Calteto.KubeYemen.adapter.ListAdapter;
import com.Calteto.KubeYemen.application.RadioApplication;
import com.Calteto.KubeYemen.database.RadioSQL;
import com.Calteto.KubeYemen.widget.CustomProgressDialog;

import java.util.HashMap;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener{
	private RadioApplication radioApplication;
	private RadioSQL radioSQL;
	
	private ListView listView;
	/**
	 * Replaced on every updateListView call; addToFavorite patches rows in place and redraws it
	 * instead of rebuilding it.
	 */
	ListAdapter adapter;
	
	private Resources res;
	AdManager adManager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.main);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The application object holds state shared across screens: root rows, the accessurl
        // stack, the playing item and its sid list.
        radioApplication = (RadioApplication)getApplicationContext();
         
     	//获取默认资源
     	res = getResources();
     	//open or create database
     	radioSQL = new RadioSQL(this, "radioMexican");
        
        //show ListView
    	listView = findViewById(R.id.listview);
    	// Must run after radioSQL and listView are set above, since it queries one and sets an
    	// adapter on the other.
    	updateListView();
    	
    	//add listView item click listener
    	listView.setOnItemClickListener(this);
    	
    	//registerDatabaseReceiver
    	registerDatabaseReceiver();

     	addPoster();
    	
    }

	private void addPoster() {
    	// onDestroy calls destroyPoster, which relies on the adManager created here.
    	adManager = new AdManager();
    
    adManager.initAd_am(this);
    adManager.showAd_am(R.id.poster_view);
	}
	
	private void destroyPoster() {
		adManager.destroyAd_am();
	}
    
    /**
     * 当按键被按下时的回调函数
     * */
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Menu and back are forwarded to the tab host's single instance, but super's result is
    	// still returned in every case, so the key is not consumed here.
    	if( event.getAction() == KeyEvent.ACTION_DOWN ){
    		//判断是否按下了菜单键
    		if( keyCode == KeyEvent.KEYCODE_MENU ){
    				TabHostActivity.instance.showMenuView();
    		}
    		//判断是否按下了返回键
    		if( keyCode == KeyEvent.KEYCODE_BACK ){
    			TabHostActivity.instance.showExitDialog();
    		}
    		
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * ListView单击事件
     * */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes rootItemArray directly, which holds only while the adapter shows
		// that same list.
		HashMap<String,String> item = radioApplication.rootItemArray.get(position);
		String type = item.get("type");
		// Only types "0" and "1" act; any other type value is ignored.
		if( type.equals("0") ){
			String accessURL = item.get("accessurl");
			if(accessURL!=null && !accessURL.equals("")){
				Dialog progressDialog = CustomProgressDialog.show(this);
				// The child query runs on the UI thread while the progress dialog is up, and its
				// result is pushed before ListActivity starts.
				radioApplication.listAccessurls.push( radioSQL.queryByBelongURL(accessURL) );
				progressDialog.dismiss();
				Intent intent = new Intent(this, ListActivity.class);
				startActivity(intent);
			}
		}else if(type.equals("1")){
			if( RadioApplication.networkIsAvailable ){
				// The playing item and its sids are stored before PlayerActivity starts and play()
				// is called; when the network flag is false, nothing plays and only a toast shows.
				radioApplication.playingItem = item;
				radioSQL.getPlayingSids(item, radioApplication.playingSids);
				Intent intent = new Intent(this, PlayerActivity.class);
				startActivity(intent);
				radioApplication.play();
				addToNearest(item);
			}else{
				Toast.makeText(this, "Network is unavailable,\nplease check your network!", Toast.LENGTH_SHORT).show();
			}
		}
		
	}	
	

	private void addToNearest(HashMap<String,String> item){
		radioSQL.updateNearest(item, "1");
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate set up, in turn: the database, the receiver registration and the
		// ad.
		radioSQL.close();
		unregisterReceiver(databaseReceiver);
    	destroyPoster();
	}


	private Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		// Message code 4 carries the tapped row position in arg1; other codes are ignored.
    		switch(msg.what){
    		case 4:
    			int position = msg.arg1;
    			showAddFavoriteDialog(position);
    			break;
    		default:
    			
    			break;
    		}
    	}
    };
    
    private void showAddFavoriteDialog(final int position){
    	// Not cancelable, so the user must pick a button; the negative button does nothing.
    	new AlertDialog.Builder(this).setCancelable(false)
		.setTitle( res.getString(R.string.add_favorite_dialog_title) )
    	.setMessage( res.getString(R.string.add_favorite_dialog_message) )
    	.setPositiveButton( res.getString(R.string.add_favorite_dialog_yes), new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				addToFavorite(position);
			}
		}).setNegativeButton( res.getString(R.string.add_favorite_dialog_no), new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
    }
    
    /**
     * 添加到“我的收藏”
     * */
    private void addToFavorite(int position){
    	HashMap<String,String> item = radioApplication.rootItemArray.get(position);

    	// The third argument 1 is the sender value the receiver skips for update_favorite, so the
    	// row map is patched and redrawn instead. For example, favoriting row 2 sets that map's
    	// "favorite" to "1" in rootItemArray.
    	radioSQL.updateFavorite(item, "1", 1);
    	if(adapter!=null){
    		item.put("favorite", "1");
   			adapter.notifyDataSetChanged();
   		}
    }
    
    /**
     * 更新ListView
     * */
    private void updateListView(){
    	// Replaces the shared rootItemArray with a fresh query and builds a new adapter on it, so
    	// earlier row maps are dropped.
    	radioApplication.rootItemArray = radioSQL.queryByBelongURL("Root.xml");
    	adapter = new ListAdapter(this, radioApplication.rootItemArray,handler );
    	listView.setAdapter(adapter);
    }
    
	private BroadcastReceiver databaseReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("database_action_name")){
            	String extraName = intent.getStringExtra("database_extra_name");
            	// update_favorite reloads unless the sender is 1, this screen's own code;
            	// update_chose_item always reloads; any other extra is ignored.
            	if(extraName.equals("update_favorite")){
            		int senderName = intent.getIntExtra("sender_name", -1);
            		if( senderName!=1 ){
            			updateListView();
            		}
            	}else if(extraName.equals("update_chose_item")){
            		updateListView();
            	}
            }
            
        }
    };
    
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

    //注册数据库广播接受者
    public void registerDatabaseReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("database_action_name");
        registerReceiver(databaseReceiver, myIntentFilter);
    }
}
