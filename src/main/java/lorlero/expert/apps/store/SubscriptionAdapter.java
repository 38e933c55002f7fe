/*
 * Lists categories as expandable groups, with one check box child per source, backed by a
 * category-to-states map such as AppUtils.buildSelectionMap builds. Group rows are delegated to a
 * NewsExpandableAdapter on the same categories so they look like the other lists; child rows are
 * inflated here. Ticks write straight into the shared ChapterState objects, so whoever holds the
 * map, for example AppUtils.selections, can read the choices without a callback.
 */
package lorlero.expert.apps.store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;

import expert.apps.india.news.R;

import java.util.List;
import java.util.Map;

import lorlero.expert.apps.model.ChapterState;

/**
 * The categories as groups and a check box for each of their sources. A box shows its
 * ChapterState's completed flag, and ticking it sets the flag.
 */
public final class SubscriptionAdapter extends BaseExpandableListAdapter {

	private final Activity activity;
	private final List<String> categories;
	private final Map<String, List<ChapterState>> itemsByCategory;
	/** Draws the category rows as the other category lists do. */
	private final NewsExpandableAdapter groupRows;

	public SubscriptionAdapter(final Activity activity, final List<String> categories,
			final Map<String, List<ChapterState>> itemsByCategory) {
		this.activity = activity;
		this.categories = categories;
		this.itemsByCategory = itemsByCategory;
		this.groupRows = new NewsExpandableAdapter(activity, categories, null);
	}

	@Override
	public int getGroupCount() {
		// Null categories give no groups; the other methods expect a non-null list.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Every category must be a key in the map, or this method and getChild throw.
		return itemsByCategory.get(categories.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return itemsByCategory.get(categories.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		// Ids are just positions, so they stay valid only while the categories and their lists
		// keep their order.
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
			final ViewGroup parent) {
		return groupRows.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			View convertView, final ViewGroup parent) {
		// A recycled row is rebound below instead of being inflated again.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.subscription_child, parent, false);
		}
		final ChapterState state = (ChapterState) getChild(groupPosition, childPosition);
		final CheckBox box = (CheckBox) convertView.findViewById(R.id.sourceCheck);
		box.setText(state.getChapter().getTitle());
		box.setChecked(state.getCompleted());
		// A new listener is set on every bind, so a recycled row writes to the state of the item
		// it now shows. setChecked above does not fire onClick.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The box is read after the click has toggled it, so the state matches what the
				// user sees.
				state.setCompleted(box.isChecked());
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}
}
