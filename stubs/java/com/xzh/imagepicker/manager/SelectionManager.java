// Stand-in for the xzh ImagePicker library's shared selection of picked paths.
package com.xzh.imagepicker.manager;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {

    private static SelectionManager instance;

    private final List<String> selects = new ArrayList<>();

    public static synchronized SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    public List<String> getSelects() {
        return selects;
    }

    /**
     * Adds the path, or removes it when already chosen; returns false when the maximum is reached.
     */
    public boolean toggle(String path, int maxCount) {
        if (selects.remove(path)) {
            return true;
        }
        if (selects.size() >= maxCount) {
            return false;
        }
        selects.add(path);
        return true;
    }

    public boolean isSelected(String path) {
        return selects.contains(path);
    }

    public void removeAll() {
        selects.clear();
    }
}
