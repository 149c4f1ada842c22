/*
 * Runs a text-art editor. The user types into an edit field, and a TextWatcher copies the text
 * into the shared static preview view with the chosen letter case. Tabs, color lists and seek bars
 * then change the preview's font, alignment, fill, stroke, shadow, background, transparency and
 * spacing. Color picks arrive through the adapter listener interfaces the activity implements;
 * each handler sets a color or shader on the preview and records the picked list index on it. When
 * editing is requested, onCreate copies the stored properties of the static lastSavedText view
 * back into the new preview and its controls. saveArt renders the preview to a bitmap, crops
 * transparent margins, writes a PNG to external storage, keeps the preview as lastSavedText and
 * returns the file path as the activity result.
 */
package com.ixvonex.mytext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonex.photoframes.ColorAdapter;
import com.ixvonex.photoframes.R;
import com.ixvonex.photoframes.TextColorAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity implements every adapter listener itself. Which listener an adapter uses depends on
 * the constructor argument that receives this activity when onClick or a setup method builds the
 * adapter, so one instance serves the text, stroke, background and shadow lists.
 */
public class AddText extends AppCompatActivity implements ColorAdapter.OnPositionClickListener, ColorAdapter.DismissCallback, ColorAdapter.OnColorChangeListener,
        ColorAdapter.OnColorSelectListener, TextColorAdapter.OnTapListener, TextColorAdapter.OnColorPickListener, TextColorAdapter.OnStyleListener, TextColorAdapter.OnColorPressListener {

    /**
     * Static so the static helpers applyShadow and applyLetterSpacing can reach it. It is assigned
     * from the layout in onCreate, so those helpers only work once onCreate has run.
     */
    public static CutomTextView previewText;// text view for preview

    /**
     * Panel shown by the font, style and color option icons and hidden by the keyboard icon; it
     * hosts the font list, the style properties and the color lists.
     */
    private FrameLayout optionsLayout;
    private Intent intent;//intent that started this activity
    /**
     * Read from the EDIT extra. When it is true and lastSavedText exists, onCreate restores the
     * saved attributes and scrolls the font list to the saved font.
     */
    private boolean isEditing;//represent whether the text art is being edited or not

    /**
     * Set only after the PNG has been written, and returned in the result under the key
     * textimgurl; it stays null if no write has succeeded yet.
     */
    private String savedPath;
    private Typeface customTypeface;
    private SeekBar alphaSeekBar;
    /**
     * Starts opaque at 255. The transparency slider sets it to 255 minus its progress. Solid
     * background colors, stroke colors and gradient drawables are rebuilt with it, and saveArt
     * bakes it into the text color.
     */
    public int alpha = 255;//alpha value of color

    /**
     * Swatch drawables for the gradient lists. Its 20 entries line up index by index with the 20
     * rows of gradientColors, so a clicked swatch position is used directly as a row index there.
     */
    private int[] gradientIds;
    /**
     * Color strings from the color array resource. Solid-color callbacks parse the entry at the
     * clicked position with Color.parseColor, so positions index into this array.
     */
    private String[] colorNames;
    private RecyclerView textColorRecycler, strokeColorRecycler, bgColorRecycler, shadowColorRecycler, bgGradientRecycler, textGradientRecycler, strokeGradientRecycler, shadowGradientRecycler;// lists for different colors and gradients

    private LinearLayout colorLayout, textPropertyLayout, textColorListLayout, strokeColorListLayout, bgColorListLayout, shadowColorListLayout, editLayout;// creating different layout
    /**
     * Reassigned each time a tab builds its solid list, so setSelectedPosition calls elsewhere act
     * on whichever list was built last.
     */
    private TextColorAdapter colorAdapter;//adapter for controlling recyclerTextColorAdapter
    /**
     * Like colorAdapter, reassigned by each tab that builds a gradient list, so highlight resets
     * go to the most recently built gradient list.
     */
    private ColorAdapter gradientAdapter;//adapter for controlling ColorAdapter for gradients

    //for editing attributes
    private EditText editText;//text input
    private ImageView alignLeftIcon, alignRightIcon, alignCenterIcon;

    //for changing font properties
    private TextView upperCaseButton, lowerCaseButton, camelCaseButton;// buttons to change case of font.
    /**
     * Case codes passed to the preview through setFontCase. The value 2, written literally
     * elsewhere, capitalizes only the first character.
     */
    final int fontCaseUpper = 0;
    final int fontCaseLower = 1;

    //for changing font types
    private String[] fontPathArray;
    private String[] fontNameArray;
    private ArrayList<String> fontNameList;
    private ListView fontListView;// list view that contains all the fonts
    /**
     * One flag per font name. onCreate marks the preview's current font, and a row click leaves
     * exactly one flag true; the adapter uses these flags to color the selected row.
     */
    private boolean[] fontSelected;//array to check which font is selected

    private ImageView keyboardIcon, fontIcon, styleIcon;
    private static Context appContext;
    LinearLayout.LayoutParams optionsLayoutParams;


    private SeekBar shadowSeekBar, shadowDxSeekBar, shadowDySeekBar, strokeSeekBar;
    private float letterSpacingStart = 0.0f;// starting value of letter space seekbar
    private SeekBar letterSpaceSeekBar, lineSpaceSeekBar;//seekbar to set line and letter space
    /**
     * With letterSpacingStart at 0, the letter bar's maximum is 15 and progress p applies spacing
     * p / 10, so the range runs from 0 to 1.5.
     */
    int maxLetterSpacing = 15; //max letter space
    /**
     * Stroke and background colors are stored without the slider alpha, so the alpha listener can
     * rebuild the shown color from the original each time. A value of 0 means none is chosen.
     */
    private int strokeColor = 0; //int color of stroke 0 shows transparent color
    private int bgColor = 0; //int color of background 0 shows transparent color
    /**
     * Shadow color and the radius and offsets set by the three shadow sliders. Every shadow change
     * passes all four values to applyShadow, which sets the whole layer at once.
     */
    private int shadowColor = 0;
    private float shadowDy = 0, shadowDx = 0, shadowRadius = 0;
    /**
     * Starts at 2, so typed text gets its first letter capitalized until another case button is
     * pressed.
     */
    private int fontCase = 2;

    /**
     * Sets radius, offsets and color together on the static preview, then redraws. Callers pass
     * the stored field values for the parts they are not changing.
     */
    public static void applyShadow(float radius, float dx, float dy, int color) {
        previewText.setShadowLayer(radius, dx,
                dy, color);
        previewText.invalidate();
    }

    /**
     * Two hex colors per gradient, start then end. Both gradient builders read a row by index, so
     * an index outside 0 to 19 throws.
     */
    String[][] gradientColors = {// 2d array to store gradient colors
            {"#43cea2", "#185a9d"},
            {"#ff512f", "#dd2476"},
            {"#ee9ca7", "#ffdde1"},
            {"#44A08D", "#093637"},
            {"#65C7F7", "#0052D4"},
            {"#F3904F", "#3B4371"},
            {"#f4c4f3", "#fc67fa"},
            {"#00c3ff", "#ffff1c"},
            {"#a1ffce", "#faffd1"},
            {"#fceabb", "#f8b500"},
            {"#f79d00", "#64f38c"},
            {"#cb2d3e", "#ef473a"},
            {"#56ab2f", "#a8e063"},
            {"#000428", "#004e92"},
            {"#42275a", "#734b6d"},
            {"#2c3e50", "#4ca1af"},
            {"#ff4b1f", "#ff9068"},
            {"#a80077", "#66ff00"},
            {"#0099f7", "#f11712"},
            {"#b24592", "#f15f79"}
    };

    private static Bitmap cropToContent(Bitmap bitmap) {//to save the text only removing all the transparency pixels of image
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bounds start inverted: top at height, left at width, bottom and right at 0. The
        // first visible pixel therefore sets all four. A lone visible pixel at (5, 7) ends with
        // left = right = 5 and top = bottom = 7.
        int topY = height, bottomY = 0, leftX = width, rightX = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Calls getPixel for every pixel, so the cost grows with width times height. Any
                // pixel not equal to Color.TRANSPARENT counts as content.
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if (topY > y)
                        topY = y;
                    if (bottomY < y)
                        bottomY = y;
                    if (leftX > x)
                        leftX = x;
                    if (rightX < x) rightX = x;
                }
            }
        }
        // Width and height span the extreme visible coordinates. For example, visible pixels in
        // columns 10 to 40 give a width of 31.
        width = rightX - leftX + 1;
        height = bottomY - topY + 1;
        // Cropping happens only when both sizes are positive, so an empty bitmap keeps the
        // original bitmap.
        if (width > 0 && height > 0)
            bitmap = Bitmap.createBitmap(bitmap, leftX, topY, width, height);
        return bitmap;
    }

    public static void applyLetterSpacing(float space)// to apply letter spacing on text
    {
        // Letter spacing is measured in ems and can only be set from Lollipop onward; on older
        // versions the method only redraws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewText.setLetterSpacing(space);
            Log.e("letterspace", String.valueOf(space));
        }
        previewText.invalidate();

    }

    /**
     * Binds the text gradient swatches with the given listener, scrolls to the preview's stored
     * text gradient index and highlights it. The gradient field now refers to this text list.
     */
    private void setupTextGradientList(ColorAdapter.OnColorSelectListener listener)//to create recycler view for text for gradient colors
    {
        gradientAdapter = new ColorAdapter(this, gradientIds, listener, null, null);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.scrollToPosition(previewText.getTextGradientIndex());
        textGradientRecycler.setLayoutManager(manager);
        textGradientRecycler.setHasFixedSize(true);
        textGradientRecycler.setAdapter(gradientAdapter);
        gradientAdapter.setSelectedPosition(previewText.getTextGradientIndex());
    }

    /**
     * Builds the solid text color list with the given listener in the first listener slot, then
     * scrolls to and highlights the preview's stored text color index.
     */
    private void setupTextColorList(TextColorAdapter.OnColorPressListener listener)//it creates recycler view for text for solid color
    {
        colorAdapter = new TextColorAdapter(colorNames, listener, null, null, null);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.scrollToPosition(previewText.getTextColorIndex());
        textColorRecycler.setLayoutManager(manager);
        textColorRecycler.setHasFixedSize(true);
        textColorRecycler.setAdapter(colorAdapter);
        colorAdapter.setSelectedPosition(previewText.getTextColorIndex());
    }



    /**
     * Transforms the text by the current fontCase and puts the result on the preview, while the
     * edit field keeps what was typed. For "hello world", case 0 gives "HELLO WORLD", case 1 gives
     * "hello world" and case 2 gives "Hello world". Any other value leaves the text unchanged.
     */
    private void applyFontCase(String text)//to select font case
    {
        switch (fontCase) {
            case fontCaseUpper:
                text = text.toUpperCase();
                break;
            case fontCaseLower:
                text = text.toLowerCase();
                break;
            case 2:
                // Empty text skips capitalization, because charAt(0) would throw on it.
                if (!text.isEmpty())

                    text = String.valueOf(text.charAt(0)).toUpperCase()
                            + text.substring(1);
                break;
        }

        previewText.setText(text);
        previewText.invalidate();
    }

    private void initTextWatcher() {//to update preview Text as user types something in the given edittext field
        editText.addTextChangedListener(new TextWatcher() {// text watcher to listen if the text is being typed by the user or not
            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field, not just the changed range, so the preview always shows
                // the full field with the case applied.
                applyFontCase(editText.getText().toString());
            }
        });
    }

    /**
     * Builds a vertical two-color gradient from y = 0 to the text size, clamped beyond that. With
     * 48 px text the colors blend over the top 48 px and everything lower takes the end color. The
     * null positions spread the two colors evenly.
     */
    private Shader createGradientShader(int index) {
        return new LinearGradient(0, 0, 0, previewText.getTextSize(), new int[]{Color.parseColor(gradientColors[index][0]), Color.parseColor(gradientColors[index][1])}, null, Shader.TileMode.CLAMP);
    }

    /**
     * Callers reset all three case buttons and then recolor the chosen one, so only one looks
     * active.
     */
    private void resetCaseTextColors() {//to reset the color for the status icons for text case
        upperCaseButton.setTextColor(getResources().getColor(R.color.grey_font));
        lowerCaseButton.setTextColor(getResources().getColor(R.color.grey_font));
        camelCaseButton.setTextColor(getResources().getColor(R.color.grey_font));
    }

    /**
     * Resets the three alignment icons to the grey font color. Alignment clicks and the edit
     * restore then color only the active icon.
     */
    private void resetAlignIconColors() {// to reset the color for align status icons
        alignLeftIcon.setColorFilter(getResources().getColor(R.color.grey_font));
        alignCenterIcon.setColorFilter(getResources().getColor(R.color.grey_font));
        alignRightIcon.setColorFilter(getResources().getColor(R.color.grey_font));
    }

    /**
     * Resets the option icons to their unselected drawables. Only the font, keyboard and style
     * handlers then swap one icon to its selected drawable; the color icon has no selected form
     * here.
     */
    private void resetOptionIcons()// to reset icons for keyboard, font and style
    {
        keyboardIcon.setImageResource(R.drawable.ic_keyboard_24px);
        fontIcon.setImageResource(R.drawable.ic_font);
        styleIcon.setImageResource(R.drawable.ic_text_edit);
    }

    /**
     * Switches the window to resize mode so the layout shrinks above the keyboard, then asks for
     * the keyboard only if the edit field accepted focus.
     */
    private void showKeyboard() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (this.editText.requestFocus()) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {//hide the virtual keyboard
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // When nothing has focus, a new View stands in so that the hide call still has a view to
        // take a window token from.
        if (focus == null) {
            focus = new View(this);
        }
        inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    @Override
    public final void onColorPressed(int position) {
        // Clears both the paint shader and the preview's stored text shader so the flat color
        // shows through, instead of a previous gradient.
        previewText.getPaint().setShader(null);
        int solidColor = Color.parseColor(colorNames[position]);
        previewText.setTextColor(solidColor);
        previewText.setTextColorIndex(position);


        // Sets the text gradient index to -1, so the gradient list drops its highlight and the
        // solid color is the only active text fill.
        previewText.setTextGradientIndex(-1);
        previewText.setTextShader(null);
        gradientAdapter.setSelectedPosition(previewText.getTextGradientIndex());

        previewText.invalidate();
    }

    @Override
    public final void onTap(int position) {
        // A background solid was picked. The opaque color is kept in bgColor for the alpha slider,
        // then the current alpha is applied; with alpha 128 the background shows at about half
        // opacity.
        int solidColor = Color.parseColor(colorNames[position]);
        bgColor = solidColor;
        solidColor = Color.argb(alpha, Color.red(solidColor), Color.green(solidColor), Color.blue(solidColor));
        previewText.setBgColor(solidColor);
        previewText.setBgColorIndex(position);

        previewText.setBgGradientIndex(-1);
        gradientAdapter.setSelectedPosition(previewText.getBgGradientIndex());

        previewText.setBackgroundColor(solidColor);

        // Clearing the indicator behind the transparent-background option marks that option as
        // unselected.
        View tapColor = findViewById(R.id.imageview_bg_trans);
        tapColor.setBackgroundColor(0);
        previewText.invalidate();
    }

    @Override
    public final void onColorPicked(int position) {
        // A shadow color was picked. It is saved for the shadow sliders, and the layer is
        // reapplied with the current radius and offsets. Shadows have no gradient index, so none
        // is reset here.
        int solidColor = Color.parseColor(colorNames[position]);
        shadowColor = solidColor;
        previewText.setShadowColorIndex(position);
        previewText.setShadowcolor(solidColor);
        applyShadow(shadowRadius, shadowDx,
                shadowDy, solidColor);

        View tapColor = findViewById(R.id.imageview_shadow_trans);
        tapColor.setBackgroundColor(0);

        previewText.invalidate();
    }

    @Override
    public final void onColorSelected(int index) {//is used to perform action when user selects array of gradients for text

        // A text gradient was picked. The shader is built from the gradient row and the text color
        // index becomes -1, so the solid list loses its highlight.
        previewText.setTextShader(createGradientShader(index));
        previewText.setTextGradientIndex(index);

        previewText.setTextColorIndex(-1);
        colorAdapter.setSelectedPosition(previewText.getTextColorIndex());

        previewText.invalidate();
    }

    /**
     * One click handler, chosen by view id, for the color tabs, the transparent options,
     * alignment, the case buttons and the option icons. Each tab case hides the other color lists,
     * highlights its own title and rebuilds its adapters into the shared fields.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bgcolor_title:
                findViewById(R.id.textcolor_title).setBackgroundResource(0);
                findViewById(R.id.strokecolor_title).setBackgroundResource(0);
                findViewById(R.id.shadowcolor_title).setBackgroundResource(0);
                findViewById(R.id.bgcolor_title).setBackgroundResource(R.drawable.curve_test_share);

                textColorListLayout.setVisibility(View.GONE);
                shadowColorListLayout.setVisibility(View.GONE);
                strokeColorListLayout.setVisibility(View.GONE);
                bgColorListLayout.setVisibility(View.VISIBLE);
                // Background solid list. This activity is passed in the fourth argument, which the
                // text, stroke and shadow lists leave null.
                colorAdapter = new TextColorAdapter(colorNames, null, null, this, null);

                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                manager.scrollToPosition(previewText.getBgColorIndex());
                bgColorRecycler.setLayoutManager(manager);
                bgColorRecycler.setHasFixedSize(true);
                bgColorRecycler.setAdapter(colorAdapter);
                colorAdapter.setSelectedPosition(previewText.getBgColorIndex());


                // Background gradient list. This activity is passed last, which the text and
                // stroke gradient lists leave null.
                gradientAdapter = new ColorAdapter(this, gradientIds, null, null, this);
                LinearLayoutManager manager1 = new LinearLayoutManager(this);
                manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                manager1.scrollToPosition(previewText.getBgGradientIndex());
                bgGradientRecycler.setLayoutManager(manager1);
                bgGradientRecycler.setHasFixedSize(true);
                bgGradientRecycler.setAdapter(gradientAdapter);
                gradientAdapter.setSelectedPosition(previewText.getBgGradientIndex());
                break;

            case R.id.layout_bg_trans:

                // Transparent background: the stored color and both background indexes are zeroed
                // or set to -1, so the alpha slider later skips background rebuilding.
                previewText.setBgColor(0);
                previewText.setBgColorIndex(-1);
                previewText.setBgGradientIndex(-1);
                colorAdapter.setSelectedPosition(previewText.getBgColorIndex());


                View bg = findViewById(R.id.imageview_bg_trans);
                // Paints the transparent option's indicator with the fixed highlight color to show
                // it is selected. Choosing any color clears it again.
                bg.setBackgroundColor(Color.parseColor("#00CDAC"));


                previewText.setBackgroundColor(Color.TRANSPARENT);


                previewText.invalidate();
                break;

            case R.id.layout_shadow_trans:
                // Transparent shadow: the color and index are cleared, and the layer keeps the
                // current radius and offsets but draws in transparent. shadowColor becomes 0, so
                // later slider moves stay invisible until a color is picked.
                previewText.setShadowcolor(0);
                previewText.setShadowColorIndex(-1);
                colorAdapter.setSelectedPosition(previewText.getShadowColorIndex());

                View shadow = findViewById(R.id.imageview_shadow_trans);
                shadow.setBackgroundColor(Color.parseColor("#00CDAC"));


                previewText.setShadowcolor(Color.TRANSPARENT);
                applyShadow(shadowRadius, shadowDx,
                        shadowDy, Color.TRANSPARENT);
                shadowColor = 0;
                previewText.invalidate();
                break;

            case R.id.shadowcolor_title:
                findViewById(R.id.bgcolor_title).setBackgroundResource(0);
                findViewById(R.id.textcolor_title).setBackgroundResource(0);
                findViewById(R.id.strokecolor_title).setBackgroundResource(0);
                findViewById(R.id.shadowcolor_title).setBackgroundResource(R.drawable.curve_test_share);
                textColorListLayout.setVisibility(View.GONE);
                strokeColorListLayout.setVisibility(View.GONE);
                bgColorListLayout.setVisibility(View.GONE);
                shadowColorListLayout.setVisibility(View.VISIBLE);
                // Unlike the other tab cases, this one also makes the whole color panel visible.
                colorLayout.setVisibility(View.VISIBLE);

                // Shadow solid list. This activity is passed in the last slot, which the other
                // tabs leave null.
                colorAdapter = new TextColorAdapter(colorNames, null, null, null, this);

                LinearLayoutManager manager2 = new LinearLayoutManager(this);
                manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                manager2.scrollToPosition(previewText.getShadowColorIndex());
                shadowColorRecycler.setLayoutManager(manager2);
                shadowColorRecycler.setHasFixedSize(true);
                shadowColorRecycler.setAdapter(colorAdapter);
                colorAdapter.setSelectedPosition(previewText.getShadowColorIndex());


                break;

            case R.id.textcolor_title:
                textColorListLayout.setVisibility(View.VISIBLE);

                strokeColorListLayout.setVisibility(View.GONE);
                bgColorListLayout.setVisibility(View.GONE);
                shadowColorListLayout.setVisibility(View.GONE);
                findViewById(R.id.bgcolor_title).setBackgroundResource(0);
                findViewById(R.id.strokecolor_title).setBackgroundResource(0);
                findViewById(R.id.shadowcolor_title).setBackgroundResource(0);
                findViewById(R.id.textcolor_title).setBackgroundResource(R.drawable.curve_test_share);

                // The text tab reuses the setup methods onCreate calls, which rebuilds the text
                // lists and restores their highlights from the preview.
                setupTextColorList(this);
                setupTextGradientList(this);

                break;

            case R.id.strokecolor_title:
                findViewById(R.id.bgcolor_title).setBackgroundResource(0);
                findViewById(R.id.textcolor_title).setBackgroundResource(0);
                findViewById(R.id.shadowcolor_title).setBackgroundResource(0);
                findViewById(R.id.strokecolor_title).setBackgroundResource(R.drawable.curve_test_share);


                textColorListLayout.setVisibility(View.GONE);
                strokeColorListLayout.setVisibility(View.VISIBLE);
                bgColorListLayout.setVisibility(View.GONE);
                shadowColorListLayout.setVisibility(View.GONE);
                // Stroke solid list. This activity is passed in the third argument.
                colorAdapter = new TextColorAdapter(colorNames, null, this, null, null);

                LinearLayoutManager manager3 = new LinearLayoutManager(this);
                manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
                manager3.scrollToPosition(previewText.getStrokeColorIndex());
                strokeColorRecycler.setLayoutManager(manager3);
                strokeColorRecycler.setHasFixedSize(true);
                strokeColorRecycler.setAdapter(colorAdapter);
                colorAdapter.setSelectedPosition(previewText.getStrokeColorIndex());

                // Stroke gradient list. This activity is passed in the fourth argument.
                gradientAdapter = new ColorAdapter(this, gradientIds, null, this, null);
                LinearLayoutManager manager4 = new LinearLayoutManager(this);
                manager4.setOrientation(LinearLayoutManager.HORIZONTAL);
                manager4.scrollToPosition(previewText.getStrokeGradientIndex());
                strokeGradientRecycler.setLayoutManager(manager4);
                strokeGradientRecycler.setHasFixedSize(true);
                strokeGradientRecycler.setAdapter(gradientAdapter);
                gradientAdapter.setSelectedPosition(previewText.getStrokeGradientIndex());
                break;

            case R.id.layout_stroke_trans:
                // Transparent stroke: color, shader and both indexes are cleared. A strokeColor of
                // 0 also makes the alpha listener keep the stroke at 0 instead of rebuilding it.
                strokeColor = 0;
                previewText.setStrokeColor(0);
                previewText.setStrokeShader(null);
                previewText.setStrokeGradientIndex(-1);
                previewText.setStrokeColorIndex(-1);
                colorAdapter.setSelectedPosition(previewText.getStrokeColorIndex());

                View stroke = findViewById(R.id.imageview_stroke_trans);
                stroke.setBackgroundColor(Color.parseColor("#00CDAC"));


                previewText.invalidate();
                break;

            case R.id.imageView_center:
                // Alignment is kept only in the preview's gravity. The edit restore reads it back
                // from lastSavedText and matches the icon highlight to it.
                previewText.setGravity(Gravity.CENTER);

                resetAlignIconColors();
                alignCenterIcon.setColorFilter(getResources().getColor(R.color.grey));
                break;

            case R.id.imageView_left:
                previewText.setGravity(Gravity.LEFT);
                resetAlignIconColors();
                alignLeftIcon.setColorFilter(getResources().getColor(R.color.grey));
                break;

            case R.id.imageView_right:
                previewText.setGravity(Gravity.RIGHT);
                resetAlignIconColors();
                alignRightIcon.setColorFilter(getResources().getColor(R.color.grey));
                break;

            case R.id.textView_Upper:
                // Sets both the local fontCase, which applyFontCase uses, and the preview's copy,
                // which lastSavedText keeps for a later edit. The preview text is then rebuilt
                // from the edit field.
                fontCase = fontCaseUpper;
                previewText.setFontCase(fontCaseUpper);
                applyFontCase(editText.getText().toString());

                resetCaseTextColors();
                upperCaseButton.setTextColor(getResources().getColor(R.color.grey));
                break;

            case R.id.textView_Lower:
                fontCase = fontCaseLower;
                previewText.setFontCase(fontCaseLower);
                applyFontCase(editText.getText().toString());

                resetCaseTextColors();
                lowerCaseButton.setTextColor(getResources().getColor(R.color.grey));
                break;

            case R.id.textView_Camel:
                fontCase = 2;
                previewText.setFontCase(2);
                applyFontCase(editText.getText().toString());

                resetCaseTextColors();
                camelCaseButton.setTextColor(getResources().getColor(R.color.grey));
                break;

            case R.id.image_font:
                // ADJUST_NOTHING is set before the keyboard hides, so the layout is not resized as
                // it closes. The font list is then shown inside optionsLayout and the edit row is
                // hidden.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                hideKeyboard();
                resetOptionIcons();
                fontIcon.setImageResource(R.drawable.ic_font_grey);
                textPropertyLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.INVISIBLE);
                fontListView.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                break;

            case R.id.image_keyboard:
                showKeyboard();
                resetOptionIcons();

                // Setting the edit field fires the TextWatcher, so the preview is rewritten from
                // the trimmed text with the current case. The selection then puts the cursor at
                // the end.
                String body = (String) previewText.getText();//to edit the text

                editText.setText(body.trim());
                editText.setSelection(editText.getText().length());
                editLayout.setVisibility(View.VISIBLE);
                keyboardIcon.setImageResource(R.drawable.ic_keyboard_select);
                colorLayout.setVisibility(View.GONE);
                textPropertyLayout.setVisibility(View.GONE);
                fontListView.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                break;

            case R.id.image_style:

                // The style panel replaces the font list and color panel inside optionsLayout,
                // after the keyboard has been hidden without a resize.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                hideKeyboard();
                resetOptionIcons();
                styleIcon.setImageResource(R.drawable.ic_text_edit_select);
                colorLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.VISIBLE);
                textPropertyLayout.setVisibility(View.VISIBLE);
                fontListView.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                break;

            case R.id.image_color://color button
                // Shows the color panel but leaves its tabs and lists as last shown; only tab
                // clicks switch lists.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                hideKeyboard();
                resetOptionIcons();

                colorLayout.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.VISIBLE);
                textPropertyLayout.setVisibility(View.GONE);
                fontListView.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                break;



        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {// a lifecycle method that creates and initiallizes the activity
        // The order matters here. Every view is looked up first, the color names and gradient ids
        // are loaded before the setup methods read them, and both adapters must exist before the
        // edit restore calls setSelectedPosition on them.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_add_text);

        // Static context used later by FontAdapter, FontCache.get and the save toast.
        appContext = this;
        fontListView = findViewById(R.id.lstFonts);
        previewText = findViewById(R.id.txtPreview);
        editText = findViewById(R.id.edit_text);
        textPropertyLayout = findViewById(R.id.layout_text_property);
        optionsLayout = findViewById(R.id.layoutOptions);
        strokeColorRecycler = findViewById(R.id.thumbnailscolor);
        textColorRecycler = findViewById(R.id.textcolor);
        bgColorRecycler = findViewById(R.id.bgcolor);
        shadowColorRecycler = findViewById(R.id.shadowlistcolor);
        textGradientRecycler = findViewById(R.id.textgradientcolor);
        bgGradientRecycler = findViewById(R.id.bggradientcolor);
        strokeGradientRecycler = findViewById(R.id.strokegradientcolor);
        shadowGradientRecycler = findViewById(R.id.shadowgradientcolor);
        colorLayout = findViewById(R.id.layout_color);
        keyboardIcon = findViewById(R.id.image_keyboard);
        fontIcon = findViewById(R.id.image_font);
        styleIcon = findViewById(R.id.image_style);
        textColorListLayout = findViewById(R.id.text_list_color);
        strokeColorListLayout = findViewById(R.id.stroke_list_color);
        bgColorListLayout = findViewById(R.id.bg_list_color);
        shadowColorListLayout = findViewById(R.id.shadow_list_color);
        editLayout = findViewById(R.id.layout_edit);
        upperCaseButton = findViewById(R.id.textView_Upper);
        lowerCaseButton = findViewById(R.id.textView_Lower);
        camelCaseButton = findViewById(R.id.textView_Camel);
        alignLeftIcon = findViewById(R.id.imageView_left);
        alignRightIcon = findViewById(R.id.imageView_right);
        alignCenterIcon = findViewById(R.id.imageView_center);
        optionsLayoutParams = (LinearLayout.LayoutParams) optionsLayout.getLayoutParams();

        //receiving data from the calling screen
        intent = getIntent();
        if (intent != null) {
            // EDIT defaults to false, so an intent without the extra starts a blank editor.
            isEditing = intent.getBooleanExtra("EDIT", false);
            initTextWatcher();
        }

        colorNames = appContext.getResources().getStringArray(R.array.color);
        gradientIds = new int[]{R.drawable.gradient1, R.drawable.gradient2, R.drawable.gradient3, R.drawable.gradient4, R.drawable.gradient5, R.drawable.gradient6, R.drawable.gradient7,
                R.drawable.gradient8, R.drawable.gradient9, R.drawable.gradient10, R.drawable.gradient11, R.drawable.gradient12, R.drawable.gradient13, R.drawable.gradient14, R.drawable.gradient15,
                R.drawable.gradient16, R.drawable.gradient17, R.drawable.gradient18, R.drawable.gradient19, R.drawable.gradient20};

        // Opens the keyboard at start so typing can begin at once in the focused edit field.
        showKeyboard();
        initTextWatcher();

        setupTextColorList(this); // solid colors recyclerview
        setupTextGradientList(this);// gradient colors recyclerview

        // Defaults for new text: Pacifico from assets, white, centered, and a shadow layer whose
        // radius equals the text size but whose color 0 draws nothing until a shadow color is
        // picked.
        customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Pacifico.ttf");// to create custom fonts from asset folder
        previewText.setTypeface(customTypeface);
        previewText.setTextColor(Color.WHITE);
        previewText.setGravity(Gravity.CENTER);
        previewText.setShadowLayer(previewText.getTextSize(), 0, 0, 0);


        //alpha setup for background and text color transparency
        alphaSeekBar = findViewById(R.id.seekbar_text_alpha);
        // Runs from 0 to 255, where 0 is fully opaque, because alpha is 255 minus the progress.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(0);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 128 gives 128 / 255 ≈ 0.502; times 10 this rounds to 5, so
                // mult is 0.5 and the view alpha is 0.5, while alpha becomes 127 for background
                // and stroke colors. The view alpha moves in steps of tenths.
                double mult = Math.round(((float) seekBar.getProgress() / seekBar.getMax()) * 10);
                mult = mult / 10;
                alpha = 255 - progress;
                previewText.setAlpha(1 - (float) mult);
                // The preview keeps this alpha, and the edit restore reads it back through
                // getBgAlpha.
                previewText.setBgAlpha(alpha);
                // The stroke color is rebuilt from the stored opaque strokeColor each time, so
                // repeated slider moves never compound the alpha; no stroke (0) stays 0.
                int strokeColorAlpha = strokeColor;
                strokeColorAlpha = strokeColorAlpha == 0 ? 0 : Color.argb(alpha, Color.red(strokeColorAlpha), Color.green(strokeColorAlpha), Color.blue(strokeColorAlpha));
                previewText.setStrokeColor(strokeColorAlpha);
                // A background gradient is rebuilt through createGradientDrawable, which reads the
                // alpha field just updated.
                if (previewText.getBgGradientIndex() != -1) {
                    previewText.setBackground(createGradientDrawable(previewText.getBgGradientIndex()));
                }
                // A solid background is rebuilt from the opaque bgColor, so the new alpha replaces
                // the old one rather than multiplying it.
                if (previewText.getBgColorIndex() != -1) {
                    int bgColorAlpha = bgColor;
                    bgColorAlpha = Color.argb(alpha, Color.red(bgColorAlpha), Color.green(bgColorAlpha), Color.blue(bgColorAlpha));
                    previewText.setBgColor(bgColorAlpha);
                    previewText.setBackgroundColor(bgColorAlpha);
                }
                previewText.invalidate();
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //shadow radius SeekBar
        shadowSeekBar = findViewById(R.id.seekbar_text_shadow);
        // Radius, dx and dy each run from 0 to 25, so the offsets can only move the shadow right
        // and down.
        shadowSeekBar.setMax(25);
        shadowSeekBar.setProgress(0);
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowRadius = progress;
                applyShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //shadowDx SeekBar
        shadowDxSeekBar = findViewById(R.id.seekbar_text_dx);
        shadowDxSeekBar.setMax(25);
        shadowDxSeekBar.setProgress(0);
        shadowDxSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowDx = progress;
                applyShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //shadowDy SeekBar
        shadowDySeekBar = findViewById(R.id.seekbar_text_dy);
        shadowDySeekBar.setMax(25);
        shadowDySeekBar.setProgress(0);
        shadowDySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowDy = progress;
                applyShadow(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //for stroke width
        strokeSeekBar = findViewById(R.id.seekbar_stroke);
        strokeSeekBar.setMax(25);
        strokeSeekBar.setProgress(0);
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The width goes straight to the preview; only the stroke color depends on the
                // alpha slider.
                previewText.setStrokeWidth(progress);
                previewText.invalidate();
            }
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //letter spacing
        letterSpaceSeekBar = findViewById(R.id.seekbar_text_letter_space);
        // (15 - 0) / 1 gives a maximum of 15 steps.
        letterSpaceSeekBar.setMax((int) (maxLetterSpacing - letterSpacingStart) / 1);
        letterSpaceSeekBar.setProgress((int) previewText.getLetterSpacing());
        letterSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                previewText.setLetterProgress(progress);
                // For example, progress 7 applies (7 * 1 + 0) / 10 = 0.7 ems.
                applyLetterSpacing((progress * 1 + letterSpacingStart) / 10);
            }

            public final void onStartTrackingTouch(SeekBar seekBar) {
                // Each drag starts by resetting progress to letterSpacingStart. That fires
                // onProgressChanged with 0 before the finger position takes over.
                letterSpaceSeekBar.setProgress((int) letterSpacingStart);
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //line spacing
        lineSpaceSeekBar = findViewById(R.id.seekbar_text_line_space);
        // Progress from 0 to 10 maps to a line spacing multiplier of 1.0 to 2.0, with extra
        // spacing left at 0; for example, 5 gives 1.5.
        lineSpaceSeekBar.setProgress(0);
        lineSpaceSeekBar.setMax(10);
        lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                previewText.setLineProgress(progress);
                float line = (float) progress / (float) seekBar.getMax();
                float multiplier = 1 + line;
                previewText.setLineSpacing(0, multiplier);
                previewText.invalidate();

            }
        });
        // Runs only when editing and a previous save has left lastSavedText. Each stored attribute
        // is copied onto the new preview, and the sliders, highlights and transparent-option
        // indicators are moved to match.
        if (isEditing && lastSavedText != null && previewText != null) {

            // alpha is taken from the saved background alpha before any colors are rebuilt. The
            // alpha slider set further down can replace it through its listener.
            alpha = lastSavedText.getBgAlpha();
            previewText.setText(lastSavedText.getText());
            previewText.setTypeface(lastSavedText.getTypeface());

            int gravity = lastSavedText.getGravity();
            previewText.setGravity(gravity);

            // These adapters are the text lists built by the setup calls above.
            colorAdapter.setSelectedPosition(lastSavedText.getTextColorIndex());
            gradientAdapter.setSelectedPosition(lastSavedText.getTextGradientIndex());


            previewText.setTextColorIndex(lastSavedText.getTextColorIndex());
            previewText.setStrokeColorIndex(lastSavedText.getStrokeColorIndex());
            previewText.setBgColorIndex(lastSavedText.getBgColorIndex());
            previewText.setShadowColorIndex(lastSavedText.getShadowColorIndex());

            previewText.setTextGradientIndex(lastSavedText.getTextGradientIndex());
            previewText.setStrokeGradientIndex(lastSavedText.getStrokeGradientIndex());
            previewText.setBgGradientIndex(lastSavedText.getBgGradientIndex());

            resetAlignIconColors();
            // Only left or right gravity combined with TOP, or CENTER, gets a highlighted icon;
            // any other gravity leaves all three grey.
            switch (gravity) {
                case Gravity.TOP | Gravity.LEFT:
                    alignLeftIcon.setColorFilter(getResources().getColor(R.color.grey));
                    break;
                case Gravity.CENTER:
                    alignCenterIcon.setColorFilter(getResources().getColor(R.color.grey));
                    break;
                case Gravity.TOP | Gravity.RIGHT:
                    alignRightIcon.setColorFilter(getResources().getColor(R.color.grey));
                    break;
            }

            resetCaseTextColors();

            // fontCase is restored before the edit field is filled, so the watcher that this fill
            // fires applies the saved case to the preview.
            fontCase = lastSavedText.getFontCase();
            previewText.setFontCase(fontCase);
            switch (fontCase) {
                case fontCaseUpper:
                    upperCaseButton.setTextColor(getResources().getColor(R.color.grey));
                    break;
                case fontCaseLower:
                    lowerCaseButton.setTextColor(getResources().getColor(R.color.grey));
                    break;
                case 2:
                    camelCaseButton.setTextColor(getResources().getColor(R.color.grey));
                    break;
            }

            // Restores the saved text color with the restored alpha. A saved text gradient is
            // rebuilt as a new shader from its index.
            previewText.setTextColor(lastSavedText.getTextColors().withAlpha(alpha));
            if (lastSavedText.getTextGradientIndex() != -1) {
                Shader shader = createGradientShader(lastSavedText.getTextGradientIndex());
                previewText.setTextShader(shader);
            }

            // Filling the edit field fires the TextWatcher, which rewrites the preview text with
            // the trimmed body and the restored case.
            String body = (String) lastSavedText.getText();
            editText.setText(body.trim());
            editText.setSelection(editText.getText().length());

            applyShadow(lastSavedText.getShadowRadius(), lastSavedText.getShadowDx(), lastSavedText.getShadowDy(), lastSavedText.getShadowcolor());
            previewText.setShadowcolor(lastSavedText.getShadowcolor());
            // shadowColor is restored before the shadow bars move, because each bar's listener
            // reapplies the layer using it along with the field values it updates.
            shadowColor = lastSavedText.getShadowcolor();
            shadowSeekBar.setProgress((int) (lastSavedText.getShadowRadius()));
            shadowDxSeekBar.setProgress((int) (lastSavedText.getShadowDx()));
            shadowDySeekBar.setProgress((int) (lastSavedText.getShadowDy()));

            if (shadowColor == 0) {
                View shadow = findViewById(R.id.imageview_shadow_trans);
                shadow.setBackgroundColor(Color.parseColor("#00CDAC"));


            } else {
                View shadow = findViewById(R.id.imageview_shadow_trans);
                shadow.setBackgroundColor(Color.WHITE);
            }
            // Letter spacing is only restored from Lollipop onward, matching applyLetterSpacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                applyLetterSpacing(lastSavedText.getLetterSpacing());
                letterSpaceSeekBar.setProgress(lastSavedText.getLetterProgress());
                previewText.setLetterProgress(lastSavedText.getLetterProgress());
            }

            lineSpaceSeekBar.setProgress(lastSavedText.getLineProgress());
            previewText.setLineProgress(lastSavedText.getLineProgress());
            previewText.setLineSpacing(lastSavedText.getLineSpacingExtra(), lastSavedText.getLineSpacingMultiplier());


            // Turns the saved view alpha back into a slider position: 0.5 gives 127.5, minus 255
            // is -127.5, truncated to -127, so the progress is 127. The setProgress call fires the
            // alpha listener, and the stroke values set right after override what that listener
            // set.
            float viewAlpha = lastSavedText.getAlpha() * 255;
            int alphaSlider = (int) (viewAlpha - 255);
            alphaSeekBar.setProgress(Math.abs(alphaSlider));
            previewText.strokeEnabled = lastSavedText.getStrokeEnable();
            strokeColor = lastSavedText.getStrokeColor();
            previewText.setStrokeColor(strokeColor);
            previewText.setStrokeWidth((int) lastSavedText.getStrokeWidth());

            strokeSeekBar.setProgress((int) lastSavedText.getStrokeWidth());
            // A saved stroke gradient is rebuilt from its index, and the transparent-stroke
            // indicator is cleared.
            if (lastSavedText.getStrokeGradientIndex() != -1) {
                Shader shader = createGradientShader(lastSavedText.getStrokeGradientIndex());
                previewText.setStrokeShader(shader);
                View stroke = findViewById(R.id.imageview_stroke_trans);
                stroke.setBackgroundColor(0);
            }

            // The transparent-stroke indicator follows strokeColor: the highlight color for 0,
            // white otherwise.
            if (strokeColor == 0) {
                View stroke = findViewById(R.id.imageview_stroke_trans);
                stroke.setBackgroundColor(Color.parseColor("#00CDAC"));
            } else {
                View stroke = findViewById(R.id.imageview_stroke_trans);
                stroke.setBackgroundColor(Color.WHITE);
            }

            // A background gradient takes priority. Otherwise the saved solid color is applied,
            // and bgColor is set so that later alpha changes can rebuild it.
            if (lastSavedText.getBgGradientIndex() != -1) {
                previewText.setBackground(createGradientDrawable(lastSavedText.getBgGradientIndex()));
                View bg = findViewById(R.id.imageview_bg_trans);
                bg.setBackgroundColor(0);

            } else {
                bgColor = lastSavedText.getBgColor();
                previewText.setBackgroundColor(lastSavedText.getBgColor());
                previewText.setBgColor(lastSavedText.getBgColor());

                if (bgColor == 0) {
                    View bg = findViewById(R.id.imageview_bg_trans);
                    bg.setBackgroundColor(Color.parseColor("#00CDAC"));

                } else {
                    View bg = findViewById(R.id.imageview_bg_trans);
                    bg.setBackgroundColor(Color.WHITE);
                }
            }
            // Restores the font position before the font list is built, because fontSelected is
            // marked from it below.
            previewText.setFontFaceSpinnerPosition(lastSavedText.getFontFaceSpinnerPosition());
            previewText.invalidate();
        }



        fontNameList = new ArrayList<>();
        fontNameArray = appContext.getResources().getStringArray(R.array.font_names);
        fontPathArray = appContext.getResources().getStringArray(R.array.font_path);

        // Copies the names into a list that the ArrayAdapter can use; the names array and
        // fontPathArray share indexes.
        for (String font_name : fontNameArray) {
            fontNameList.add(font_name);
        }

        fontSelected = new boolean[fontNameList.size()];
        // Throws if the preview's font position is outside the font name array.
        fontSelected[previewText.getFontFaceSpinnerPosition()] = true;

        FontAdapter adapter = new FontAdapter(appContext, fontNameList, fontPathArray);
        fontListView.setAdapter(adapter);
        // Scrolls the list to the saved font only when editing.
        if (isEditing) {
            fontListView.setSelection(previewText.getFontFaceSpinnerPosition());
        }
    }

    @Override
    public void onDestroy() {

        // Hides the keyboard before the window goes away.
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public final void onPositionClicked(int selectedPosition) {
        // A background gradient was picked. The drawable is built with the current alpha, and the
        // solid background index is set to -1 so that list loses its highlight.
        previewText.setBackground(createGradientDrawable(selectedPosition));
        previewText.setBgColorIndex(-1);
        previewText.setBgGradientIndex(selectedPosition);

        View color = findViewById(R.id.imageview_bg_trans);
        color.setBackgroundColor(0);
        colorAdapter.setSelectedPosition(previewText.getBgColorIndex());
    }

    /**
     * Works like createGradientShader, but with the current alpha baked into both ends and wrapped
     * in a rectangle drawable for the view background. With alpha 255 the colors are unchanged.
     */
    public final ShapeDrawable createGradientDrawable(int position) {
        int startColor = Color.parseColor(gradientColors[position][0]);
        int endColor = Color.parseColor(gradientColors[position][1]);

        startColor = Color.argb(alpha, Color.red(startColor), Color.green(startColor), Color.blue(startColor));
        endColor = Color.argb(alpha, Color.red(endColor), Color.green(endColor), Color.blue(endColor));
        ShapeDrawable border = new ShapeDrawable(new RectShape());
        border.getPaint().setShader(new LinearGradient(0, 0, 0, previewText.getTextSize(),
                startColor, endColor,
                Shader.TileMode.CLAMP));
        return border;
    }

    @Override
    public final void onStyleChanged(int selectedPosition) {
        // A stroke solid was picked. The opaque color is saved for the alpha slider, the current
        // alpha is applied, and the gradient index and stroke shader are cleared so the flat color
        // shows.
        int color = Color.parseColor(colorNames[selectedPosition]);
        strokeColor = color;
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        previewText.setStrokeColor(color);

        previewText.setStrokeGradientIndex(-1);//turn off gradient
        previewText.setStrokeColorIndex(selectedPosition);
        gradientAdapter.setSelectedPosition(previewText.getStrokeGradientIndex());// turn off gradient

        View stroke = findViewById(R.id.imageview_stroke_trans);
        stroke.setBackgroundColor(0);

        previewText.setStrokeShader(null);
        previewText.invalidate();
    }

    @Override
    public final void onColorChanged(int index) {
        // A stroke gradient was picked. As an ARGB int, -1 is opaque white, and the visible
        // gradient comes from the stroke shader built from the row at index.
        strokeColor = -1;
        previewText.setStrokeColor(-1);
        previewText.setStrokeColorIndex(-1);
        previewText.setStrokeGradientIndex(index);
        Shader shader;

        shader = createGradientShader(index);

        previewText.setStrokeShader(shader);

        // Clears the highlight in whichever solid list colorAdapter last referred to.
        colorAdapter.setSelectedPosition(previewText.getStrokeColorIndex());
        View stroke = findViewById(R.id.imageview_stroke_trans);
        stroke.setBackgroundColor(0);

        previewText.invalidate();
    }

    public void saveArt(View v) {//to save text art
        // Does nothing when the text is null or only whitespace.
        if (previewText.getText() != null && previewText.getText().toString().trim().length() > 0) {

            // Bakes the current alpha into the text color before drawing, so the PNG reflects the
            // transparency setting.
            previewText.setTextColor(previewText.getTextColors().withAlpha(alpha));
            // The bitmap matches the view size. Drawing the view puts its background, text, stroke
            // and shadow into it, and cropToContent then trims the transparent edges.
            Bitmap previewBitmap = Bitmap.createBitmap(previewText.getWidth(), previewText.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas previewCanvas = new Canvas(previewBitmap);
            previewText.draw(previewCanvas);

            previewBitmap = cropToContent(previewBitmap);
            String folderPath = Environment.getExternalStorageDirectory().toString();// get SD card path
            File dir = new File(folderPath + "/PhotoFrameText/");
            // Creates the folder when it is missing; the result of mkdirs is not checked.
            dir.mkdirs();
            // The millisecond timestamp gives each save its own file name.
            String fileName = "Text_" + System.currentTimeMillis() + ".png";
            File file = new File(dir, fileName);
            if (file.exists()) file.delete();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 90 has no effect.
                previewBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                savedPath = file.getPath();

                // An empty .nomedia marker file is created in the image's folder.
                File nomedia = new File(dir, ".nomedia");
                try {
                    // createNewFile returns false when the marker already exists, so later saves
                    // leave it as it is.
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

                // A write failure is shown as a toast, and the method then continues, returning
                // whatever savedPath holds.
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            if (lastSavedText != null)
                lastSavedText = null;
            // Stores the preview view itself, not a copy, so a later EDIT launch reads its
            // properties.
            lastSavedText = previewText; // for editing files
            Intent intent = new Intent();
            intent.putExtra("textimgurl", savedPath);
            // Returns the saved file path under textimgurl with RESULT_OK, then closes the
            // keyboard and the activity.
            setResult(Activity.RESULT_OK, intent);

            hideKeyboard();
            finish();
        }
    }


    /**
     * Static, so it outlives this activity. It is null until the first save, which is why the edit
     * restore checks it.
     */
    public static CutomTextView lastSavedText;


    /**
     * Row cache stored in a row's tag, so a recycled row reuses its TextView without another
     * lookup.
     */
    static final class FontHolder {
        TextView textView;
    }

    /*
	  Adapter for the font list
	 */
    public final class FontAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        private ArrayList<String> fontNames;
        private String[] fontPaths;
        FontHolder holder;
        /**
         * Set true only in the constructor, so every bind loads a typeface and sets the row text.
         */
        boolean loadTypefaces;
        private Activity activity;

        /**
         * The context must be an Activity because of the cast. fonts and paths are parallel: name
         * i uses path i.
         */
        public FontAdapter(Context context, ArrayList<String> fonts, String[] paths) {
            super(context, R.layout.spinner_row, fonts);
            this.activity = (Activity) context;
            this.inflater = (LayoutInflater) activity
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            this.fontNames = fonts;
            this.fontPaths = paths;

            loadTypefaces = true;
        }

        @Override
        public final View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            // Drop-down rows and list rows share bindView, so both look the same.
            return bindView(position, cnvtView);
        }

        @Override
        public final View getView(int pos, View cnvtView, ViewGroup prnt) {
            return bindView(pos, cnvtView);
        }

        private View bindView(int pos, View convertView) {
            // A new holder is allocated on every call, but for a recycled row it is replaced by
            // the one in that row's tag; only a null convertView is inflated and tagged.
            holder = new FontHolder();
            String fontName = fontNames.get(pos);
            if (null == convertView) {

                convertView = inflater.inflate(R.layout.spinner_row, null);

                holder.textView = convertView
                        .findViewById(R.id.textViewFont);
                convertView.setTag(holder);
            } else {
                holder = (FontHolder) convertView.getTag();
            }
            holder.textView.setTag(pos);

            // The selected font's row uses the tab color, and all other rows use the grey font
            // color.
            if (fontSelected[pos]) {
                holder.textView.setTextColor(getResources().getColor(R.color.colorTab));
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.grey_font));
            }
            // A new listener per bind captures pos, so a recycled row always reports its current
            // position.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    previewText.setFontFaceSpinnerPosition(pos);
                    String path = fontPaths[pos];
                    // Gets the typeface from FontCache.get for this path; a null result leaves the
                    // preview's typeface unchanged.
                    Typeface customTypeface = FontCache.get(appContext, path);
                    if (customTypeface != null) {
                        previewText.setTypeface(customTypeface);
                    }
                    // Clears every other flag so that one font stays marked. notifyDataSetChanged
                    // then rebinds the visible rows with the new colors.
                    for (int itr = 0; itr < fontSelected.length; itr++) {
                        if (itr == pos) {
                            fontSelected[itr] = true;
                            //Here should only be one selected
                        } else {
                            fontSelected[itr] = false;

                        }
                    }
                    notifyDataSetChanged();
                }
            });

            if (loadTypefaces) {
                String path = fontPaths[pos];
                Typeface customTypeface = null;
                try {
                    // A path that createFromAsset rejects with a RuntimeException leaves the row
                    // with a null typeface instead of failing the bind.
                    customTypeface = Typeface.createFromAsset(getAssets(),
                            path);
                } catch (RuntimeException rte) {
                    customTypeface = null;
                }
                holder.textView.setTypeface(customTypeface);
                holder.textView.setText(fontName.trim());
            }

            return convertView;
        }
    }

}
