/*
 * Feeds a ListView with Rank rows built from rank_item, writing the rank, nickname, three answer
 * counts and points into six text views. Rows are reused through convertView, and updateData swaps
 * the backing list and asks the list to redraw.
 */
package rafa.testbook.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import rafa.testbook.Classes.Rank;
import rafa.testbook.R;

/**
 * A row per user: rank, name, correct, wrong and unanswered counts, and points.
 */
public class RankingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Rank> data;

    public RankingAdapter(Context context, ArrayList<Rank> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the backing list with the caller's list, without copying it, and redraws.
     */
    public void updateData(ArrayList<Rank> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change whenever updateData reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds all six views, so only new rows are inflated. Every
        // field is overwritten below, so no values from the previous row remain.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.rank_item, parent, false);
        // Each number goes through String.valueOf because an int passed straight to setText would
        // be read as a resource id. The double point keeps its decimal, so 7.5 shows as 7.5 and 7
        // shows as 7.0.
        Rank rank = data.get(position);
        ((TextView) view.findViewById(R.id.txtRank)).setText(String.valueOf(rank.getRank()));
        ((TextView) view.findViewById(R.id.txtName)).setText(rank.getNickName());
        ((TextView) view.findViewById(R.id.txtCorrect)).setText(String.valueOf(rank.getCorrectAnswer()));
        ((TextView) view.findViewById(R.id.txtIncorrect)).setText(String.valueOf(rank.getIncorrectAnswer()));
        ((TextView) view.findViewById(R.id.txtNotAnswered)).setText(String.valueOf(rank.getNotAnswered()));
        ((TextView) view.findViewById(R.id.txtPoint)).setText(String.valueOf(rank.getPoint()));
        return view;
    }
}
