/*
 * Binds Result records to RecyclerView items. Each item shows a numbered question, a status icon
 * and a report button, and for status 2 only, the correct answer. The HTML fields are rendered
 * through Html.fromHtml, whose ImageGetter hands back a placeholder LevelListDrawable and starts
 * an ImageGetterAsyncTask. That task downloads the image over HTTPS, caches the bitmap by source
 * in this adapter's images list, then swaps it in and re-sets the TextView text. The report button
 * opens ReportActivity with the question's ID, and addItems and clearItems replace the whole
 * backing list and refresh the view.
 */
package rafa.testbook.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import rafa.testbook.Classes.Images;
import rafa.testbook.Classes.Result;
import rafa.testbook.R;
import rafa.testbook.ReportActivity;

public class ResultAdapterNew extends RecyclerView.Adapter<ResultAdapterNew.ViewHolder> {
    private Context context;
    private List<Result> data;
    /**
     * Bitmaps already downloaded, keyed by source URL. All tasks of this adapter share the list,
     * and the shown code only ever appends to it.
     */
    private List<Images> images = new ArrayList<Images>();

    /**
     * Looks up all the row views once when the holder is created, so binding only has to set their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView txtCorrectAnswer, lblCorrectAnswer, txtQuestion, lblQuestionNumber;
        public ImageView imgAnswer;
        public Button btnReport;
        public ViewHolder(View itemView) {
            super(itemView);
            lblQuestionNumber = (TextView)itemView.findViewById(R.id.lblQuestionNumber);
            txtQuestion = (TextView)itemView.findViewById(R.id.txtQuestion);
            lblCorrectAnswer = (TextView)itemView.findViewById(R.id.lblCorrectAnswer);
            txtCorrectAnswer = (TextView)itemView.findViewById(R.id.txtCorrectAnswer);
            imgAnswer = (ImageView)itemView.findViewById(R.id.imgAnswer);
            btnReport = (Button)itemView.findViewById(R.id.btnReport);
        }
    }

    public ResultAdapterNew(List<Result> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent
        // supplies only the layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vHolder, int i) {
        // result is final so that the report click listener below can capture it.
        final Result result = data.get(i);
        String question = result.getQuestion();
        String correctAnswer = result.getCorrectAnswer();

        // Empty default, so the question field gets empty text rather than null if parsing throws.
        Spanned sp = Html.fromHtml("");
        try {
            sp = Html.fromHtml(question, new Html.ImageGetter() {
                public Drawable getDrawable(String source) {
                    // show a placeholder until the real image is downloaded
                    LevelListDrawable d = new LevelListDrawable();
                    Drawable empty = ContextCompat.getDrawable(context, R.drawable.abc_btn_check_material);
                    d.addLevel(0, 0, empty);
                    d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                    // The holder's question TextView goes to the task, which refreshes it when the
                    // image arrives; the placeholder d stays embedded in sp until then.
                    new ImageGetterAsyncTask(context, source, d).execute(vHolder.txtQuestion);
                    return d;
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        vHolder.txtQuestion.setText(sp);
        // Positions start at zero, so position 0 is labelled 1.
        vHolder.lblQuestionNumber.setText(String.format("Sual №%s", i+1));

        // A new listener is set on each bind and replaces the one from the holder's previous item,
        // so a click reports the item now shown.
        vHolder.btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("QuestionID", result.getID());
                context.startActivity(intent);
            }
        });

        // Statuses 1 and 3 hide the correct answer and status 2 shows it. Any other value leaves
        // the icon and visibility from the holder's last bind.
        if(result.getIsTrue() == 1) {
            vHolder.imgAnswer.setImageResource(R.drawable.correct);
            vHolder.lblCorrectAnswer.setVisibility(View.GONE);
            vHolder.txtCorrectAnswer.setVisibility(View.GONE);
        }
        else if(result.getIsTrue() == 2) {
            vHolder.imgAnswer.setImageResource(R.drawable.incorrect);
            vHolder.lblCorrectAnswer.setVisibility(View.VISIBLE);
            vHolder.txtCorrectAnswer.setVisibility(View.VISIBLE);

            try {
                Spanned sp2 = Html.fromHtml(correctAnswer, new Html.ImageGetter() {
                    public Drawable getDrawable(String source) {
                        LevelListDrawable d = new LevelListDrawable();
                        Drawable empty = ContextCompat.getDrawable(context, R.drawable.abc_btn_check_material);
                        d.addLevel(0, 0, empty);
                        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                        new ImageGetterAsyncTask(context, source, d).execute(vHolder.txtCorrectAnswer);
                        return d;
                    }
                }, null);
                // Sits inside the try, so if parsing throws, the correct-answer field keeps its
                // previous text.
                vHolder.txtCorrectAnswer.setText(sp2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(result.getIsTrue() == 3) {
            vHolder.imgAnswer.setImageResource(R.drawable.notanswered);
            vHolder.lblCorrectAnswer.setVisibility(View.GONE);
            vHolder.txtCorrectAnswer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the current list with the given one rather than appending to it, then rebinds all
     * rows.
     */
    public void addItems(List<Result> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // A fresh empty list, so getItemCount returns 0 afterwards.
        this.data = new ArrayList<Result>();
        notifyDataSetChanged();
    }


    /**
     * Fetches one image for one placeholder. The download runs off the UI thread, and
     * onPostExecute installs the result on the UI thread.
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
            textView = args[0];
            InputStream is;
            try {
                // reuse an image already downloaded for this source
                for(int i = 0; i<images.size(); i++) {
                    if(images.get(i).getSource().equals(this.source)) {
                        return images.get(i).getFile();
                    }
                }

                URL url = new URL(source);
                // The cast requires an https URL. For an http source, openConnection returns a
                // plain HttpURLConnection, so the cast throws, the catch below prints it and the
                // placeholder stays.
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key and trust managers make the TLS context use the platform defaults.
                sslContext.init(null, null, new SecureRandom());
                urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());

                urlConnection.connect();
                is = new BufferedInputStream(urlConnection.getInputStream());

                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();

                Images im = new Images();
                im.setSource(source);
                im.setFile(bitmap);
                images.add(im);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // Passing the resources lets the drawable account for the display density.
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                this.mDrawable.addLevel(1, 1, drawable);
                // scale the image to the text view's width, keeping the aspect ratio
                int width = bitmap.getWidth(); int height = bitmap.getHeight(); int absw = textView.getWidth(); int absh = height * absw / width;
                // Worked example: a 300x150 bitmap in a TextView 900 pixels wide gives absh =
                // 150*900/300 = 450, so the bounds are 900x450.
                this.mDrawable.setBounds(0, 0, absw, absh);
                this.mDrawable.setLevel(1);
                // Re-setting the same text forces a fresh layout, so the resized level-1 image
                // replaces the placeholder on screen.
                textView.setText(textView.getText());
            }
        }
    }
}
