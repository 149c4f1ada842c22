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
        // The current text colour is saved first, because the stroke pass replaces it via
        // setTextColor and the fill pass must restore it.
        int defaultColor = getTextColors().getDefaultColor();
        // The stroke pass always runs; strokeEnabled is not consulted. With the default
        // strokeColor of 0 (fully transparent), the outline is invisible.
        setTextColor(this.strokeColor);
        getPaint().setStrokeWidth(this.strokeWidth);
        getPaint().setStrokeJoin(Paint.Join.ROUND);
        getPaint().setShader(this.strokeShader);
        getPaint().setStyle(Paint.Style.STROKE);
        // The outline is drawn first, so the fill pass paints over its inner half and only the
        // outer part stays visible.
        super.onDraw(canvas);
        // The stroke width and shader must be reset before the fill pass, or the fill would
        // inherit the outline's settings.
        getPaint().setStrokeWidth(0.0f);
        getPaint().setShader(this.textShader);
        setTextColor(defaultColor);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }

    public void setBgAlpha(int i) {
        this.bgAlpha = i;
    }

    public void setBgColor(int i) {
        this.bgColor = i;
    }

    public void setBgColorIndex(int i) {
        this.bgColorIndex = i;
    }

    public void setBgGradientIndex(int i) {
        this.bgGradientIndex = i;
    }

    public void setFontCase(int i) {
        this.fontCase = i;
    }

    public void setFontFaceSpinnerPosition(int i) {
        this.fontFaceSpinnerPosition = i;
    }

    public void setLetterProgress(int i) {
        this.letterProgress = i;
    }

    public void setLineProgress(int i) {
        this.lineProgress = i;
    }

    public void setShadowColorIndex(int i) {
        this.shadowColorIndex = i;
    }

    @Override
    public void setShadowLayer(float f, float f2, float f3, int i) {
        getPaint().setShadowLayer(f, f2, f3, i);
        // 1 is View.LAYER_TYPE_SOFTWARE. The paint carrying the shadow is passed as the layer
        // paint. Because the shadow sits on the shared paint, it applies to both the stroke and
        // fill passes.
        setLayerType(1, getPaint());
        invalidate();
        super.setShadowLayer(f, f2, f3, i);
    }

    public void setShadowcolor(int i) {
        this.shadowColor = i;
    }

    public void setStrokeColor(int i) {
        this.strokeColor = i;
    }

    public void setStrokeColorIndex(int i) {
        this.strokeColorIndex = i;
    }

    public void setStrokeGradientIndex(int i) {
        this.strokeGradientIndex = i;
    }

    public void setStrokeShader(Shader shader) {
        this.strokeShader = shader;
    }

    public void setStrokeWidth(float f) {
        this.strokeWidth = f;
    }

    public void setTextColorIndex(int i) {
        this.textColorIndex = i;
    }

    public void setTextGradientIndex(int i) {
        this.textGradientIndex = i;
    }

    public void setTextShader(Shader shader) {
        this.textShader = shader;
    }
}
