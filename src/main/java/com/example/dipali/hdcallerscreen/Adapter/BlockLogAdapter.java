/*
 * Collects call-log rows for numbers in BlockerActivity.blockList that arrived after the number
 * was blocked, and shows them in a RecyclerView. The static getData walks a cursor and, for each
 * listed number, subtracts the block time from BlacklistDAO from the call time. It keeps incoming
 * calls with duration "0" and rejected or type-10 calls, in both cases only when that difference
 * is positive. setData stores the result in the static data list and redraws. Both data and
 * mContext are static, so every instance shares one list and getData uses the context of the most
 * recently constructed adapter.
 */
package com.example.dipali.hdcallerscreen.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.Activity.BlockerActivity;
import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;
import com.example.dipali.hdcallerscreen.Helper.CommonMethods;
import com.example.dipali.hdcallerscreen.Model.BlockLogmodel;
import com.example.dipali.hdcallerscreen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlockLogAdapter extends  RecyclerView.Adapter<BlockLogAdapter.MyViewHolder>{

    private LayoutInflater inflater;
    /**
     * Shared by all instances and replaced, not copied, by setData; binding and the item count
     * both read it.
     */
    public static  List<BlockLogmodel> data= new ArrayList<>();
    private static Context mContext;

    public BlockLogAdapter(Context context){
        mContext=context;
        inflater= LayoutInflater.from(context);
    }

    /**
     * Only this instance is notified, even though the list is shared by all instances.
     */
    public void setData(List<BlockLogmodel> data){
        BlockLogAdapter.data=data;
        Log.d("***********", String.valueOf(data) );
        notifyDataSetChanged();

    }


    /**
     * Reads the cursor from its current position to the end and leaves it open; closing it is up
     * to the caller. mContext must already be set by the constructor, since the DAO and the name
     * lookups use it.
     */
    public static List<BlockLogmodel> getData(Cursor managedCursor) {
        List<BlockLogmodel> BlockLog = new ArrayList<>();

        int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);


        Log.d("MyTag", "Block Call Data");
        while (managedCursor.moveToNext())
        {
            String blocknumber = managedCursor.getString(number);
            String phone_type = managedCursor.getString(type);
            String callduration = managedCursor.getString(duration);
            long callDate = managedCursor.getLong(date);

            // Display strings: "MM/dd, E" gives month/day and short weekday, and "hh:mm a" gives a
            // 12-hour time with AM/PM.
            SimpleDateFormat dates=new SimpleDateFormat("MM/dd, E");
            String sentdate=dates.format(new Date(callDate));
            SimpleDateFormat time=new SimpleDateFormat("hh:mm a");
            String sentTime=time.format(new Date(callDate));

            // Formatting with this pattern and parsing back below yields the call time cut to
            // whole seconds, so a call at 10:00:05.750 comes back as 10:00:05.000; the AM/PM
            // marker keeps the hour right.
            SimpleDateFormat fullDateFormat= new SimpleDateFormat("dd/M/yyyy hh:mm:ss a");
            String sentFullDate = fullDateFormat.format(new Date(callDate));

            BlacklistDAO dao=new BlacklistDAO(mContext);
            Log.d("----->",blocknumber );
            Log.d("----->",phone_type);
            // Stays 0 when the number is not blocked or parsing fails, and 0 fails both > 0 tests
            // below, so such rows are dropped.
            long timeDiff =0;
            //if this number is in blocklist
            if(BlockerActivity.blockList.contains(new Blacklist(blocknumber))){
                //find difference in call log time and time at phone number added in blocklist

                try{
                    Date logTime = fullDateFormat.parse(sentFullDate);
                    Log.d(">>>> call time", String.valueOf(logTime));
                    // Only ParseException is caught here; any other exception thrown in this block
                    // leaves getData.
                    Date blockDate = dao.getDate(new Blacklist(blocknumber));
                    Log.d(">>>> block time", String.valueOf(blockDate));
                    // Positive only when the call came after the number was blocked: blocked at
                    // 10:00:00 and called at 10:00:30 gives 30000, while a call at 09:59:00 gives
                    // -60000 and is dropped.
                    timeDiff = logTime.getTime() - blockDate.getTime();
                    Log.d(">>>>Difference", String.valueOf(timeDiff));
                }
                catch (ParseException e){
                    Log.d(">>>>EXCEPTION", e.toString());
                }

            }

            // The TYPE column is read as a string and parsed; a non-numeric value throws
            // NumberFormatException out of getData.
            int activity_type = Integer.parseInt(phone_type);
            // An incoming call is kept only when its duration text is exactly "0", the number is
            // blocked and the call came after the block time.
            if(activity_type==CallLog.Calls.INCOMING_TYPE && BlockerActivity.blockList.contains(new Blacklist(blocknumber)) && callduration.equalsIgnoreCase("0") && timeDiff>0){
                String source_name = CommonMethods.getLogName(blocknumber, mContext);

                BlockLogmodel log;
                // Without a contact name the number goes in the first argument and "Unknown" in
                // the second; with a name the order is name, then number.
                if (source_name == null) {
                    log = new BlockLogmodel(blocknumber, "Unknown", phone_type, sentdate, sentTime);
                } else {
                    log = new BlockLogmodel(source_name, blocknumber, phone_type, sentdate, sentTime);
                }


                Log.d("----number----",blocknumber);
                Log.d("----type----",phone_type);
                Log.d("----date----",sentdate);
                Log.d("----time----",sentTime);
                Log.d("----duration----",callduration);

                BlockLog.add(log);
            }
            else if((activity_type==CallLog.Calls.REJECTED_TYPE || activity_type==10) ){
                Log.d("inside else if part","rejected or 10");
                if (BlockerActivity.blockList.contains(new Blacklist(blocknumber)) && timeDiff > 0) {
                    Log.d("nested if","condition true");
                    String source_name = CommonMethods.getLogName(blocknumber, mContext);

                    BlockLogmodel log;
                    if (source_name == null) {
                        log = new BlockLogmodel(blocknumber, "Unknown", phone_type, sentdate, sentTime);
                    } else {
                        log = new BlockLogmodel(source_name, blocknumber, phone_type, sentdate, sentTime);
                    }
                    Log.d("----Number----", blocknumber);
                    Log.d("----Type----", phone_type);
                    Log.d("----Date----", sentdate);
                    Log.d("----Time----", sentTime);
                    Log.d("----Duration----", callduration);

                    BlockLog.add(log);
                }
            }
        }
        return BlockLog;
    }




    @Override
    public BlockLogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        Log.d("LAYOUT","create view");
        View myView = inflater.inflate(R.layout.call_log_item_picker, parent, false);
        return new MyViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(BlockLogAdapter.MyViewHolder holder, int position) {

        BlockLogmodel item = data.get(position);

        String name = item.getBlockedName();
        String number = item.getBlockedNumber();
        String type = item.getCallType();
        String time = item.getTime();
        String date =  item.getDate();
        Log.d("====>", name  );
        Log.d("====>",number  );
        if(number!=null) {
            Log.d("====>",number  );
            holder.mBlockName.setText(name);
            holder.mBlockednumber.setText(number);
            holder.mDate.setText(date);
            holder.mTime.setText(time);
            // Every row gets the missed-call icon, whatever the stored call type.
            holder.mType.setImageResource(R.drawable.ic_call_missed_black_24dp);

        }
    }

    @Override
    public int getItemCount() {
        Log.d("Item Count",""+data.size());
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mType;
        private TextView mBlockName;
        private TextView mBlockednumber;
        private TextView mDate;
        private TextView mTime;
        View row;
        public MyViewHolder(View itemView) {
            super(itemView);
            row=itemView;
            mBlockName=row.findViewById(R.id.phone_name);
            mBlockednumber=row.findViewById(R.id.phone_number);
            mDate=row.findViewById(R.id.phone_date);
            mTime=row.findViewById(R.id.phone_time);
            mType=row.findViewById(R.id.phone_type);
        }
    }
}
