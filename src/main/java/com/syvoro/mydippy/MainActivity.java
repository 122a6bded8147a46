package com.syvoro.mydippy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;

/**
 * The launcher: a Toolbar and a ViewPager with TabAdapter's five tabs. The options menu opens
 * the privacy policy.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The tabs read the database, so Firebase is initialised before they are created.
        FirebaseApp.initializeApp(this);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabAdapter(this, getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicy.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
