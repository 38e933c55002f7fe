/*
 * Home screen showing a grid of six app sections, plus a network fetch of the app's JSON
 * configuration when the saved config state is 0. onCreate sets up StartApp ads, builds Thumbnail
 * tiles from drawables and labels, and turns each tapped label into an action through
 * NewsMenu.menuIds. InitTask downloads the config off the UI thread, with a second URL as
 * fallback. It parses the result into a Shelf, stores that in the static AppPreferences.instance
 * and the "homeconfig" file, starts a banner download thread and opens HomeNewsSubscriber. When
 * the config state is not 0, the saved config is loaded instead, and GridAdapter draws the tiles
 * while reusing row views through GridViewHolder.
 */
package lorlero.expert.apps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.model.AdPreferences;

import expert.apps.india.news.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

import lorlero.expert.apps.banner.BannerDownloader;
import lorlero.expert.apps.model.Shelf;
import lorlero.expert.apps.model.Thumbnail;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;
import lorlero.expert.apps.store.NewsMenu;

public class HomeActivity extends ActionBarActivity {

    private ActionBar actionBar;
    HomeActivity homeActivity;
    /**
     * The preferences object is created during field initialisation, with this activity as its
     * context, before onCreate runs.
     */
    AppPreferences appPrefs = new AppPreferences(this);
    
    GridView gridView;
    GridAdapter gridAdapter;
    Context appContext;
    /**
     * The tile order here is the grid order. The click handler reads a tile's label by its
     * position in this list.
     */
    ArrayList<Thumbnail> gridItems = new ArrayList<>();
    private StartAppAd startAppAd = new StartAppAd(this);
    private String userAgent;
   
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.appContext = this;
        this.homeActivity = this;
       
        this.setContentView(R.layout.activity_home);
        
        /**************** StartApp ad configuration start here ****************/
        try {
            // Ad setup is wrapped in a try. A failure is printed, and the grid and config steps
            // below still run.
            StartAppSDK.init(this,"YOUR_STARTAPP_DEVELOPER_ID","YOUR_STARTAPP_APP_ID");
            final Banner adsBanner = (Banner) this.findViewById(R.id.startAppBanner);
            // The banner stays hidden until onReceiveAd reports an ad.
            adsBanner.setVisibility(View.GONE);
            startAppAd.showAd();
            Location location =AppUtils.getLastLocation(getApplicationContext());
            AdEventListener adListener =new AdEventListener(){
                @Override
                public void onReceiveAd(Ad ad) {
                    adsBanner.setVisibility(View.VISIBLE);
                }
                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    adsBanner.setVisibility(View.GONE);
                }
            } ;
            if(location!= null)
                startAppAd.loadAd(new AdPreferences().setLatitude(location.getLatitude()).setLongitude(location.getLongitude()),adListener);
            else
                startAppAd.loadAd(adListener);
        } catch(final Exception adEx) {
            adEx.printStackTrace();
        }

        
        /**************** StartApp ad configuration end here ****************/

        userAgent= new WebView(this).getSettings().getUserAgentString();

        this.gridView = (GridView) this.findViewById(R.id.gridview1);
        
        final Bitmap feedsIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.feed_news);
        final Bitmap sitesIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.web_newspaper);
        final Bitmap settingsIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.settings);
        final Bitmap rateIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_star);
        final Bitmap aboutIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_info);
        final Bitmap shareIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_share);


        // Each label must also be a key in NewsMenu.menuIds, because the click handler looks up
        // the action by label text.
        this.gridItems.add(new Thumbnail(feedsIcon, "News Feeds"));
        this.gridItems.add(new Thumbnail(sitesIcon, "News Sites"));        
        this.gridItems.add(new Thumbnail(settingsIcon, "Settings"));
        this.gridItems.add(new Thumbnail(rateIcon, "Rate Us"));
        this.gridItems.add(new Thumbnail(aboutIcon, "About Us"));
        this.gridItems.add(new Thumbnail(shareIcon, "Share"));
        
        
        this.gridView = (GridView) this.findViewById(R.id.gridview1);
        this.gridAdapter = new GridAdapter(this, this.gridItems);
        this.gridView.setAdapter(this.gridAdapter);

        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> arg0, final View v, final int position, final long id) {
            	
            	// get returns an Integer, which is unboxed to int. A label with no entry would
            	// return null and throw when unboxed.
            	int selectedMenu = NewsMenu.menuIds.get((HomeActivity.this.gridItems.get(position)).getLabel());
        		// The mapped id, not the grid position, picks the action. Which label maps to
        		// which id is set in NewsMenu.menuIds, and any id outside 1 to 5 falls to the
        		// share intent in default.
        		switch (selectedMenu) {
				case 1:{
		            	Intent intent = new Intent(HomeActivity.this.appContext,
								FeedsHomeActivity.class);
						HomeActivity.this.startActivity(intent);
					break;
				}
				case 2: {
					// Call web browser
					Intent intent = new Intent(HomeActivity.this.appContext,
							WebNews.class);
					HomeActivity.this.startActivity(intent);
					break;
				}
				case 3:{
					// Call play store for rate app
					Uri uri = Uri.parse("market://details?id="
							+ HomeActivity.this.appContext
									.getPackageName());
					Intent intent = new Intent(
							Intent.ACTION_VIEW, uri);
					HomeActivity.this.startActivity(intent);
					break;
				}
				case 4:{
					// Call help activity to help about app
					Intent intent = new Intent(HomeActivity.this.appContext,
							AboutusActivity.class);
					HomeActivity.this.startActivity(intent);
					break;
				}
				case 5: {
					 Intent intent = new Intent(HomeActivity.this.appContext,
					 SettingsHomeActivity.class);
					 HomeActivity.this.startActivity(intent);
					break;
				}
				default:
		            Intent shareIntent = new Intent();
		            shareIntent.setAction(Intent.ACTION_SEND);
		            shareIntent.putExtra(Intent.EXTRA_TEXT ,"Please have a look at best 'India News' app - https://play.google.com/store/apps/details?id=expert.apps.india.news");
		            shareIntent.setType("text/plain");
		            HomeActivity.this.startActivity(shareIntent);
					break;
				}
            }
        });


        // Set action bar title
        this.actionBar = this.getSupportActionBar();
        this.actionBar.a();
        this.actionBar.a("India News");
          
        // State 0 takes the download path. The network check only shows a toast, and the task runs
        // whether or not a network is present.
        if(appPrefs.getConfigState()==0){
        	if(!AppUtils.isNetworkAvailable(appContext)){
        		Toast toast = Toast
        				.makeText(
        						homeActivity.getApplicationContext(),
        						"There is some issue with network connectivity, Please try again",
        						Toast.LENGTH_LONG);
        		toast.show();        		
        	}
        	
            final InitTask initTask = new InitTask(this);
            // The config URL must be stored before execute, because the task's only argument is
            // read back from appPrefs.getConfigUrl().
            appPrefs.setUserAgent(new WebView(this).getSettings().getUserAgentString());
            appPrefs.setConfigUrl("https://raw.githubusercontent.com/example-user/Versions/master/INDIA_NEWS2.json");
            initTask.execute(new String[]{appPrefs.getConfigUrl()});            
        }else{
        	appPrefs.setConfigUrl("https://raw.githubusercontent.com/example-user/Versions/master/INDIA_NEWS2.json");
        	appPrefs.setUserAgent(new WebView(this).getSettings().getUserAgentString());
        	// On the non-zero path nothing is downloaded, and the config comes from
        	// loadSavedConfig.
        	appPrefs.loadSavedConfig();
        }
        
       
    }
   
    
    /**
     * Declared with Object type parameters. The single String URL reaches doInBackground inside a
     * String array.
     */
    final class InitTask extends AsyncTask<Object, Object, Object> {
        ProgressDialog progressDialog;
        Context context;

        public InitTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        public void onPreExecute() {
            // The dialog cannot be cancelled by the user. Each branch of onPostExecute dismisses
            // it.
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage("Please wait a moment initializing app...");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Object doInBackground(final Object... params) {

            // Passing a String[] to execute's Object varargs hands over that same array as params,
            // since String[] is an Object[]. That is why the cast and index 0 succeed.
            final String configURL = ((String[]) params)[0];
            String downloadedContent = appPrefs.downloadContent(configURL);

            // A null or empty result from the config URL triggers one retry at the fallback URL.
            // That second result may also be null or empty.
            if(downloadedContent==null || downloadedContent.isEmpty()){
            	downloadedContent=appPrefs.downloadContent("https://appfeeds.example/appfeeds/INDIA_NEWS.json");
            }            
            return downloadedContent;
        }

        @SuppressWarnings("static-access")
		@Override
        protected void onPostExecute(final Object result) {

            final String jsonString = (String) result;
            if (jsonString != null && !jsonString.isEmpty()) {
                String jsonData = jsonString;
                // Exactly one leading character is dropped when the text does not start with "{".
                // For example, " {...}" becomes "{...}", and text with more than one stray leading
                // character is still passed to parseShelf.
                if (!jsonString.startsWith("{")) {
                    jsonData = jsonString.substring(1);
                }
                try {

                    // Convert JSON string into Book store model
                	Shelf bookShelf = AppUtils.parseShelf(jsonData);
                    // The parsed shelf is kept in the static AppPreferences.instance, which
                    // FeedsHomeActivity reads. It is also written to the "homeconfig" file.
                    AppPreferences.instance = bookShelf;
                    // The update time in milliseconds is recorded only after parsing succeeded.
                    appPrefs.setLastUpdated(System.currentTimeMillis());
                    //Storing contents in local directory for later use
                    File contentFile=AppUtils.getConfigFile("homeconfig",this.context);
                    // Writes the shelf to the "homeconfig" file so it can be loaded later.
                    AppUtils.saveConfig(AppPreferences.instance,contentFile);

                    this.progressDialog.dismiss();

                    // Save any other settings if any
                    appPrefs.saveSettings();
                    
                    // Download the banner image
                    if( bookShelf.getHeader()!= null ) {    	
                    	// The header's name is stored as the banner link. Its value goes to
                    	// BannerDownloader, which runs on a plain Thread not tied to this
                    	// activity's lifecycle.
                    	appPrefs.setBannerLink(bookShelf.getHeader().getName());	
                    	BannerDownloader imgDownloader=new BannerDownloader(bookShelf.getHeader().getValue(), context);
                    	Thread thread=new Thread(imgDownloader);
                    	thread.start();
                    }
                    
                    // After success, HomeNewsSubscriber is started with the extra "to" set to
                    // "feed", and this home screen stays beneath it.
                    final Intent shelfIntent = new Intent(this.context, HomeNewsSubscriber.class);
                    shelfIntent.putExtra("to","feed");
                    HomeActivity.this.startActivity(shelfIntent);

                } catch (final JSONException jsonEx) {
                    jsonEx.printStackTrace();
                    // On a parse or save failure the dialog closes and the user stays on the grid
                    // without a new screen being opened.
                    this.progressDialog.dismiss();
                } catch (final Exception exc) {
                    exc.printStackTrace();
                    this.progressDialog.dismiss();
                }
            } else {
                this.progressDialog.dismiss();
                // When both downloads return nothing, the dialog is dismissed and the whole
                // process exits with status 1.
                System.exit(1);
            }
        }
    }
    
    /**
     * Caches a row's label and icon views so findViewById runs only when the row is first
     * inflated.
     */
    static final class GridViewHolder  {
        TextView label;
        ImageView icon;
    }
    
    public final class GridAdapter extends ArrayAdapter<Thumbnail> {
        Context context;
        int layoutRes = R.layout.home_grid_row;
        ArrayList<Thumbnail> items = new ArrayList<>();
        
        public GridAdapter(Context ctx, ArrayList<Thumbnail> thumbnails) {
            super(ctx, R.layout.home_grid_row, thumbnails);
            this.context = ctx;
            // The same list passed to super is kept here, so getView and ArrayAdapter read the
            // same tiles.
            this.items = thumbnails;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            GridViewHolder holder;
            View row = view;

            if (row == null) {
                // The context is cast to Activity to reach its layout inflater, so the adapter
                // needs an Activity context. HomeActivity passes itself.
                row = ((Activity) this.context).getLayoutInflater().inflate(this.layoutRes, parent, false);
                holder = new GridViewHolder();
                holder.label = (TextView) row.findViewById(R.id.item_text);
                holder.icon = (ImageView) row.findViewById(R.id.item_image);
                row.setTag(holder);
            } else {
                // A recycled row already carries the holder that was set as its tag when it was
                // inflated.
                holder = (GridViewHolder) row.getTag();
            }
            Thumbnail mItem = this.items.get(position);
            holder.label.setText(mItem.getLabel());
            holder.icon.setImageBitmap(mItem.getImage());
            return row;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (startAppAd != null) {
            // Forwards the activity's resume to the StartApp ad object.
            startAppAd.onResume();
        }
    }
}
