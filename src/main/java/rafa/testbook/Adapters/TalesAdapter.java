/*
 * Shows named Item entries as text rows that open TaleActivity when tapped, and lets the list be
 * narrowed by a search string. getFilter builds a Filter whose background pass matches names
 * against the constraint and whose publish step swaps in the matching list and refreshes. The
 * first filtering saves the full list in orig, so every later query searches all items, not the
 * previous result.
 */
package rafa.testbook.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import rafa.testbook.Classes.Item;
import rafa.testbook.R;
import rafa.testbook.TaleActivity;

public class TalesAdapter extends BaseAdapter implements Filterable{
    public Context context;
    public ArrayList<Item> taleArrayList;
    /**
     * The full list, captured on the first filtering; it stays null until then.
     */
    public ArrayList<Item> orig;


    public TalesAdapter(Context context, ArrayList<Item> taleArrayList) {
        this.context = context;
        this.taleArrayList = taleArrayList;

    }

    public class TaleHolder {
        TextView textView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();
                final ArrayList<Item> results = new ArrayList<Item>();
                // keep the unfiltered list so later filters start from it
                if (orig == null)
                    orig = taleArrayList;
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (final Item g : orig) {
                            // Only the name is lowercased, so a constraint containing capitals
                            // never matches. Matching is a substring test.
                            if (g.getName().toLowerCase().contains(constraint.toString()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces the shown list with the filter's result list.
                taleArrayList = (ArrayList<Item>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return taleArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return taleArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaleHolder taleHolder = null;
        final View view;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.essay_item, parent, false);

            taleHolder = new TaleHolder();
            taleHolder.textView = (TextView)view.findViewById(R.id.textView);

            view.setTag(taleHolder);
        }
        else {
            view = convertView;
            taleHolder = (TaleHolder) view.getTag();
        }
        final String text = taleArrayList.get(position).getName();
        // Names over 75 characters show their first 72 followed by three dots, so the row text is
        // at most 75 characters. A 100-character name shows characters 0 to 71 and then "...".
        if(text.length() > 75) {
            taleHolder.textView.setText(text.substring(0, 72) + "...");
        }
        else {
            taleHolder.textView.setText(text);
        }
        // The listener is set on every bind, so a recycled row opens the item now at this
        // position. It sends the item's value as TaleID and the full, untruncated name.
        taleHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaleActivity.class);
                intent.putExtra("TaleID", taleArrayList.get(position).getValue());
                intent.putExtra("text", text);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
