/*
 * Lets the user pick a source kind (one entry per SourceType label), then a category, then a
 * source, and for feeds a feed type, with the URL box filled from the stored config; any level can
 * be switched to free text to add a new entry. The source-type listener sets fromType and builds
 * categoriesByName from the recent list (feeds) or the favorites list (others) of
 * AppPreferences.instance. Picking a category rebuilds newsByName and the source spinner, and
 * picking a source fills the type spinner or the URL. Save validates the fields, passes them with
 * categoriesByName to AppUtils.addNews, writes "subsconfig", reloads it and resets the form, so
 * each level relies on the fields set by the one above.
 */
package lorlero.expert.apps.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import expert.apps.india.news.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorlero.expert.apps.banner.Banners;
import lorlero.expert.apps.model.Book;
import lorlero.expert.apps.model.Chapter;
import lorlero.expert.apps.model.Phrase;
import lorlero.expert.apps.store.AppPreferences;
import lorlero.expert.apps.store.AppUtils;
import lorlero.expert.apps.store.NewsMenu;

/**
 * This activity is used to add news sources and save them to the local subscription config
 */
public class NewsAddEditActivity extends ActionBarActivity {

    private TextView newChannelLabel;
    private TextView newChannelUrlLabel;
    Spinner newsTypesSpinner;
    EditText sourceNameText;
    EditText sourceTypeText;
    private Spinner sourceTypeSpinner;
    Spinner categorySpinner;
    Spinner newsListSpinner;
    private Button addNewsTypeButton;
    EditText newsCategoryText;
    EditText newsUrlText;
    Context context;
    Button addNewsButton;
    Button addCategoryButton;
    private List<Book> sources;
    /**
     * Label of the selected SourceType, set only by the source-type listener and compared
     * case-insensitively with the FEED and WEB labels everywhere else.
     */
    String fromType;
    /**
     * Last category and source picked in the spinners; save uses them only while the matching
     * free-text field is hidden.
     */
    String category;
    String newsType;
    String newsName;
    /**
     * Rebuilt from the current source list on every source-type selection and handed to
     * AppUtils.addNews on save.
     */
    Map<String, Book> categoriesByName;
    /**
     * Sources of the selected category keyed by name; rebuilt on each category selection and left
     * null when the category has no entry in categoriesByName.
     */
    Map<String, Chapter> newsByName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_add_edit_news);
        getSupportActionBar().a(true);
        // Loaded here and again after each successful save, under the same name the save path
        // passes to AppUtils.getConfigFile.
        AppUtils.loadConfig(context, "subsconfig");
        LinearLayout adBar = (LinearLayout) findViewById(R.id.adbar);
        Banners.loadAdBanner(adBar, context);

        // R.id.textView is the editable URL field; it starts empty and is filled from the selected
        // source or typed by the user.
        newsUrlText = (EditText) findViewById(R.id.textView);
        newsUrlText.setText("");

        newChannelUrlLabel = (TextView) findViewById(R.id.newchannelUrlLbl);
        newsTypesSpinner = (Spinner) findViewById(R.id.newsTypes);
        sourceTypeSpinner = (Spinner) findViewById(R.id.feedWeb);
        categorySpinner = (Spinner) findViewById(R.id.newsCategory);
        newsListSpinner = (Spinner) findViewById(R.id.newsList);


        newsCategoryText = (EditText) findViewById(R.id.newsCategoryText);
        sourceNameText = (EditText) findViewById(R.id.newsSrcText);
        sourceTypeText = (EditText)findViewById(R.id.newsSrcType);
        addNewsTypeButton = (Button)findViewById(R.id.addNewsType);
        addNewsButton = (Button) findViewById(R.id.addNews);
        addCategoryButton = (Button) findViewById(R.id.addCategory);
        newChannelLabel = (TextView) findViewById(R.id.newchannelLbl);

        // Selecting a category rebuilds the source spinner from that category's chapters.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                categorySpinner.setSelection(pos);
                category = (String)categorySpinner.getSelectedItem();
                System.out.println("selected new category :" + category);

                Collection<Chapter> news = null;
                List<String> nameList = new ArrayList<>();
                // A name missing from categoriesByName, including a null category, leaves
                // newsByName null and gives the source spinner an empty list.
                Book newsBook = categoriesByName.get(category);

                newsByName = null;
                if(newsBook != null) {
                    newsByName = AppUtils.chaptersByName(newsBook);
                }

                if(newsByName != null && !newsByName.isEmpty()) {
                    news = newsByName.values();
                }

                if(news != null && !news.isEmpty()){
                    for(Chapter c : news){
                        // Source titles are listed in the iteration order of the map's values.
                        nameList.add(c.getTitle());
                    }
                }
                ArrayAdapter<String> adapterNews = new ArrayAdapter<String>(NewsAddEditActivity.this,
                        android.R.layout.simple_spinner_item, nameList);
                adapterNews.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                newsListSpinner.setAdapter(adapterNews);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // For feeds, the selected source's phrase originals become the feed-type choices; for
        // other kinds the type controls are hidden and the URL comes from the phrase named
        // "Latest".
        newsListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                newsListSpinner.setSelection(pos);
                newsName = (String)newsListSpinner.getSelectedItem();
                System.out.println("******************** selected News :" + newsName);

                Chapter news = null;
                if (fromType.equalsIgnoreCase(NewsMenu.SourceType.FEED.label)) {
                    setNewsTypeVisibility(View.VISIBLE);
                    if (fromType.equalsIgnoreCase(NewsMenu.SourceType.FEED.label)) {
                        List<String> nameList = new ArrayList<>();
                        if ((newsByName != null && !newsByName.isEmpty())) {
                            news = newsByName.get(newsName);
                        }
                        // Each phrase's original is a feed type name; its translation is the URL
                        // looked up later by the type listener.
                        if ((news != null && news.getItems() != null)) {
                            for (Phrase p : news.getItems()) {
                                nameList.add(p.getOriginal());
                            }
                        }
                        ArrayAdapter<String> adapterNews = new ArrayAdapter<String>(NewsAddEditActivity.this,
                                android.R.layout.simple_spinner_item, nameList);
                        adapterNews.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        newsTypesSpinner.setAdapter(adapterNews);

                    } else {
                        newsUrlText.setText("");
                        newsTypesSpinner.setVisibility(View.GONE);
                    }
                }else /* it is news channel so always set latest type */ {
                    setNewsTypeVisibility(View.GONE);
                    news = newsByName.get(newsName);
                    if ((news != null)) {
                        newsUrlText.setText("");
                        for (Phrase p : news.getItems()) {
                            if (p.getOriginal().equalsIgnoreCase("Latest")) {
                                newsUrlText.setText(p.getTranslation());
                                break;
                            }
                        }
                    }
                }

            }
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Selecting a feed type shows the URL stored for it on the current source.
        newsTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                newsTypesSpinner.setSelection(pos);
                newsType = (String)newsTypesSpinner.getSelectedItem();
                System.out.println("******************** selected news type :" + newsType);
                Chapter news = newsByName.get(newsName);
                if ((news != null)) {
                    newsUrlText.setText("");
                    for (Phrase p : news.getItems()) {
                        // Case is ignored and the first match wins because of the break; e.g. type
                        // "Sports" matches a phrase original "sports" and shows its translation as
                        // the URL.
                        if (p.getOriginal().equalsIgnoreCase(newsType)) {
                            newsUrlText.setText(p.getTranslation());
                            break;
                        }
                    }
                }

            }
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Swapping the type spinner for free text makes save read sourceTypeText instead of
        // newsType.
        addNewsTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsTypesSpinner.setVisibility(View.GONE);
                sourceTypeText.setVisibility(View.VISIBLE);
                newsUrlText.setText("");
            }
        });

        // Swapping the source spinner for free text makes save read sourceNameText instead of
        // newsName.
        addNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsListSpinner.setVisibility(View.GONE);
                sourceNameText.setVisibility(View.VISIBLE);
                newsUrlText.setText("");
            }
        });

        // A new category has no existing sources, so the source name also switches to free text.
        addCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySpinner.setVisibility(View.GONE);
                newsCategoryText.setVisibility(View.VISIBLE);
                sourceNameText.setVisibility(View.VISIBLE);
                newsListSpinner.setVisibility(View.GONE);
                newsUrlText.setText("");
            }
        });

        Button reset = (Button) findViewById(R.id.resetNews);
        // Returns every field to spinner mode, hides the type controls for web sources, and
        // rebuilds the source-type spinner.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySpinner.setVisibility(View.VISIBLE);
                newsCategoryText.setVisibility(View.GONE);
                newsCategoryText.setText("");
                sourceTypeText.setVisibility(View.GONE);
                sourceTypeText.setText("");
                newsListSpinner.setVisibility(View.VISIBLE);
                sourceNameText.setVisibility(View.GONE);
                sourceNameText.setText("");
                addNewsButton.setVisibility(View.VISIBLE);
                addCategoryButton.setVisibility(View.VISIBLE);
                if(fromType.equalsIgnoreCase(NewsMenu.SourceType.WEB.label)) {
                    setNewsTypeVisibility(View.GONE);
                } else {
                    setNewsTypeVisibility(View.VISIBLE);
                }
                populateSourceTypes();
            }
        });

        Button save = (Button) findViewById(R.id.saveNews);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the mode switch: each value comes from its free-text field when
                // shown, otherwise from the last spinner selection.
                String cat = null;
                if(newsCategoryText.getVisibility() == View.VISIBLE) {
                    cat = newsCategoryText.getText().toString();
                } else {
                    cat = category;
                }

                if(cat == null || cat.trim().isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please enter the news category", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                String name = null;
                if(sourceNameText.getVisibility() == View.VISIBLE) {
                    name = sourceNameText.getText().toString();
                } else {
                    name = newsName;
                }

                if(name == null || name.trim().isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please enter the news source name", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // Non-feed sources are always saved under "Latest", the name the source listener
                // looks up to fill their URL.
                String type = "Latest";
                String url = newsUrlText.getText().toString();

                if(url == null || url.trim().isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please enter the news url", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // Feeds take their type from the free-text field when shown, otherwise from the
                // selected feed type, and an empty type stops the save.
                if (fromType.equalsIgnoreCase(NewsMenu.SourceType.FEED.label)) {
                    if(sourceTypeText.getVisibility() == View.VISIBLE) {
                        type = sourceTypeText.getText().toString();
                    } else {
                        type = newsType;
                    }

                    if(type == null || type.trim().isEmpty()) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Please enter the news feed type", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }

                if ((url != null && !url.isEmpty())) {
                    String expression = "^(https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

                    Pattern pattern = Pattern.compile(expression);
                    Matcher matcher = pattern.matcher(url);

                    if (!matcher.matches()) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Please enter valid news src url ", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }

                // The new entry is placed using categoriesByName, and the whole preferences object
                // is then written to the "subsconfig" file.
                AppUtils.addNews(fromType, cat, name, type, url, categoriesByName);
                File f = AppUtils.getConfigFile("subsconfig", context);
                try {
                    // On success the form returns to spinner mode and the config is reread so new
                    // entries show up; any exception in this block leaves the form as it is and
                    // shows the error toast instead.
                    AppUtils.saveConfig(AppPreferences.instance, f);
                    categorySpinner.setVisibility(View.VISIBLE);
                    newsCategoryText.setVisibility(View.GONE);
                    newsCategoryText.setText("");
                    sourceTypeText.setVisibility(View.GONE);
                    sourceTypeText.setText("");
                    newsListSpinner.setVisibility(View.VISIBLE);
                    sourceNameText.setVisibility(View.GONE);
                    sourceNameText.setText("");
                    addNewsButton.setVisibility(View.VISIBLE);
                    addCategoryButton.setVisibility(View.VISIBLE);
                    if(fromType.equalsIgnoreCase(NewsMenu.SourceType.WEB.label)) {
                        setNewsTypeVisibility(View.GONE);
                    } else {
                        setNewsTypeVisibility(View.VISIBLE);
                    }
                    AppUtils.loadConfig(context, "subsconfig");
                    populateSourceTypes();
                    Toast toast = Toast.makeText(getApplicationContext(), "Changes saved successfully !!!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0 ,0);
                    toast.show();
                } catch (Exception e) {
                    Toast toast = Toast.makeText(getApplicationContext(), "There was some issue while saving the news, Please try again", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0 ,0);
                    toast.show();
                }

            }
        });

        populateSourceTypes();
    }

    /**
     * Groups the type spinner, its add button and its label so they are shown or hidden together.
     */
    private void setNewsTypeVisibility(int visibility) {
        newsTypesSpinner.setVisibility(visibility);
        addNewsTypeButton.setVisibility(visibility);
        newChannelLabel.setVisibility(visibility);
    }

    /**
     * Fills the source-type spinner with every SourceType label in enum order and registers the
     * listener that drives the rest of the form.
     */
    final void populateSourceTypes() {
        List<String> sourceTypeList = new ArrayList<>();

        for (NewsMenu.SourceType s : NewsMenu.SourceType.values()) {
            sourceTypeList.add(s.label);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sourceTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceTypeSpinner.setAdapter(adapter);
                sourceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                sourceTypeSpinner.setSelection(pos);
                // The only place fromType is assigned; the other listeners and save read it.
                fromType = (String)sourceTypeSpinner.getSelectedItem();
                System.out.println("*************************** selected value :" + fromType);
                categorySpinner.setVisibility(View.VISIBLE);
                newsCategoryText.setVisibility(View.GONE);
                newsCategoryText.setText("");
                sourceTypeText.setVisibility(View.GONE);
                sourceTypeText.setText("");
                newsListSpinner.setVisibility(View.VISIBLE);
                sourceNameText.setVisibility(View.GONE);
                sourceNameText.setText("");
                addNewsButton.setVisibility(View.VISIBLE);
                addCategoryButton.setVisibility(View.VISIBLE);

                if(fromType.equalsIgnoreCase(NewsMenu.SourceType.WEB.label)) {
                    setNewsTypeVisibility(View.GONE);
                } else {
                    setNewsTypeVisibility(View.VISIBLE);
                }

                // Feeds read the recent list and every other kind reads favorites; sources stays
                // null when there is no preferences instance.
                sources = null;

                if (fromType.equalsIgnoreCase(NewsMenu.SourceType.FEED.label)) {
                    if (AppPreferences.instance != null) {
                        sources = AppPreferences.instance.getRecent();
                    }
                } else {
                    if (AppPreferences.instance != null) {
                        sources = AppPreferences.instance.getFavorites();
                    }
                }

                categoriesByName = AppUtils.categoriesByName(sources);

                List<String> categoryList = AppUtils.getCategoryNames(sources);
                newChannelUrlLabel.setText(fromType + " URL :");
                /* if no category exists, provide ways to add new category */
                if(categoryList.size() == 0) {
                    category = null;
                    categorySpinner.setVisibility(View.GONE);
                    newsCategoryText.setVisibility(View.VISIBLE);
                    newsCategoryText.setText("");
                    newsListSpinner.setVisibility(View.GONE);
                    sourceNameText.setVisibility(View.VISIBLE);
                    sourceNameText.setText("");
                    addNewsButton.setVisibility(View.GONE);
                    addCategoryButton.setVisibility(View.GONE);
                    if(fromType.equalsIgnoreCase(NewsMenu.SourceType.WEB.label)) {
                        setNewsTypeVisibility(View.GONE);
                        sourceTypeText.setVisibility(View.GONE);
                        sourceTypeText.setText("");
                    } else {
                        setNewsTypeVisibility(View.GONE);
                        newChannelLabel.setVisibility(View.VISIBLE);
                        sourceTypeText.setVisibility(View.VISIBLE);
                        sourceTypeText.setText("");
                    }
                    newsUrlText.setText("");
                }
                // The category adapter is set even when empty, which clears any categories from
                // the previous source type.
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(NewsAddEditActivity.this,
                        android.R.layout.simple_spinner_item, categoryList);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(categoryAdapter);

            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
