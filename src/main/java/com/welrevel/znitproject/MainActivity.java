/*
 * Shows the activity_personenroll layout as its content and adds no behavior of its own.
 */
package com.welrevel.znitproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personenroll);
    }
}
