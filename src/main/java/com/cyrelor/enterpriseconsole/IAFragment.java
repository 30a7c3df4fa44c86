/*
 * Lists rows from DatabaseProvider.IAMEMBERS_URI sorted by name and reports the tapped row's name
 * to the host activity. onActivityCreated builds a SimpleCursorAdapter with no cursor and starts
 * loader 0. onCreateLoader supplies the query, onLoadFinished swaps the result cursor in, and
 * onLoaderReset swaps it out. The host must implement OnContactSelectedListener, which onAttach
 * checks. MemberTypeViewBinder draws the type icon.
 */
package com.cyrelor.enterpriseconsole;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.cyrelor.enterpriseconsole.data.DatabaseProvider;

public class IAFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    private SimpleCursorAdapter adapter;
    OnContactSelectedListener listener;
    /**
     * Projection order matters: onListItemClick reads column index 1, which is name here.
     */
    static final String[] CONTACT_COLUMNS = new String[] { BaseColumns._ID, "name", "nickname", "membertype" };
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.no_contacts_in_ia));
        ListView lv = this.getListView();
        lv.setDividerHeight(2);
        String[] COLUMNS_TO_BIND = new String[] { "name", "nickname", "membertype" };
        // Matched to COLUMNS_TO_BIND by position: name fills R.id.name, nickname fills
        // R.id.nickname, and membertype goes to the contactIcon image through
        // MemberTypeViewBinder.
        int[] VIEWS_TO_BIND_TO = new int[] { R.id.name, R.id.nickname, R.id.contactIcon };
        // Starts with a null cursor, so the list shows the empty text until the loader delivers;
        // flags 0 leaves watching for data changes to the CursorLoader.
        adapter = new SimpleCursorAdapter(this.getActivity(), R.layout.select_ia_list_item, null, COLUMNS_TO_BIND, VIEWS_TO_BIND_TO, 0);
        adapter.setViewBinder(new MemberTypeViewBinder(this));
        setListAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails the attach with ClassCastException when the host lacks
            // OnContactSelectedListener, since onListItemClick calls the listener without a null
            // check.
            listener=(OnContactSelectedListener) activity;
        } catch (ClassCastException e) {
            Log.e("IASmsFragment","Bad class",e);
            throw new ClassCastException(activity.toString() + " must implement OnTutSelectedListener");
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.getActivity(), DatabaseProvider.IAMEMBERS_URI, CONTACT_COLUMNS, null, null, "name ASC");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor c = (Cursor) adapter.getItem(position);
        // Index 1 of CONTACT_COLUMNS is name, so the member's name is passed on, not its _id or
        // nickname.
        String contact = c.getString(1);
        listener.onContactSelected(contact);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor c = (Cursor) data;
        adapter.swapCursor(c);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference so it no longer uses the old cursor once the loader
        // releases it.
        adapter.swapCursor(null);
    }
}
