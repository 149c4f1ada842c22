/*
 * Draws its text twice per frame: first as an outline using the stroke colour, width and shader,
 * then as a fill using the normal text colour and the text shader. A shadow set through
 * setShadowLayer sits on the shared paint and switches the view to a software layer. The remaining
 * fields are settings stored through getters and setters. onDraw reads none of them.
 */
package com.ixvonex.mytext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CutomTextView extends TextView {
    private int bgColor = 0;
    private float strokeWidth = 0.0f;
    /**
     * A colour int of 0 is fully transparent, so with the defaults the stroke pass draws nothing
     * visible.
     */
    private int strokeColor = 0;
    private int shadowColor = 0;
    private Shader textShader = null;
    private Shader strokeShader = null;
    private int bgAlpha = 255;
    private int bgColorIndex = -1;
    private int letterProgress = 0;
    private int lineProgress = 0;
    private int strokeColorIndex = -1;
    private int textColorIndex = 0;
    private int fontFaceSpinnerPosition = 0;
    private int shadowColorIndex = -1;
    private int fontCase = 2;
    /**
     * onDraw does not read this flag. The stroke pass runs whether it is set or not.
     */
    boolean strokeEnabled = false;
    private int textGradientIndex = -1;
    private int bgGradientIndex = -1;
    private int strokeGradientIndex = -1;

    public CutomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public int getBgAlpha() {
        return this.bgAlpha;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public int getBgColorIndex() {
        return this.bgColorIndex;
    }

    public int getBgGradientIndex() {
        return this.bgGradientIndex;
    }

    public int getFontCase() {
        return this.fontCase;
    }

    public int getFontFaceSpinnerPosition() {
        return this.fontFaceSpinnerPosition;
    }

    public int getLetterProgress() {
        return this.letterProgress;
    }

    public int getLineProgress() {
        return this.lineProgress;
    }

    public int getShadowColorIndex() {
        return this.shadowColorIndex;
    }

    public int getShadowcolor() {
        return this.shadowColor;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getStrokeColorIndex() {
        return this.strokeColorIndex;
    }

    public boolean getStrokeEnable() {
        return this.strokeEnabled;
    }

    public int getStrokeGradientIndex() {
        return this.strokeGradientIndex;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getTextColorIndex() {
        return this.textColorIndex;
    }

    public int getTextGradientIndex() {
        return this.textGradientIndex;
    }

    public Shader getTextShader() {
        return this.textShader;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill colour is saved first because the stroke pass overwrites the text colour. Only
        // the default colour is restored, not any state-dependent colours.
        int defaultColor = getTextColors().getDefaultColor();
        // The stroke is drawn first so the fill lands on top. The fill covers the inner half of
        // the centred stroke, so a width of 8 leaves about 4 px of outline outside each glyph.
        setTextColor(this.strokeColor);
        getPaint().setStrokeWidth(this.strokeWidth);
        // Round joins keep sharp glyph corners from growing long miter spikes at wide stroke
        // widths.
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        getPaint().setShader(this.strokeShader);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);
        // Width and style are reset so the second pass fills solid glyphs. While textShader is
        // non-null it replaces the fill colour except for its alpha.
        getPaint().setStrokeWidth(0.0f);
        getPaint().setShader(this.textShader);
        setTextColor(defaultColor);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public void setBgGradientIndex(int bgGradientIndex) {
        this.bgGradientIndex = bgGradientIndex;
    }

    public void setFontCase(int fontCase) {
        this.fontCase = fontCase;
    }

    public void setFontFaceSpinnerPosition(int fontFaceSpinnerPosition) {
        this.fontFaceSpinnerPosition = fontFaceSpinnerPosition;
    }

    public void setLetterProgress(int letterProgress) {
        this.letterProgress = letterProgress;
    }

    public void setLineProgress(int lineProgress) {
        this.lineProgress = lineProgress;
    }

    public void setShadowColorIndex(int shadowColorIndex) {
        this.shadowColorIndex = shadowColorIndex;
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        getPaint().setShadowLayer(radius, dx, dy, color);
        // The paint carrying the shadow is passed as the layer paint. Because the shadow sits on
        // the shared paint, it applies to both the stroke and fill passes.
        setLayerType(LAYER_TYPE_SOFTWARE, getPaint());
        invalidate();
        super.setShadowLayer(radius, dx, dy, color);
    }

    public void setShadowcolor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * The stroke setters only store values and do not invalidate. A change shows on the next draw,
     * so call invalidate() to see it at once.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeColorIndex(int strokeColorIndex) {
        this.strokeColorIndex = strokeColorIndex;
    }

    public void setStrokeGradientIndex(int strokeGradientIndex) {
        this.strokeGradientIndex = strokeGradientIndex;
    }

    public void setStrokeShader(Shader shader) {
        this.strokeShader = shader;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextColorIndex(int textColorIndex) {
        this.textColorIndex = textColorIndex;
    }

    public void setTextGradientIndex(int textGradientIndex) {
        this.textGradientIndex = textGradientIndex;
    }

    /**
     * Passing null makes the fill pass use the plain text colour again.
     */
    public void setTextShader(Shader shader) {
        this.textShader = shader;
    }
}
