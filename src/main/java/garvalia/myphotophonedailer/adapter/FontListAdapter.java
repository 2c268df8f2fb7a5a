/*
 * Adapts a list of font asset paths for an AdapterView, showing each path as text in the typeface
 * it names. The two constructors differ only in which activity they accept, and both store it as
 * the context used for inflation and assets.
 */
package garvalia.myphotophonedailer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garvalia.myphotophonedailer.MyThemeActivity;
import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.act.DialerActivity;

public class FontListAdapter extends BaseAdapter {
    ArrayList<String> fontList;
    Context mContext;

    public FontListAdapter(ArrayList<String> arrayList, MyThemeActivity myThemeActivity) {
        fontList = arrayList;
        mContext = myThemeActivity;
    }

    public FontListAdapter(ArrayList<String> arrayList, DialerActivity dialerActivity) {
        fontList = arrayList;
        mContext = dialerActivity;
    }

    @Override
    public int getCount() {
        return fontList.size();
    }

    @Override
    public Object getItem(int position) {
        return fontList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // There are no stable ids, so the id is simply the row index.
        return position;
    }

    private class ViewHolder {
        TextView tvFontListItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created on every call and never stored as a tag, so findViewById runs for
        // recycled rows too.
        ViewHolder viewHolder = new ViewHolder();

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // Inflating with a null parent means the root's layout parameters from font_item are
            // not applied.
            convertView = mInflater.inflate(R.layout.font_item, null);
        }

        viewHolder.tvFontListItem = convertView.findViewById(R.id.tvFontListItem);
        viewHolder.tvFontListItem.setText(fontList.get(position));
        // Loads the typeface from the assets each time a row is shown. Every list entry must be a
        // path relative to the assets folder, or createFromAsset throws.
        viewHolder.tvFontListItem.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontList.get(position)));
        return convertView;
    }

}
