/*
 * Binds a list of Result records to the rows of a BaseAdapter. Each row renders the question and
 * the correct answer as HTML, and for status 2 it also renders the given answer. Inline images in
 * that HTML are fetched over the network. getView inflates or recycles a row, keeps its views in a
 * ResultViews holder stored as the row tag, and parses each HTML field with an ImageGetter. That
 * ImageGetter returns a placeholder drawable at once and starts an ImageGetterAsyncTask. The task
 * downloads the image off the UI thread and keeps it in the adapter's images list, keyed by
 * source, so repeat sources skip the network. It then swaps the placeholder for the bitmap and
 * re-sets the text so the row redraws, while a coloured strip shows the result's status code.
 */
package rafa.testbook.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rafa.testbook.Classes.Images;
import rafa.testbook.Classes.Result;
import rafa.testbook.R;

public class ResultAdapter extends BaseAdapter {
    /**
     * Row view cache, stored as the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    private static class ResultViews {
        public TextView txtQuestion;
        public TextView txtAnswer;
        public TextView txtCorrectAnswer;
        public View viewIndicator;
    }
    private Context context;
    private List<Result> data;
    /**
     * Downloaded bitmaps keyed by their source URL. Every ImageGetterAsyncTask this adapter starts
     * shares this list, and nothing in this class removes entries, so it grows with each distinct
     * image.
     */
    private List<Images> images = new ArrayList<>();
    /**
     * Holder of the row most recently bound. The ImageGetter callbacks read it, and this matches
     * the current row because Html.fromHtml calls getDrawable synchronously while getView is still
     * binding that row.
     */
    ResultViews mholder;
    public ResultAdapter(Context context, List<Result> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Result at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in the given list by reference and asks the attached view to rebind its rows.
     */
    public void updateData(List<Result> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ResultViews holder = null;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views are looked up once. Otherwise the holder is read back from the tag set below.
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.result_item, null);
            TextView txtQuestion = (TextView)rowView.findViewById(R.id.txtQuestion);
            TextView txtAnswer = (TextView)rowView.findViewById(R.id.txtAnswer);
            TextView txtCorrectAnswer = (TextView)rowView.findViewById(R.id.txtCorrectAnswer);
            View viewIndicator = rowView.findViewById(R.id.viewSeparator);
            holder = new ResultViews();
            holder.txtQuestion = txtQuestion;
            holder.txtAnswer = txtAnswer;
            holder.txtCorrectAnswer = txtCorrectAnswer;
            holder.viewIndicator = viewIndicator;
            rowView.setTag(holder);
        }
        else {
            holder = (ResultViews)rowView.getTag();
        }
        Result result = data.get(position);

        String question = result.getQuestion();
        mholder = holder;
        if(holder.txtQuestion != null) {
            // Empty default, so the TextView gets empty text rather than null if parsing the
            // question throws.
            Spanned sp = Html.fromHtml("");
            try {
                sp = Html.fromHtml(question, new Html.ImageGetter() {
                    public Drawable getDrawable(String source) {
                        // show a placeholder until the real image is downloaded
                        LevelListDrawable d = new LevelListDrawable();
                        Drawable empty = context.getResources().getDrawable(R.drawable.abc_btn_check_material);
                        d.addLevel(0, 0, empty);
                        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                        // The task gets the TextView to refresh once the image arrives. The
                        // placeholder d is the same drawable embedded in the returned Spanned, so
                        // changing its level later updates the text in place.
                        new ImageGetterAsyncTask(context, source, d).execute(mholder.txtQuestion);
                        return d;
                    }
                }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.txtQuestion.setText(sp);
        }

        if(holder.txtCorrectAnswer != null) {
            Spanned sp2 = Html.fromHtml("");
            try {
                sp2 = Html.fromHtml(result.getCorrectAnswer(), new Html.ImageGetter() {
                    public Drawable getDrawable(String source) {
                        LevelListDrawable d = new LevelListDrawable();
                        Drawable empty = context.getResources().getDrawable(R.drawable.abc_btn_check_material);
                        d.addLevel(0, 0, empty);
                        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                        new ImageGetterAsyncTask(context, source, d).execute(mholder.txtCorrectAnswer);
                        return d;
                    }
                }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.txtCorrectAnswer.setText(sp2);
        }

        // Status 2 is the only case in which the given answer is rendered. Every other status
        // blanks it, so a recycled row does not keep an old answer.
        if(result.getIsTrue() == 2) {
            if(holder.txtAnswer != null) {
                Spanned sp2 = Html.fromHtml("");
                try {
                    sp2 = Html.fromHtml(result.getAnswer(), new Html.ImageGetter() {
                        public Drawable getDrawable(String source) {

                            LevelListDrawable d = new LevelListDrawable();
                            Drawable empty = context.getResources().getDrawable(R.drawable.abc_btn_check_material);
                            d.addLevel(0, 0, empty);
                            d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                            new ImageGetterAsyncTask(context, source, d).execute(mholder.txtAnswer);
                            return d;
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.txtAnswer.setText(sp2);
            }
        }
        else {
            holder.txtAnswer.setText("");
        }
        // Each of the three status codes sets its own strip colour; any other value leaves
        // whatever colour a recycled row already had.
        if(result.getIsTrue() == 1) {
            holder.viewIndicator.setBackgroundColor(Color.parseColor("#4CAF50"));
        }
        else if(result.getIsTrue() == 2) {
            holder.viewIndicator.setBackgroundColor(Color.parseColor("#F44336"));
        }
        else if(result.getIsTrue() == 3) {
            holder.viewIndicator.setBackgroundColor(Color.parseColor("#FF9800"));
        }

        return rowView;
    }

    /**
     * Fetches one image for one placeholder. doInBackground runs off the UI thread and returns a
     * bitmap or null, and onPostExecute runs on the UI thread to install it.
     */
    class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {
        private Context context;
        private String source;
        private TextView textView;
        private LevelListDrawable mDrawable;

        public ImageGetterAsyncTask(Context context, String source, LevelListDrawable d) {
            this.context = context;
            this.source = source;
            this.mDrawable = d;
        }

        @Override
        protected Bitmap doInBackground(TextView... args) {
            // The TextView passed to execute is kept so onPostExecute can size the image against
            // its width and refresh it.
            textView = args[0];
            InputStream is;
            try {
                // reuse an image already downloaded for this source
                for(int i = 0; i<images.size(); i++) {
                    if(images.get(i).getSource().equals(this.source)) {
                        return images.get(i).getFile();
                    }
                }
                is = new URL(source).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();

                Images im = new Images();
                im.setSource(source);
                im.setFile(bitmap);
                images.add(im);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap leaves level 0, the placeholder, showing.
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // Level 1 holds the downloaded image and level 0 the placeholder added in getView;
                // setLevel(1) below switches from one to the other.
                this.mDrawable.addLevel(1, 1, drawable);
                // scale the image to the text view's width, keeping the aspect ratio
                int width = bitmap.getWidth(); int height = bitmap.getHeight(); int absw = textView.getWidth(); int absh = height * absw / width;
                // Worked example: a 200x100 bitmap in a TextView 600 pixels wide gives absh =
                // 100*600/200 = 300, so the bounds are 600x300. Integer division drops any
                // remainder.
                this.mDrawable.setBounds(0, 0, absw, absh);
                this.mDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out its spans anew, so the
                // drawable's new size and level appear.
                textView.setText(textView.getText());
            }
        }
    }
}
