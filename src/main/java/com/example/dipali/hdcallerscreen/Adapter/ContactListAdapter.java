/*
 * Lists contacts in a RecyclerView, showing a letter header above each contact whose first letter
 * differs from the previous one, and gives the same letter to the indexed scrollbar through
 * getSectionName. _data is the caller's list itself and is what the rows show; arraylist is a
 * snapshot taken at construction from which filter rebuilds _data. mRowStates caches, per
 * position, whether that row has a header; it is filled lazily during binding and replaced by
 * filter. Tapping a row opens ShowContactActivity and finishes the current activity; the call
 * button dials the number when CALL_PHONE is granted.
 */
package com.example.dipali.hdcallerscreen.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dhruvvaishnav.sectionindexrecyclerviewlib.IndicatorScrollRecyclerView;
import com.example.dipali.hdcallerscreen.Activity.ShowContactActivity;
import com.example.dipali.hdcallerscreen.Helper.DBHelper;
import com.example.dipali.hdcallerscreen.Model.ContactModel;
import com.example.dipali.hdcallerscreen.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder> implements IndicatorScrollRecyclerView.SectionedAdapter{



    //cached separator state of each row in the display list
    private int[] mRowStates;
    /**
     * A fresh int array holds 0, which matches neither state, so the switch in onBindViewHolder
     * computes that row and stores 1 or 2.
     */
    private static final int SECTIONED_STATE = 1;
    private static final int REGULAR_STATE = 2;

    public List<ContactModel> _data;
    DBHelper mDB;
    private LayoutInflater inflater;

    Context mContext;

    private ArrayList<ContactModel> arraylist;
    private Bitmap mBitmap;

    public ContactListAdapter(List<ContactModel> contactModels, Context context){
        this._data=contactModels;
        this.mContext=context;
        arraylist = new ArrayList<>();
        // Holds the same ContactModel objects as _data at construction; filter clears _data, so
        // this copy is what restores the full list.
        arraylist.addAll(_data);
        mDB=new DBHelper(context);
        mDB.open();
        // Must have one slot per row in _data; filter allocates a new array each time _data
        // changes.
        mRowStates = new int[getItemCount()];
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View myView=inflater.inflate(R.layout.list_single_contact,parent,false);
        return new MyViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final ContactModel data= _data.get(position);
        ContactModel data_previous=null;
        boolean showSeparator = false;
        if(position!=0)
            data_previous = _data.get(position-1);
        Log.d("=========>",data.getName() );
        holder.title.setText(data.getName());
        String name = data.getName();
        String name_u = name.toUpperCase();
        String result = mDB.getContactPhotoUri(data.getName());
        try {

            // A null result from the database falls back to the default picture, which is also the
            // placeholder while Picasso loads.
            if (result != null) {
                Picasso.with(mContext).load(result).placeholder(R.drawable.default_contactpic).into(holder.imageView);
            } else {
                Picasso.with(mContext).load(R.drawable.default_contactpic).placeholder(R.drawable.default_contactpic).into(holder.imageView);
            }
        }catch (OutOfMemoryError e){
            Picasso.with(mContext).load(R.drawable.default_contactpic).placeholder(R.drawable.default_contactpic).into(holder.imageView);
            Log.d("EXCEPTION",e.toString());
        }
        Log.e("Image Thumb","--------------"+data.getThumb());
        // Example with Amy, Anna, Ben: position 0 always gets a header, Anna shares A with Amy and
        // gets none, and Ben's B differs and gets one. The result is cached, so later binds of
        // that position skip the comparison.
        switch (mRowStates[position]) {
            case SECTIONED_STATE:
                showSeparator = true;
                break;
            case REGULAR_STATE:
                showSeparator = false;
                break;
            default:
                if(position==0)
                    showSeparator=true;
                else {
                    // Only the first character of the upper-cased names is compared, so each name
                    // needs at least one character here.
                    String name_prev=data_previous.getName().toUpperCase();
                    char[] previousChars=name_prev.toCharArray();
                    char[] nameChars=name_u.toCharArray();
                    if(nameChars[0]!=previousChars[0]){
                        showSeparator=true;
                    }
                }
                mRowStates[position] = showSeparator ? SECTIONED_STATE : REGULAR_STATE;
                break;
        }
        if (showSeparator) {
            // Shows just the first upper-cased letter, the same one getSectionName returns.
            holder.separatorView.setText(name_u.toCharArray(), 0, 1);
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        // The listener captures this position's ContactModel; mContext is cast to Activity, so the
        // adapter must be given an Activity context.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ContactName = data.getName();
                int ContactId = data.getId();
                Log.e("-----------------",ContactName);
                 String ContactNumber = data.getPhone();
                 String contactPicture = data.getThumb();
                Intent intent = new Intent(mContext,ShowContactActivity.class);
                intent.putExtra("contactName",ContactName);
                intent.putExtra("contactNumber",ContactNumber);
                intent.putExtra("contactPicture",contactPicture);
                mContext.startActivity(intent);
                ((Activity)mContext).finish();
            }
        });

        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE permission the tap does nothing and no permission request is
                // made.
                Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getPhone()));

                if (ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(call_intent);
                }


            }
        });


    }


    // Filters the displayed contacts by name
    public void filter(String charText) {
        // Both the query and the names are lower-cased with the default locale, so matching
        // ignores case; an empty query restores every contact from arraylist.
        charText = charText.toLowerCase(Locale.getDefault());
        _data.clear();
        if (charText.length() == 0) {
            _data.addAll(arraylist);
        } else {
            for (ContactModel wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    _data.add(wp);
                }
            }
        }
        // separator states belong to the previous list
        mRowStates = new int[_data.size()];
        notifyDataSetChanged();
    }

    // Section letter shown by the indexed scrollbar

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Returns the upper-cased first character as a one-letter string; for example, "anna"
        // gives "A".
        char sName=(_data.get(position).getName().toUpperCase()).charAt(0);
        return String.valueOf(sName);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        Button call;
        CircleImageView imageView;
        LinearLayout item;
        TextView separatorView;
        LinearLayout separator;

        public MyViewHolder(View myView) {
            super(myView);
            title=myView.findViewById(R.id.name);

            call=myView.findViewById(R.id.callbtn);
            imageView=myView.findViewById(R.id.pic);
            item=myView.findViewById(R.id.item_layout);
            separatorView = myView.findViewById(R.id.seperatortext);
            separator = myView.findViewById(R.id.seperator);
        }
    }

}
