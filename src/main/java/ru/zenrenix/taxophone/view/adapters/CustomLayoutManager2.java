/*
 * A LinearLayoutManager that only passes its context on, so it lays items out vertically with the
 * base class's defaults.
 */
package ru.zenrenix.taxophone.view.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLayoutManager2 extends LinearLayoutManager {

    public CustomLayoutManager2(Context context) {
        super(context);
    }
}
