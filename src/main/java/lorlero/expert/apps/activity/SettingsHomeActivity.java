/*
 * Shows a settings screen whose list holds one button per NewsMenu.ListAction value, in
 * declaration order. Pressing a button starts the screen tied to that action, with extras telling
 * the target what to show; tapping the row itself shows a toast with its position and label. The
 * action bar menu opens WebNews, and an ad bar and a local banner are loaded on creation.
 */
package lorlero.expert.apps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import expert.apps.india.news.R;

import lorlero.expert.apps.banner.Banners;
import lorlero.expert.apps.store.NewsMenu;

public class SettingsHomeActivity extends ActionBarActivity {
	private Context context=null;
	/**
	 * Filled once in onCreate; the adapter reads its rows from this array by position.
	 */
	NewsMenu.ListAction[] settingsItems = null;
	SettingsHomeActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		context = this;
		activity=this;
		ActionBar actionBar = getSupportActionBar();
	
		actionBar.a(true);
		Banners.loadAdBanner((LinearLayout) findViewById(R.id.adbar), context);
		
		final ListView listView = (ListView) findViewById(R.id.buttonList);
		this.settingsItems=NewsMenu.ListAction.values();
		SettingsAdapter arrayAdapter = new SettingsAdapter();
		// The adapter's own list only fixes the row count here; getItem and getView read the
		// values back from settingsItems, so both must stay in the same order.
		for (NewsMenu.ListAction value : this.settingsItems) {
			arrayAdapter.add(value);
		}
		listView.setAdapter(arrayAdapter);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			public void onItemClick(AdapterView<?> parent, final View view,
	                int position, long id) {
	           // The label of the enum value at this position is shown with the position in a long
	           // toast.
	           final String item = ((NewsMenu.ListAction) listView.getItemAtPosition(position)).label;
	          
	          
	           Toast.makeText(getApplicationContext(), "Position :"+position+"  ListItem : " +item , Toast.LENGTH_LONG).show();
	       
		}
	       });
		
		Banners.showLocalBanner((ImageView) findViewById(R.id.adImg), context,activity);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.aboutus, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume=true;
        switch(item.getItemId()){
        // Opens WebNews; any other item goes to the default handling, whose result is returned.
        case R.id.webNewsHome:
            Intent intent=new Intent(context, WebNews.class);
            startActivity(intent);
            break;
        
        default:
        	consume=super.onOptionsItemSelected(item);
        }
		return consume;
	}
	private final class SettingsAdapter extends ArrayAdapter {

		private final LayoutInflater inflater;


		public SettingsAdapter() {
			super(activity, 0);

			this.inflater = LayoutInflater.from(activity);
		}

		@Override
		public final Object getItem(int position) {
			return getSetting(position);
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = this.inflater.inflate(R.layout.settings_home_list, parent, false);
			}

			final NewsMenu.ListAction action = getSetting(position);
			Button button = (Button) view.findViewById(R.id.settingsBtn);
			button.setText(action.label);
			// A new listener is set on every bind, so a recycled row's button acts on this
			// position's action.
			button.setOnClickListener(new View.OnClickListener() {
           
				@Override
				public void onClick(View view) {
					// RNW and RNF open the same settings screen and differ only in the "from"
					// source label; RAN opens HomeNewsSubscriber with "to" set to "feed"; any
					// other action does nothing.
					switch (action) {
					case ANN:
						Intent addNewsIntent=new Intent(context, NewsAddEditActivity.class);
						startActivity(addNewsIntent);
						break;
					case RAN:
						Intent intent=new Intent(context, HomeNewsSubscriber.class);
				    	intent.putExtra("to", "feed");
						startActivity(intent);
						break;
					case RNW:
						Intent rNWintent=new Intent(context, NewsSettingsActivity.class);
						rNWintent.putExtra("from", NewsMenu.SourceType.WEB.label);
						rNWintent.putExtra("eventFrom", "parent");
						startActivity(rNWintent);
						break;
					case RNF:
						Intent rNFintent=new Intent(context, NewsSettingsActivity.class);
						rNFintent.putExtra("from", NewsMenu.SourceType.FEED.label);
						rNFintent.putExtra("eventFrom", "parent");
						startActivity(rNFintent);
						break;

					default:
						break;
					}
				}
			});
			return view;
		}

		/**
		 * Throws ArrayIndexOutOfBoundsException for a position outside settingsItems.
		 */
		private final NewsMenu.ListAction getSetting(int position) {
			return SettingsHomeActivity.this.settingsItems[position];
		}
	}
}
