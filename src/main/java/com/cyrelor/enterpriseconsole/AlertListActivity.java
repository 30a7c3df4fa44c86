/*
 * Opens an alert list for one device by reading the intent's data URI as "deviceGuid,title". It
 * adds a new AlertListFragment only when the content area holds none, so a recreated activity
 * keeps its restored fragment.
 */
package com.cyrelor.enterpriseconsole;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class AlertListActivity extends FragmentActivity {

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        Uri data = i.getData();
        String dataVal = data.toString();
        // Limit 2 keeps commas in the title: "abc,My List,x" gives "abc" and "My List,x".
        String[] split = dataVal.split(",", 2);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            AlertListFragment list = new AlertListFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
            if (split != null) {
                // A guid "a'b" yields the filter "sourcedeviceguid = 'a''b'".
                list.deviceGuid = split[0];
                // quotes are doubled so the value stays inside the SQL string literal
                list.filter = "sourcedeviceguid = '" + split[0].replace("'", "''") + "'";

            }
            list.title = split[1];
        }
    }
}
