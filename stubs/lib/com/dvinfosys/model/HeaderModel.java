/* Stand-in for com.dvinfosys.model.HeaderModel (see NavigationListView.java): a header row and its children. */
package com.dvinfosys.model;

import java.util.ArrayList;
import java.util.List;

public class HeaderModel {
    private final String title;
    private final int icon;
    private final boolean hasChild;
    private final List<ChildModel> childModelList = new ArrayList<>();

    public HeaderModel(String title, int icon) {
        this(title, icon, false);
    }

    public HeaderModel(String title, int icon, boolean hasChild) {
        this.title = title;
        this.icon = icon;
        this.hasChild = hasChild;
    }

    public HeaderModel addChildModel(ChildModel childModel) {
        childModelList.add(childModel);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public List<ChildModel> getChildModelList() {
        return hasChild ? childModelList : new ArrayList<>();
    }
}
