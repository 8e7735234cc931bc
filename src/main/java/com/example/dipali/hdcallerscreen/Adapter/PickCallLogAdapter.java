/*
 * Loads the device call log, newest first, on a worker thread. Each row becomes a CallRecord with
 * display name, number, formatted date and time, photo location and direction icon, and each
 * record is posted to a Handler. handleMessage appends the record to mValues and notifies the
 * ListView, so the list fills in while the query runs. The worker never touches mValues; it
 * changes only in handleMessage, on the Looper of the thread that built the adapter. Without
 * READ_CALL_LOG permission the worker does nothing and the list stays empty.
 */
package com.example.dipali.hdcallerscreen.Adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.Helper.DBHelper;
import com.example.dipali.hdcallerscreen.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PickCallLogAdapter extends BaseAdapter implements Handler.Callback {

    /**
     * Starts empty; getCount is 0 until the first record arrives through handleMessage.
     */
    private List<CallRecord> mValues;
    private Context mContext;

    DBHelper mDB;
    private Handler handler;
    public PickCallLogAdapter(Context context) {
        this.mContext = context;
        mDB=new DBHelper(context);
        mDB.open();
        // Handler(Callback) binds to the current thread's Looper, so the constructor must run on a
        // thread that has one, usually the main thread.
        handler = new Handler(this);
        // Returns at once; rows appear as the worker posts them.
        loadAdapter(mContext);
    }
    private void loadAdapter(final Context context) {
        mValues = new ArrayList<>();

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Checked before querying, since reading the call log needs READ_CALL_LOG; without
                // it the thread ends with no records.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED){
                    // Newest calls come first because of DATE DESC. One thread sends to one
                    // handler in sequence, so rows keep that order. The cursor is closed when the
                    // try block ends, also on an exception.
                    try (Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC")) {
                        int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                        while (managedCursor.moveToNext()) {
                            // getColumnIndex returns -1 when the NUMBER column is absent; the test
                            // is on the column index, so it gives the same answer for every row.
                            if (number > 0) {
                                CallRecord callRecord = new CallRecord();

                                // With no cached name, the name slot shows the number,
                                // numberOfPhone shows "Unknown" and the image is the text
                                // String.valueOf makes from the default Drawable.
                                if(managedCursor.getString(name)==null)
                                {
                                    callRecord.phone_name = managedCursor.getString(number);
                                    callRecord.numberOfPhone="Unknown";
                                    // getDrawable(int, Theme) exists from API 21; older versions
                                    // use the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        callRecord.phone_image=String.valueOf(context.getResources().getDrawable(R.drawable.default_contactpic,null));
                                    } else {
                                        callRecord.phone_image=String.valueOf(context.getResources().getDrawable(R.drawable.default_contactpic));
                                    }
                                }
                                else{
                                    callRecord.phone_name = managedCursor.getString(name);
                                    callRecord.numberOfPhone = managedCursor.getString(number);
                                    //fetching phone photo from db
                                    String result = mDB.getContactPhotoUri(callRecord.phone_name);
                                    if(result==null){
                                        callRecord.phone_image=String.valueOf(context.getResources().getDrawable(R.drawable.default_contactpic));
                                    }else {
                                        callRecord.phone_image=result;
                                    }

                                }

                                // phone_number always holds the raw number, whether or not a name
                                // was found.
                                callRecord.phone_number = managedCursor.getString(number);

                                long callDate = managedCursor.getLong(date);

                                // The same call time gives month/day with short weekday and a
                                // 12-hour clock time with AM/PM.
                                SimpleDateFormat dates=new SimpleDateFormat("MM/dd, E");
                                callRecord.phone_date=dates.format(new Date(callDate));

                                SimpleDateFormat time=new SimpleDateFormat("hh:mm a");
                                callRecord.phone_time=time.format(new Date(callDate));



                                String phone_type = managedCursor.getString(type);

                                // TYPE is parsed as an int; a non-numeric value throws, and the
                                // catch below ends the load.
                                int activity_type = Integer.parseInt(phone_type);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                {
                                    // Only incoming, outgoing and missed calls get an icon; any
                                    // other type leaves phone_type null, and
                                    // setImageDrawable(null) in getView then shows no icon.
                                    switch (activity_type) {
                                        case CallLog.Calls.INCOMING_TYPE:
                                            callRecord.phone_type = context.getResources().getDrawable(R.drawable.ic_call_received_black_24dp,null);
                                            break;
                                        case CallLog.Calls.OUTGOING_TYPE:
                                            callRecord.phone_type = context.getResources().getDrawable(R.drawable.ic_call_made_black_24dp,null);
                                            break;
                                        case CallLog.Calls.MISSED_TYPE:
                                            callRecord.phone_type = context.getResources().getDrawable(R.drawable.ic_call_missed_black_24dp,null);
                                            break;
                                    }
                                }
                                else
                                {
                                    switch (activity_type) {
                                        case CallLog.Calls.INCOMING_TYPE:
                                            callRecord.phone_type = context.getResources().getDrawable(R.drawable.ic_call_received_black_24dp);
                                            break;
                                        case CallLog.Calls.OUTGOING_TYPE:
                                            callRecord.phone_type = context.getResources().getDrawable(R.drawable.ic_call_made_black_24dp);
                                            break;
                                        case CallLog.Calls.MISSED_TYPE:
                                            callRecord.phone_type = context.getResources().getDrawable(R.drawable.ic_call_missed_black_24dp);
                                            break;
                                    }
                                }

                                // One pooled Message per record; obj carries the CallRecord to
                                // handleMessage.
                                Message msg = Message.obtain();
                                msg.obj = callRecord;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        // loadAdapter is private and called only from the constructor, so each adapter starts one
        // worker.
        Thread cursorThread = new Thread(run);
        cursorThread.start();

    }
    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallRecord callRecord = mValues.get(position);

        // A recycled row is reused, but its views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_item_picker, parent, false);
        }
        CircleImageView profile_pic = convertView.findViewById(R.id.profile_pic);
        // The default picture is shown until Picasso finishes loading phone_image.
        Picasso.with(mContext).load(callRecord.phone_image).placeholder(R.drawable.default_contactpic).into(profile_pic);


        TextView phone_number = convertView.findViewById(R.id.phone_number);
        phone_number.setText(callRecord.numberOfPhone);
        TextView phone_name = convertView.findViewById(R.id.phone_name);
        phone_name.setText(callRecord.phone_name);
        TextView phone_date = convertView.findViewById(R.id.phone_date);
        phone_date.setText(callRecord.phone_date);
        TextView phone_time = convertView.findViewById(R.id.phone_time);
        phone_time.setText(callRecord.phone_time);
        ImageView phone_type = convertView.findViewById(R.id.phone_type);
        phone_type.setImageDrawable(callRecord.phone_type);
        return convertView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages without an object are ignored.
        if (msg.obj != null) {
            mValues.add((CallRecord) msg.obj);
            notifyDataSetChanged();
        }
        // Returning false lets the Handler's own handleMessage run too; this plain Handler's
        // version does nothing.
        return false;
    }

    /**
     * The worker thread fills the fields before the record is posted, and getView only reads them
     * afterwards.
     */
    public class CallRecord {

        String phone_name;
        String numberOfPhone;
        Drawable phone_type;
        String phone_date;
        String phone_time;
        String phone_image;
        public String phone_number;


    }

}
