/*
 * Shows each past session's Result by its questionName in a RecyclerView row. A tap starts
 * ResultActivity with the row's ID as the HistoryID extra, and that screen then loads the stored
 * answers of the session.
 */
package rafa.testbook.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rafa.testbook.Classes.Result;
import rafa.testbook.R;
import rafa.testbook.ResultActivity;

/**
 * One row per past session; a tap opens that session's results.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Context context;
    private List<Result> data;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    public HistoryAdapter(List<Result> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.essay_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder vHolder, int i) {
        // temp is final so the click listener created below captures this row's Result. Each
        // rebind replaces the listener, so a recycled view always opens the session it currently
        // shows.
        final Result temp = data.get(i);
        vHolder.textView.setText(temp.getQuestionName());
        vHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ResultActivity.class);
                // ResultActivity reads this key with getIntExtra, so the ID must travel as an int.
                intent.putExtra("HistoryID", temp.getID());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
