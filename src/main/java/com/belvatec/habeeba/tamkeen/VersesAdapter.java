/*
 * Turns each versesdata in the list into a row whose image is decoded from the item's stored
 * bytes, and paints one row, the index given to changeBackground, cyan while the others stay
 * white. The highlight index starts at -1, so no row is cyan until a caller sets it; the caller
 * must then call notifyDataSetChanged for the change to show, as VersesActivity does after each
 * swipe.
 */
package com.belvatec.habeeba.tamkeen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class VersesAdapter extends ArrayAdapter<versesdata> {

    private int currposition = -1;
    private ArrayList<versesdata> dataSet;
    Context mContext;
    private int lastPosition = -1;

    public VersesAdapter(ArrayList<versesdata> data, Context context) {
        super(context, R.layout.verse_row, data);
        this.dataSet = data;
        this.mContext = context;
    }

    public void changeBackground(int ca) {
        this.currposition = ca;
    }


    // view lookup cache stored in tag
    private static class ViewHolder {
        ImageView info;
        RelativeLayout rcont;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        versesdata data = dataSet.get(position);
        byte[] d = data.getImage();

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.verse_row, parent, false);
            viewHolder.info = convertView.findViewById(R.id.vimg);
            viewHolder.rcont = convertView.findViewById(R.id.rcont);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }



        lastPosition = position;
        // A new Bitmap is decoded from the bytes on every call, recycled rows included, so
        // scrolling repeats the decoding.
        Bitmap bitmap = BitmapFactory.decodeByteArray(d,0,d.length);
        viewHolder.info.setImageBitmap(bitmap);
        // Both branches set a colour because a recycled row may still carry the highlight from an
        // earlier position.
        if (position == currposition) {
            viewHolder.rcont.setBackgroundColor(Color.CYAN);

        } else {
            viewHolder.rcont.setBackgroundColor(Color.WHITE);

        }


        // Return the completed view to render on screen
        return convertView;
    }


}
