/*
 * Shows the images of one Realtime Database node as a grid and keeps the grid current. A value
 * listener on the node clears the URL list, refills it on every change and then notifies the
 * adapter. Subclasses pass the node name to the constructor and may override openImage, whose
 * default starts SliderView with the node as category and the tapped index as position. The URL
 * list is shared by reference with the adapter and the click listener, so grid index, list index
 * and position extra all agree.
 */
package com.syvoro.mydippy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the images of one database node, newest first (the reverse of key order). A tap
 * opens SliderView on the node at the tapped image, unless a tab opens something else.
 */
public class NodeGridFragment extends Fragment {

    private final String mNode;
    private final List<String> mImageUrls = new ArrayList<>();

    NodeGridFragment(String node) {
        mNode = node;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.image_grid, container, false);
        recyclerView.setAdapter(new ImageAdapter(mImageUrls, R.layout.grid_item, new ImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                openImage(position, mImageUrls.get(position));
            }
        }));

        // addValueEventListener delivers the node's current value once and then again after every
        // change, on the main thread; a node that doesn't exist arrives as a snapshot with no
        // children, which leaves the grid empty.
        FirebaseDatabase.getInstance().getReference(mNode).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mImageUrls.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Inserting each child at index 0 reverses the snapshot's key order, so keys
                    // -Lx01, -Lx02, -Lx03 end up as -Lx03, -Lx02, -Lx01 and position 0 is the
                    // newest; each child is mapped onto Upload by field name.
                    mImageUrls.add(0, postSnapshot.getValue(Upload.class).getImageUrl());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read, such as a refused connection, is shown as a short toast with the
                // database's message, and the grid keeps whatever it already had.
                Toast.makeText(recyclerView.getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return recyclerView;
    }

    /** Opens the image at the given position, counted newest first. */
    void openImage(int position, String imageUrl) {
        Intent intent = new Intent(getContext(), SliderView.class);
        intent.putExtra("category", mNode);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
