/*
 * Screen that only inflates the activity_test_page_group layout in onCreate; it keeps no state and
 * handles no input.
 */
package com.fenlerel.bookview.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlerel.bookview.R;

public class TestPageGroupActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_page_group);
    }
}
