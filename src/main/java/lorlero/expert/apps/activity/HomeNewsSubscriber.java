/*
 * A two-step subscription screen that lets the user choose news items and then saves the choices.
 * Launched with extra "to" other than "web", it lists the recent books from the "homeconfig"
 * settings as the feed step. Its button then either asks once to select all or starts a new copy
 * of itself with "to" set to "web", which lists the favorites and requires the terms checkbox. The
 * choices of both steps are read back from AppUtils.selections under "feed" and "web". On the last
 * step they become books in a Shelf, which is saved to "subsconfig" before HomeActivity is opened
 * with "to" set to "done".
 */
package lorlero.expert.apps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import expert.apps.india.news.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lorlero.expert.apps.model.Book;
import lorlero.expert.apps.model.Chapter;
import lorlero.expert.apps.model.ChapterState;
import lorlero.expert.apps.model.Shelf;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;
import lorlero.expert.apps.store.SubscriptionAdapter;

public class HomeNewsSubscriber extends Activity {
	/**
	 * Set once the select-all prompt has been shown, whichever button closed it, so a later press
	 * of the main button moves on even with nothing chosen. It belongs to this instance only, so
	 * the web step starts again with false.
	 */
	boolean selectPromptShown;
	/**
	 * Step name taken from the "to" extra. Loading uses a case-insensitive match on "feed", while
	 * the button and the terms views test for exactly "web".
	 */
	String target = "feed";

	TextView termsText;
	CheckBox termsCheckBox;
	CheckBox selectAllCheckBox;
	ExpandableListView listView;
	/**
	 * Category name to the state of each item in it, as built by AppUtils.buildSelectionMap. It is
	 * replaced as a whole, never edited, whenever select all changes.
	 */
	Map<String, List<ChapterState>> itemsByCategory;
	ExpandableListAdapter adapter;
	private Context context;
	List<String> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stays null when there are no extras or no config instance.
		List<Book> books = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_subscribe_popup);
		context = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			target = extras.getString("to");
			
			// Must run before AppPreferences.instance is read below; if instance stays null, books is
			// passed on as null.
			AppUtils.loadConfig(context, "homeconfig");
			// First step: recent books under the "feed" key, all starting unselected because the
			// last argument is false.
			if (target.equalsIgnoreCase("feed"))

			{

				if (AppPreferences.instance != null)
					books = AppPreferences.instance.getRecent();
				
				categories = AppUtils.getCategoryNames(books);
				itemsByCategory = AppUtils.buildSelectionMap("feed", books, false);
			}

			else {
				((TextView) findViewById(R.id.stepNo)).setText("2");
				((TextView) findViewById(R.id.subsMsg))
						.setText("Please select to subscribe news portals for reading news");
				// Second step: the labels above are changed to step 2, and the favorites are
				// listed under the "web" key, unselected.
				if (AppPreferences.instance != null)
					books = AppPreferences.instance.getFavorites();
				categories = AppUtils.getCategoryNames(books);
				itemsByCategory = AppUtils.buildSelectionMap("web", books, false);
			}

		}

		listView = (ExpandableListView) findViewById(R.id.listpopup);

		// Without extras, categories and itemsByCategory are still null here. expandAll then opens
		// the groups.
		adapter = new SubscriptionAdapter(this, categories, itemsByCategory);

		listView.setAdapter(adapter);
		AppUtils.expandAll(listView,this);
		Button button = (Button) findViewById(R.id.subscribeFeeds);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = getIntent().getExtras();
				// Re-read from the intent on every press, so the branch always follows how this
				// instance was launched; without extras target stays "feed".
				if (extras != null)
					target = extras.getString("to");
				if (!target.equals("web")) {
					// Prompts only on the first press and only when no feed item is chosen.
					// Because the flag is set below, a second press always reaches the else
					// branch.
					if (!selectPromptShown
							&& !hasSelection(AppUtils.selections.get("feed"))) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeNewsSubscriber.this);
						builder.setCancelable(false);
						builder.setPositiveButton("Select All",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// setChecked does not fire the checkbox's OnClickListener,
										// so the same rebuild as in that listener is repeated here
										// by hand.
										selectAllCheckBox.setChecked(true);
										// Without a config there is nothing to select.
										if (AppPreferences.instance == null)
											return;
										if (target.equalsIgnoreCase("feed")) {
											categories = AppUtils
													.getCategoryNames(AppPreferences.instance
															.getRecent());
											// Passing true marks every item as selected. The new
											// adapter below is needed because the map and list
											// objects are replaced, not updated.
											itemsByCategory = AppUtils.buildSelectionMap(
													"feed",
													AppPreferences.instance.getRecent(), true);
										} else {
											categories = AppUtils
													.getCategoryNames(AppPreferences.instance
															.getFavorites());
											itemsByCategory = AppUtils.buildSelectionMap(
													"web",
													AppPreferences.instance.getFavorites(), true);
										}
										adapter = new SubscriptionAdapter(
												HomeNewsSubscriber.this,
												categories, itemsByCategory);
										listView.setAdapter(adapter);
										dialog.dismiss();
									}

								}).setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});

						builder.setMessage(R.string.subs_msg).setTitle(
								"Subscriptions ");
						AlertDialog dialog = builder.create();
						dialog.show();

						// Set after show(), not in the button handlers, so Cancel also counts as
						// having seen the prompt.
						selectPromptShown = true;
					} else {

						// Starts a fresh instance for the web step. This one is not finished, so
						// it stays under the new one.
						Intent intent = new Intent(context,
								HomeNewsSubscriber.class);
						intent.putExtra("to", "web");
						startActivity(intent);

					}
				}

				else {
					// Same one-time prompt for the web step, checked against the "web" selections.
					if (!selectPromptShown
							&& !hasSelection(AppUtils.selections.get("web"))) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeNewsSubscriber.this);
						builder.setCancelable(false);
						builder.setPositiveButton("Select All",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										selectAllCheckBox.setChecked(true);
										
										if (AppPreferences.instance == null)
											return;
										if (target.equalsIgnoreCase("feed")) {
											categories = AppUtils
													.getCategoryNames(AppPreferences.instance
															.getRecent());
											itemsByCategory = AppUtils.buildSelectionMap(
													"feed",
													AppPreferences.instance.getRecent(), true);
										} else {
											categories = AppUtils
													.getCategoryNames(AppPreferences.instance
															.getFavorites());
											itemsByCategory = AppUtils.buildSelectionMap(
													"web",
													AppPreferences.instance.getFavorites(), true);
										}
										adapter = new SubscriptionAdapter(
												HomeNewsSubscriber.this,
												categories, itemsByCategory);
										listView.setAdapter(adapter);
										dialog.dismiss();
									}

								}).setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});

						builder.setMessage(R.string.subs_msg).setTitle(
								"Subscriptions ");
						AlertDialog dialog = builder.create();
						dialog.show();

						selectPromptShown = true;
					} else {
						// The box is checked either by hand or by Accept in the terms dialog.
						if (!termsCheckBox.isChecked())
							Toast.makeText(getApplicationContext(),
									"Please select TOU(Terms Of Use) to proceed ",
									Toast.LENGTH_LONG).show();

						else {
							// The shelf takes the selections of both steps from
							// AppUtils.selections, keyed "feed" and "web". Feeds become the recent
							// books and web books the favorites. Without a config the shelf starts
							// empty.
							Shelf shelf = AppPreferences.instance == null ? new Shelf()
									: new Shelf(AppPreferences.instance.getPosition(),
									AppPreferences.instance.getTags(),
									AppPreferences.instance.getHeader());
							
							// Either map may be null if that step never stored selections.
							// collectSelected skips a null map.
							Map<String, List<ChapterState>> feedItems = AppUtils.selections
									.get("feed");
							Map<String, List<ChapterState>> webItems = AppUtils.selections
									.get("web");

							List<Book> selectedFeeds = new ArrayList<Book>();
							List<Book> selectedWeb = new ArrayList<Book>();

							collectSelected(feedItems,selectedFeeds);
							collectSelected(webItems,selectedWeb);
							shelf.setRecent(selectedFeeds);
							shelf.setFavorites(selectedWeb);

							// Written to "subsconfig", a separate file from the "homeconfig" read
							// in onCreate.
							File file = AppUtils.getConfigFile("subsconfig",
									context);

							// A failed save is reported and the user stays on this step.
							try {
								AppUtils.saveConfig(shelf, file);
							} catch (Exception e) {
								e.printStackTrace();
								AppUtils.showToast(context,
										"There was some issue while saving the news, Please try again");
								return;
							}
							Toast.makeText(
									getApplicationContext(),
									"You have successfully subscribed all selected news !!! ",
									Toast.LENGTH_LONG).show();
							// Reached only after a successful save. This instance is not finished.
							Intent intent = new Intent(context,
									HomeActivity.class);
							intent.putExtra("to", "done");
							startActivity(intent);
						}
					}
				}
			}
		});

		termsText = (TextView) findViewById(R.id.TOS);
		termsCheckBox = (CheckBox) findViewById(R.id.termsCheck);
		selectAllCheckBox = (CheckBox) findViewById(R.id.allSubs);
		// Rebuilds the current step's list from the config whenever the box is clicked by the
		// user.
		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				System.out.println("Insied select all checkbox select ");
				// The box has already toggled when this runs, so checked is the new state. Every item
				// is rebuilt as all selected or all cleared.
				boolean checked = selectAllCheckBox.isChecked();
				// With no config instance the box keeps its new state while the list stays as it
				// was.
				if (AppPreferences.instance == null)
					return;
				if (target.equalsIgnoreCase("feed")) {
					categories = AppUtils.getCategoryNames(AppPreferences.instance.getRecent());
					itemsByCategory = AppUtils.buildSelectionMap("feed",
							AppPreferences.instance.getRecent(), checked);
				} else {
					categories = AppUtils.getCategoryNames(AppPreferences.instance.getFavorites());
					itemsByCategory = AppUtils.buildSelectionMap("web",
							AppPreferences.instance.getFavorites(), checked);
				}
				adapter = new SubscriptionAdapter(HomeNewsSubscriber.this,
						categories, itemsByCategory);
				listView.setAdapter(adapter);
			}
		});
		// Tapping the terms text opens the terms dialog. Accept checks the terms box; Cancel
		// leaves it as it is.
		termsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HomeNewsSubscriber.this);
				builder.setCancelable(false);
				builder.setPositiveButton("Accept",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								termsCheckBox.setChecked(true);
								dialog.dismiss();
							}

						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				builder.setMessage(R.string.tos_msg).setTitle("Terms Of Use ");
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		// Only an exact "web" shows the terms views and the "Subscribe" label. Any other step
		// hides them and shows "Next".
		if (target.equals("web")) {
			termsText.setVisibility(View.VISIBLE);
			termsCheckBox.setVisibility(View.VISIBLE);
			button.setText("Subscribe");
		} else {
			termsText.setVisibility(View.GONE);
			termsCheckBox.setVisibility(View.GONE);
			button.setText("Next");
		}

	}

	// Builds one book per category that has at least one selected item.
	private static void collectSelected(Map<String, List<ChapterState>> m,List<Book> selectedBooks) {
		if(m!=null)
		{
			// Counts every category visited, including those with no chosen items, so a book's
			// count is its 1-based place in the map's iteration order. For example, if A has no
			// chosen item and B has one, only B becomes a book, with count 2.
			int sno=0;
		for(Map.Entry<String, List<ChapterState>> pair : m.entrySet())
		{
			List<Chapter> chapters = new ArrayList<Chapter>();
			sno++;
			
			for (ChapterState chapterState : pair.getValue()) {
				// Only states whose completed flag is true count as chosen. Their chapters are
				// copied into the new book in list order.
				if(chapterState.getCompleted())
				 {
					chapters.add(chapterState.getChapter());
				 }
			}
			
			// A category with nothing chosen gives no book, so the result list can be empty while
			// the counts still skip numbers.
			if(chapters.size()>0)
			{
				Book book = new Book();
				book.setChapters(chapters);
				book.setCount(sno);
				book.setName(pair.getKey());
				selectedBooks.add(book);
				
				
			}
			
		}
		}
	}

	/**
	 * Inflates the home menu. Returning true makes the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	/**
	 * True as soon as any ChapterState in any category is completed. A null or empty map gives
	 * false.
	 */
	public static boolean hasSelection(
			Map<String, List<ChapterState>> finalData) {
		// Returns at the first completed state it finds, so the rest of the categories are not
		// looked at.
		if (finalData != null && finalData.size() > 0) {
			for (Map.Entry<String, List<ChapterState>> pair : finalData
					.entrySet()) {
				if (pair.getValue().size() > 0) {

					for (ChapterState chapterState : pair.getValue()) {
						if (chapterState.getCompleted())
							return true;
					}

				}
			}
		}
		return false;
	}

}
