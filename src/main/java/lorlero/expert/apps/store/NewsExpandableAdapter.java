/*
 * Feeds an expandable list whose groups are category strings and whose children are the strings
 * stored in childrenMap under each group's string. getChild and getChildrenCount both go through
 * groups to that map, so every group string needs an entry there. The group and child views
 * inflate a layout only when no recycled view is passed in, then set the text. Ids are simply
 * positions.
 */
package lorlero.expert.apps.store;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import expert.apps.india.news.R;

import java.util.List;
import java.util.Map;

public final class NewsExpandableAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private Map<String, List<String>> childrenMap;
	private List<String> groups;

	public NewsExpandableAdapter(Activity activity, List<String> groups,
			Map<String, List<String>> childrenMap) {
		this.activity = activity;
		this.childrenMap = childrenMap;
		this.groups = groups;

	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// Looks up the group's string, then its child list, then the child at that index.
		return childrenMap.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// The id is the position within its group, so child 2 of group 0 and child 2 of group 3
		// both get id 2.
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String child = (String) getChild(groupPosition, childPosition);
		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {
			// Inflated only when no recycled view is given; a reused view already holds the label.
			convertView = inflater.inflate(R.layout.home_support_layout, null);
		}
		TextView item = (TextView) convertView.findViewById(R.id.label);
		item.setText(child);

		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return childrenMap.get(groups.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final String category = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(R.layout.expendedlist_group, null);
		}
		TextView item = (TextView) convertView.findViewById(R.id.news_type);
		// Bold is set on every bind, since recycled views arrive with whatever style they had.
		item.setTypeface(null, Typeface.BOLD);
		item.setText(category);
		return convertView;

	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected.
		return true;
	}

}
