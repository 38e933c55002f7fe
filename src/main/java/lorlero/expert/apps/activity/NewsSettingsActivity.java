/*
 * Shows a drag-sortable list of category names ("parent" mode) or of one category's sources
 * ("child" mode), chosen from the intent extras "from", "eventFrom" and "category". Items come
 * from the recent list for feeds and from favorites for other kinds. The drop and remove callbacks
 * edit the adapter in place, and save copies the adapter's current order to AppUtils.saveOrder
 * before writing "subsconfig". In parent mode tapping a row opens this activity again in child
 * mode for that category.
 */
package lorlero.expert.apps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import expert.apps.india.news.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lorlero.expert.apps.banner.Banners;
import lorlero.expert.apps.model.Book;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;
import lorlero.expert.apps.store.NewsMenu;

/**
 * This activity helps to set the order of the News featured in this app
 */
public class NewsSettingsActivity extends ActionBarActivity {

	private ListAdapter adapter;
	private String fromType;
	private String eventSource;
	private String categoryName;
	List<String> items;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_settings);
		context = this;
		getSupportActionBar().a(true);
		LinearLayout adBar = (LinearLayout) findViewById(R.id.adbar);
		Banners.loadAdBanner(adBar, context);

		// The three extras are read only when the intent carries extras; fromType and eventSource
		// are then used without further checks.
		Bundle extras = getIntent().getExtras();
		items = new ArrayList<>();

		if (extras != null) {
			fromType = extras.getString("from");
			eventSource = extras.getString("eventFrom");
			categoryName = extras.getString("category");
		}

		AppUtils.loadConfig(context, "subsconfig");

		List<Book> books = null;
		if (fromType.equalsIgnoreCase(NewsMenu.SourceType.FEED.label)) {
			if (AppPreferences.instance != null) {
				books = AppPreferences.instance.getRecent();
			}
		} else {
			if (AppPreferences.instance != null) {
				books = AppPreferences.instance.getFavorites();
			}
		}

		/* check if parent or sublist. The views are same but source are different */
		List<String> sourceItems;
		// Child mode lists the sources in one category, none for a category the config lacks. Any
		// other value lists the category names.
		if (eventSource.equals("child")) {
			Map<String, List<String>> categoryMap = AppUtils.newsByCategory(books);
            sourceItems = categoryMap.containsKey(categoryName) ? categoryMap.get(categoryName)
					: new ArrayList<String>();
		} else {
			sourceItems = AppUtils.getCategoryNames(books);
		}

		adapter = new ListAdapter(this, sourceItems);

		DragSortListView listView = (DragSortListView) findViewById(android.R.id.list);
		listView.a(onDrop);
		listView.a(onRemove);
		listView.a(dslvScrollProfile);

		// The adapter is attached only when there is at least one item, so an empty list shows no
		// rows.
		if (sourceItems != null && sourceItems.size() > 0) {
			listView.setAdapter(adapter);
		}

		Button saveit = (Button) findViewById(R.id.saveit);
		saveit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> items = new ArrayList<>();
				// The saved order is read back from the adapter, so it includes every drag and
				// removal made so far.
				for(int idx=0; idx < adapter.getCount(); idx++) {
					items.add(adapter.getItem(idx));
				}
				// The config is reread before saveOrder applies the new order and the result is
				// written to the same file.
				AppUtils.loadConfig(context, "subsconfig");
                AppUtils.saveOrder(items, fromType, eventSource, categoryName);
				File f = AppUtils.getConfigFile("subsconfig", context);
				try {
					AppUtils.saveConfig(AppPreferences.instance, f);
					AppUtils.showToast(context, "Changes saved successfully !!!");
				} catch (Exception e) {
					AppUtils.showToast(context, "There was some issue while saving the news, Please try again");
				}
			}
		});

	}

	private DragSortListView.g onDrop = new DragSortListView.g() {
		// Moves the item at from to index to; e.g. [A,B,C] with from 0 and to 2 becomes [B,C]
		// after the remove and [B,C,A] after the insert.
		@Override
		public void a(int from, int to) {
			String item = adapter.getItem(from);
			adapter.notifyDataSetChanged();
			adapter.remove(item);
			adapter.insert(item, to);
		}
	};

	private DragSortListView.l onRemove = new DragSortListView.l() {
		@Override
		public void a(int which) {
			String item = adapter.getItem(which);
			adapter.remove(item);
		}
	};

	private DragSortListView.c dslvScrollProfile = new DragSortListView.c() {
		@Override
		public float a(float slideRatio) {
			// Returns 10 times the ratio up to 0.8 and the item count times 1000 above it; e.g.
			// 0.5 gives 5.0, and 0.9 with 4 items gives 4000.
			return slideRatio > 0.8f ? adapter.getCount() / 0.001f : 10.0f * slideRatio;
		}
	};


	/**
	 * Passes 0 as the layout resource because getView inflates its own row layout.
	 */
	private final class ListAdapter extends ArrayAdapter<String> {

        public ListAdapter(Context context, List<String> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = getItem(position);
            // A recycled row is reused; only a missing one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.support_settings_list, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(item);
			// A new listener is set on every bind so it captures the item at this position; only
			// parent mode reacts to the tap.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/* show child list */
					if(eventSource.equals("parent")) {
						Intent intent = new Intent(context, NewsSettingsActivity.class);
						intent.putExtra("from", fromType);
						intent.putExtra("eventFrom", "child");
						intent.putExtra("category", item);
						startActivity(intent);
					}
				}
			});
            return convertView;
        }
    }
}
