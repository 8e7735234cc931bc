package com.example.dipali.hdcallerscreen.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.dipali.hdcallerscreen.Adapter.PickCallLogAdapter;
import com.example.dipali.hdcallerscreen.Fragment.BlockListFragment;
import com.example.dipali.hdcallerscreen.Fragment.BlockLogFragment;
import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;
import com.example.dipali.hdcallerscreen.R;

import java.util.List;

/**
 * The call blocker: a Block list tab, a Block log tab, and a button that adds a number picked
 * from the call log.
 */
public class BlockerActivity extends AppCompatActivity {

    /**
     * The blocked numbers as they were when the screen was created, with those added since; the
     * block log reads it.
     */
    public static List<Blacklist> blockList;

    /** The Block list that the pager shows; after recreation, the one the fragment manager restored. */
    private BlockListFragment blockListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocker);
        blockList = new BlacklistDAO(this).getAllBlacklist();
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new BlockListFragment() : new BlockLogFragment();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    blockListFragment = (BlockListFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Block list" : "Block log";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromCallLog();
            }
        });
    }

    /**
     * Lists the call log; the picked call's number is stored and shown on the Block list at once.
     */
    private void pickFromCallLog() {
        final PickCallLogAdapter adapter = new PickCallLogAdapter(this);
        new AlertDialog.Builder(this)
                .setTitle("Block a number")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PickCallLogAdapter.CallRecord record = (PickCallLogAdapter.CallRecord) adapter.getItem(which);
                        Blacklist blacklist = new BlacklistDAO(BlockerActivity.this).create(new Blacklist(record.phone_number));
                        blockList.add(blacklist);
                        BlockListFragment.blockList.add(blacklist);
                        RecyclerView shown = blockListFragment.getView().findViewById(R.id.recyclerview);
                        shown.getAdapter().notifyDataSetChanged();
                    }
                })
                .show();
    }
}
