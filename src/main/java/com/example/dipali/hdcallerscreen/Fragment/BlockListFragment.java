package com.example.dipali.hdcallerscreen.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.dipali.hdcallerscreen.Adapter.BlockListAdapter;
import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;
import com.example.dipali.hdcallerscreen.R;

import java.util.List;

public class BlockListFragment extends Fragment {


    // Database Helper
    private BlacklistDAO blackListDao;

    // RecyclerView
    private RecyclerView mRecyclerView;
    private BlockListAdapter mBlockListAdapter;
    LinearLayoutManager layoutManager;

    private int selectedRecordPosition = -1 ;

    /**
     * Shared by every instance, and replaced from the database each time a view is created.
     */
    public static List<Blacklist> blockList ;

    public BlockListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_block_list, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        blackListDao = new BlacklistDAO(getContext());
        blockList = blackListDao.getAllBlacklist();

        // A new adapter each time the view is created, over the list just loaded, so the shown
        // rows and blockList stay the same list.
        mBlockListAdapter = new BlockListAdapter(getContext(),blockList);
        mRecyclerView.setAdapter(mBlockListAdapter);
        return view;
    }

}
