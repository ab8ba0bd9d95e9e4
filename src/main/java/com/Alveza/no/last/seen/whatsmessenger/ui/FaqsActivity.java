/*
 * Shows a static FAQ screen whose colors follow the stored preferences. onCreate reads the theme
 * name and enable flag from AppPreferences and layers the matching color style onto the activity
 * theme. It then inflates the layout and wires the back button to close the screen. All styling
 * has to finish before setContentView so that the inflated views pick it up.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;

public final class FaqsActivity extends AppCompatActivity {
    /**
     * Preference store created in onCreate; it supplies the theme name and the enable flag.
     */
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
            // Color styles apply only when the enable flag equals exactly 1; any other value, such
            // as 0, keeps the base no-title-bar theme.
            if (prefs.getThemesEnable()==1)
            {
                if (themeName != null) {
                    // Matching is case sensitive: "orange" misses every case and lands in default,
                    // which applies the base theme. The color cases only call applyStyle with
                    // force true, which overrides matching attributes of the current theme, while
                    // Default and unmatched names also call setTheme with the base style.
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
                    // A null name needs its own branch because switching on a null String throws a
                    // NullPointerException.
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
        // Inflation comes after all theme work so that the layout resolves the chosen colors.
        setContentView(R.layout.activity_faqs);

        // The back button just finishes the activity, which returns to the previous screen on the
        // back stack.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FaqsActivity.this.finish();
            }
        });
    }

}
