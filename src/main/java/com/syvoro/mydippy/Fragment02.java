/*
 * Shows the category names from the string array as a plain list. A tap starts SliderView with the
 * tapped name as its "category" extra and 0 as its "position", so the slider opens at its first
 * image. The array is read once, when the view is built.
 */
package com.syvoro.mydippy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The Category tab: the categories that SliderView maps to database nodes; a tap opens the slider
 * on one at its first image.
 */
public class Fragment02 extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the anonymous click listener can index it; list rows and array entries share
        // indexes because the ArrayAdapter is built from this same array, e.g. row 7 sends
        // "08Friends".
        final String[] categories = getResources().getStringArray(R.array.categories);
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, categories));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), SliderView.class);
                intent.putExtra("category", categories[position]);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        return listView;
    }
}
