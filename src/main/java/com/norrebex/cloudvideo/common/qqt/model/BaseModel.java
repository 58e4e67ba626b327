package com.norrebex.cloudvideo.common.qqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows handed to a qqt list adapter in one notifyDataSetChanged(BaseModel) call.
 */
public class BaseModel<T> {

    private List<T> arr = new ArrayList<>();

    public List<T> getArr() {
        return arr;
    }

    public void setArr(List<T> arr) {
        // The list is kept as given, not copied; setArr(null) makes getArr return null.
        this.arr = arr;
    }
}
