/*
 * Stand-in for com.dvinfosys.ui.NavigationListView, which no registry here serves: the drawer's
 * expandable menu. Each header shows its title with its icon, and its children under it; a group's
 * id is its position and a child's id its position in its group. Only the members the app calls.
 */
package com.dvinfosys.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dvinfosys.model.ChildModel;
import com.dvinfosys.model.HeaderModel;

import java.util.ArrayList;
import java.util.List;

public class NavigationListView extends ExpandableListView {

    private final List<HeaderModel> headers = new ArrayList<>();
    private Context context;

    public NavigationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationListView init(Context context) {
        this.context = context;
        headers.clear();
        return this;
    }

    public NavigationListView addHeaderModel(HeaderModel headerModel) {
        headers.add(headerModel);
        return this;
    }

    public NavigationListView build() {
        setAdapter(new Adapter());
        return this;
    }

    public NavigationListView addOnGroupClickListener(OnGroupClickListener listener) {
        setOnGroupClickListener(listener);
        return this;
    }

    public NavigationListView addOnChildClickListener(OnChildClickListener listener) {
        setOnChildClickListener(listener);
        return this;
    }

    public void setSelected(int group) {
        setSelectedGroup(group);
    }

    public void setSelected(int group, int child) {
        setSelectedChild(group, child, true);
    }

    private TextView row(View convertView, String title, int paddingLeft) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setText(title);
        text.setTextSize(16);
        text.setPadding(paddingLeft, 24, 24, 24);
        text.setCompoundDrawablePadding(24);
        return text;
    }

    private class Adapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return headers.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return headers.get(groupPosition).getChildModelList().size();
        }

        @Override
        public HeaderModel getGroup(int groupPosition) {
            return headers.get(groupPosition);
        }

        @Override
        public ChildModel getChild(int groupPosition, int childPosition) {
            return headers.get(groupPosition).getChildModelList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            HeaderModel header = getGroup(groupPosition);
            TextView text = row(convertView, header.getTitle(), 24);
            text.setCompoundDrawablesWithIntrinsicBounds(header.getIcon(), 0, 0, 0);
            return text;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView text = row(convertView, getChild(groupPosition, childPosition).getTitle(), 96);
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return text;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
