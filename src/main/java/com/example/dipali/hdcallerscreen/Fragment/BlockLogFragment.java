package com.example.dipali.hdcallerscreen.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.dipali.hdcallerscreen.Adapter.BlockLogAdapter;
import com.example.dipali.hdcallerscreen.R;

public class BlockLogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{
    private static final int URL_LOADER = 1;
    private static final String TAG = "CallLog";

    // RecyclerView
    private RecyclerView mRecyclerView;
    private BlockLogAdapter mBlockLogAdapter;
    LinearLayoutManager layoutManager;
    private Context mContext;

    // Required empty public constructor
    public BlockLogFragment() {    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_block_log, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        // Reads the full device call log, which requires the READ_CALL_LOG permission. The list is
        // not filtered to blocked numbers in this class.
        // Start the loader that reads the call log
        getLoaderManager().initLoader(URL_LOADER,null,this);


        // Kept across view recreations, so rows already loaded stay until the next onLoadFinished.
        if (mBlockLogAdapter == null) {
            mBlockLogAdapter = new BlockLogAdapter(getActivity());
        }
        // define a layout
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // finally, data is filled into the list
        mRecyclerView.setAdapter(mBlockLogAdapter);

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        Log.d(TAG,"onCreateLoader() >> loaderID : " + loaderID);
        // Only URL_LOADER is handled. Any other id returns null, so no loader is created for it.
        switch (loaderID) {
            case URL_LOADER:
                // Returns a new CursorLoader
                return new CursorLoader(
                        getActivity(),
                        // Call log content URI
                        CallLog.Calls.CONTENT_URI,
                        // All columns
                        null,
                        // No selection
                        null,
                        // No selection arguments
                        null,
                        CallLog.Calls.DATE + " DESC"
                        // Sort by date, most recent first
                );
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor managedCursor) {
        // Converts the cursor into the adapter's data each time the loader delivers new results,
        // for example after the call log changes.
        mBlockLogAdapter.setData(BlockLogAdapter.getData(managedCursor));
        Log.d(TAG,"onLoadFinished()");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only logs. Nothing is cleared, so the adapter keeps the data it was last given.
        Log.d(TAG,"onLoaderReset()");
    }
}
