/*
 * Applies the stored colour theme, then lists the theme previews in a vertical RecyclerView. The
 * theme step must run before setContentView, because views take their styling from the theme as
 * they are inflated. The adapter gets the preview list, the purchase state and an ad mode derived
 * from the stored preferences.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.adapter.ThemeAdapter
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences
import com.Alveza.no.last.seen.whatsmessenger.model.ThemeItem

/**
 * Lists the themes. Without the purchase, or the trial (state 1), they show locked.
 */
class ThemesActovtiy : AppCompatActivity() {

    private var settings: AppPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings = AppPreferences(this)
        // Only a stored value of 1 turns themes on; any other value sets the base style.
        if (settings?.getThemesEnable() == 1) {
            // applyStyle with force true overlays the named colour style on the activity's current
            // theme. A name not listed, for example Teal, falls back to the base style.
            when (settings?.getThemesValue()) {
                "Black" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_BLACK, true)
                "Purple" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_PURPLE, true)
                "Pink" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_PINK, true)
                "Blue" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_BLUE, true)
                "Red" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_RED, true)
                "Grey" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_GREY, true)
                "Green" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_GREEN, true)
                "Yellow" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_YELLOW, true)
                "Orange" -> theme.applyStyle(R.style.AppTheme_NoTitleBar_ORANGE, true)
                else -> setTheme(R.style.AppTheme_NoTitleBar)
            }
        } else {
            setTheme(R.style.AppTheme_NoTitleBar)
        }
        setContentView(R.layout.activity_themes)

        // In ThemeAdapter's order; index 1 is the ad slot.
        val items = arrayListOf(
            ThemeItem(R.drawable.theme_preview_default),
            ThemeItem(R.drawable.theme_preview_default),
            ThemeItem(R.drawable.theme_preview_orange),
            ThemeItem(R.drawable.theme_preview_purple),
            ThemeItem(R.drawable.theme_preview_grey),
            ThemeItem(R.drawable.theme_preview_green),
            ThemeItem(R.drawable.theme_preview_pink),
            ThemeItem(R.drawable.theme_preview_yellow),
            ThemeItem(R.drawable.theme_preview_red),
            ThemeItem(R.drawable.theme_preview_black),
            ThemeItem(R.drawable.theme_preview_blue)
        )
        // Maps the stored flag to the adapter's ad mode: 1 stays 1, and any other value, including
        // a null from the safe call, becomes 0.
        val adType = if (settings?.getIfadsclose() == 1) 1 else 0
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_themes)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = ThemeAdapter(this, items, settings?.isProductBought(), adType)
    }
}
