/*
 * Shows blocked numbers in a RecyclerView, labelling each row with the contact name CommonMethods
 * finds for the number, or the number itself when none is found. A long press records the row's
 * position and opens a confirmation dialog. Confirming deletes that Blacklist entry through
 * BlacklistDAO, removes it from the list and notifies the RecyclerView. The list given to the
 * constructor is kept as is, not copied, so removals also change the caller's list.
 */
package com.example.dipali.hdcallerscreen.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;
import com.example.dipali.hdcallerscreen.Helper.CommonMethods;
import com.example.dipali.hdcallerscreen.Helper.DBHelper;
import com.example.dipali.hdcallerscreen.R;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.MyViewHolder> {
    DBHelper dbHelper;
    private List<Blacklist> mBlacklist;
    private Context mContext;
    private LayoutInflater inflater;
    private BlacklistDAO blackListDao;
    /**
     * -1 means no row is selected; the long-click listener sets it just before showDialog, and a
     * successful delete resets it.
     */
    private int selectedRecordPosition = -1;

    public BlockListAdapter(Context con, List objects) {
        mContext = con;
        blackListDao = new BlacklistDAO(mContext);
        inflater = LayoutInflater.from(mContext);
        mBlacklist = objects;
        dbHelper = new DBHelper(con);
        dbHelper.open();
    }

    @Override
    public BlockListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View myView = inflater.inflate(R.layout.list_blocklist_item, parent, false);
        return new BlockListAdapter.MyViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(BlockListAdapter.MyViewHolder holder, int position) {
        Blacklist bList = mBlacklist.get(position);
        String name = CommonMethods.getContactName(bList.phoneNumber, mContext);
        if (name != null) {
            Log.d("NAME--->>>", name);
            holder.number.setText(name);
        } else {
            holder.number.setText(bList.phoneNumber);

        }
    }

    @Override
    public int getItemCount() {
        return mBlacklist.size();
    }

    private void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setMessage("Do you really want to remove this contact from blocklist ?");


        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    // The entry is deleted from storage before it is removed from the list,
                    // because remove shifts later rows down and the same index would then point at
                    // the next entry.
                    blackListDao.delete(mBlacklist.get(selectedRecordPosition));//deleting the selected record

                    mBlacklist.remove(selectedRecordPosition);
                    notifyItemRemoved(selectedRecordPosition);
                    // Rows after the removed one have moved up by one, so they are rebound to
                    // refresh their positions; for example, deleting index 2 from 5 rows leaves 4
                    // and rebinds from index 2 on.
                    notifyItemRangeChanged(selectedRecordPosition,mBlacklist.size());
                    selectedRecordPosition = -1;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel leaves selectedRecordPosition set; the next long press overwrites it before the
        // dialog is shown again.
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView number;

        public MyViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // getLayoutPosition is negative (NO_POSITION) while the holder is not laid
                    // out, so no dialog opens then.
                    int pos = getLayoutPosition();
                    if (pos >= 0) {
                        selectedRecordPosition = pos;
                        showDialog();
                    }
                    // Returning true consumes the long press so no ordinary click follows it.
                    return true;
                }
            });
        }

    }
}
