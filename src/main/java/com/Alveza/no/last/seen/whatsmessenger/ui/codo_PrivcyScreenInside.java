/*
 * Displays a privacy policy stored in the asset policy.txt, rendered as HTML. onCreate applies the
 * preference-driven theme, inflates the layout, then starts a worker thread that reads the asset
 * line by line into the shared text builder. When reading ends, successfully or not, the worker
 * posts a task to the main looper. That task trims the text and sets it on the info view, while
 * the back button finishes the activity.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class codo_PrivcyScreenInside extends AppCompatActivity {
    /**
     * Reader over the policy asset; the worker creates it, reads through it and closes it, always
     * reaching it through the accessors.
     */
    private BufferedReader reader;


    private TextView infoView;

    public final BufferedReader getReader() {
        return this.reader;
    }

    /**
     * Returns the builder field itself, so callers append to the one shared text.
     */
    public final StringBuilder getText() {
        return this.text;
    }

    public final TextView getInfoView() {
        return this.infoView;
    }

    public final void setReader(BufferedReader reader) {
        this.reader = reader;
    }

    /**
     * Filled on the worker thread; the main-thread task that reads it is posted only after the
     * worker has finished appending.
     */
    private StringBuilder text = new StringBuilder();
    private AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);

        String themeName="";
        if (prefs!=null)
        {
             themeName = prefs.getThemesValue();
        }
        if (prefs!=null)
        {
            // Same selection as the FAQ screen: flag 1 with a known name picks that color style,
            // while any other flag, an unknown name or null gives the base no-title-bar theme.
            if (prefs.getThemesEnable()==1)
            {
                if (themeName != null) {
                    switch (themeName) {
                        case "Orange":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true);
                            break;
                        case "Red":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_RED, true);
                            break;
                        case "Black":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true);
                            break;
                        case "Yellow":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true);
                            break;
                        case "Pink":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PINK, true);
                            break;
                        case "Purple":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true);
                            break;
                        case "Grey":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREY, true);
                            break;
                        case "Blue":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true);
                            break;
                        case "Green":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true);
                            break;
                        case "Default":
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true);
                            setTheme(R.style.AppTheme_NoTitleBar);
                            break;
                        default:
                            getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true);
                            setTheme(R.style.AppTheme_NoTitleBar);
                            break;
                    }
                } else {
                    getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true);
                    setTheme(R.style.AppTheme_NoTitleBar);
                }
            }

            else
            {
                getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true);
                setTheme(R.style.AppTheme_NoTitleBar);
            }

        }
        else
        {
            getTheme().applyStyle(R.style.AppTheme_NoTitleBar, true);
            setTheme(R.style.AppTheme_NoTitleBar);
        }
        setContentView(R.layout.activity_privacy_screen_inside);
        // Looked up before the thread starts so the posted task can find the view. If the layout
        // lacks tv_info, the view is null and the posted task skips setting any text.
        this.infoView = this.findViewById(R.id.tv_info);
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Opening or reading the asset can throw IOException. The exception is logged,
                    // and the thread still goes on to post whatever was read so far, possibly
                    // nothing.
                    InputStream inputStream = codo_PrivcyScreenInside.this.getAssets().open("policy.txt");
                    codo_PrivcyScreenInside.this.setReader(new BufferedReader(new InputStreamReader(inputStream)));

                    String mLine;

                    while(true) {
                        BufferedReader policyReader = codo_PrivcyScreenInside.this.getReader();
                        // readLine drops line terminators, so consecutive lines are joined with no
                        // separator: for example, "Hello" and "world" become "Helloworld". Line
                        // breaks must therefore come from HTML tags.
                        if ((mLine = policyReader.readLine()) == null) {
                            break;
                        }
                        codo_PrivcyScreenInside.this.getText().append(mLine);
                    }

                    BufferedReader policyReader = codo_PrivcyScreenInside.this.getReader();
                    policyReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                (new Handler(codo_PrivcyScreenInside.this.getMainLooper())).post(new Runnable() {
                    @Override
                    public final void run() {
                        // Runs on the main thread because views may only be touched there; the
                        // worker cannot call setText itself.
                        TextView view = codo_PrivcyScreenInside.this.getInfoView();
                        if (view != null) {
                            String total = codo_PrivcyScreenInside.this.getText().toString();
                            CharSequence sequence = total;
                            // end is the last index. For empty text it is -1, so the loop below
                            // never runs and an empty string is rendered.
                            int end = total.length() - 1;
                            boolean startFound = false;
                            int start = 0;

                            // strips leading and trailing whitespace and control characters
                            boolean isBlank;
                            // The loop first advances start past characters at or below a space
                            // (code 32 or lower, including tabs and newlines). Once a visible
                            // character is found, it moves end back the same way. Example: "
                            // <p>Hi</p>\n" of length 12 gives start 2 and end 10, so
                            // subSequence(2, 11) is "<p>Hi</p>". For all-blank text, start passes
                            // end and the slice is empty.
                            while(start <= end) {
                                int index;
                                if (!startFound) {
                                    index = start;
                                } else {
                                    index = end;
                                }

                                if (sequence.charAt(index) <= ' ') {
                                    isBlank = true;
                                } else {
                                    isBlank = false;
                                }

                                if (!startFound) {
                                    if (!isBlank) {
                                        startFound = true;
                                    } else {
                                        ++start;
                                    }
                                } else {
                                    if (!isBlank) {
                                        break;
                                    }

                                    --end;
                                }
                            }

                            // Html.fromHtml turns the trimmed markup into styled text with spans,
                            // which the info view then displays.
                            Spanned spanned = Html.fromHtml(sequence.subSequence(start, end + 1).toString());
                            view.setText(spanned);
                        }

                    }
                });
            }
        })).start();
        // Registered right after the thread starts, so the back button works while the policy is
        // still loading.
        this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                codo_PrivcyScreenInside.this.finish();
            }
        });
    }
}
