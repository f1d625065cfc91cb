/* Stand-in for com.dvinfosys.model.ChildModel (see NavigationListView.java): a child row's title. */
package com.dvinfosys.model;

public class ChildModel {
    private final String title;

    public ChildModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
