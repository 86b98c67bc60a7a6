/*
 * Models a static text view (font name, text, alignment, alpha and scale) and builds a Label-based
 * widget from it. The model creates one LabelStyle lazily and keeps it, so every widget built from
 * the model shares that font. KTextWidget applies the model's alpha, alignment and background
 * once, at construction. It draws its font cache directly, tinted as a Label is. When markup is
 * enabled it re-lays that cache whenever the text or position changes. getWrappedStrings breaks
 * text into lines that fit a width, measured with the widget's font.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.tagx.TagXAnnotation;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.Painter;

/**
 * 静态文本
 */
@TagXAnnotation(skipDefault = true)
public class KText extends KView {

    /**
     * 使用字体
     */
    @FieldAnnotation(nameTo = "\u4f7f\u7528\u5b57\u4f53", type = "fnt")
    public String font;

    /**
     * 显示文字
     */
    @FieldAnnotation(nameTo = "\u663e\u793a\u6587\u5b57", type = "text")
    public String text = "text";

    /**
     * 按此对齐方式
     */
    @FieldAnnotation(nameTo = "\u5bf9\u9f50\u4f4d\u7f6e",
            values = {
                    "1",
                    "2",
                    "4",
                    "8",
                    "16",
                    "10",
                    "18",
                    "12",
                    "20"
            },
            valuesDescription = {
                    "\u4e2d\u5fc3", "\u4e0a", "\u4e0b", "\u5de6", "\u53f3",
                    "\u5de6\u4e0a", "\u53f3\u4e0a", "\u5de6\u4e0b", "\u53f3\u4e0b"
            })
    public int align;

    /**
     * 不透明度
     */
    @FieldAnnotation(nameTo = "\u900f\u660e\u5ea6")
    public float alpha;

    /**
     * 缩放
     */
    @FieldAnnotation(nameTo = "\u6587\u5b57\u7f29\u653e")
    public float scale = 1;


    public KText() {
    }


    /**
     * Only stores the font name; the font itself is fetched when a style or BitmapFont is
     * requested.
     */
    public KText(String font) {
        setFont(font);
    }

    /**
     * 设置字体
     */
    public KText setFont(String font) {
        this.font = font;
        return this;
    }

    /**
     * 修改显示文字
     */
    public KText setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * 设置文字缩放
     *
     * @param scale
     */
    public KText setScale(float scale) {
        this.scale = scale;
        return this;
    }

    /**
     * 返回文本 string
     *
     * @return
     */
    public String getText() {
        return text;
    }

    /**
     * Fetches the font for the current name and scale on every call.
     */
    public BitmapFont getBitmapFont() {
        return GDXUtil.getBitmapFont(font, scale);
    }

    @Override
    protected Actor onGetActor() {
        return new KTextWidget(this);
    }

    @FieldAnnotation(ignore = true)
    private Label.LabelStyle labelStyle;

    /**
     * The style is built on the first call and kept, so setFont or setScale made later does not
     * reach it. Without a font name the style has no font set.
     */
    public final Label.LabelStyle getLabelStyle() {
        if (labelStyle == null) {
            if (font != null) {
                labelStyle = new Label.LabelStyle(getBitmapFont(), Color.WHITE);
            } else {
                labelStyle = new Label.LabelStyle();
            }
        }
        return labelStyle;
    }


    public static class KTextWidget extends Label implements
            KTextureFilterable {
        private KText text;

        /**
         * Takes the model's text at construction; later model changes don't update the label.
         */
        public KTextWidget(KText text) {
            this(text, text.text);

        }

        public KText getKText() {
            return text;
        }

        @Override
        public void setText(CharSequence str) {
            // The markup cache is refreshed after each text change.
            super.setText(str.toString());
            updateCache();
        }

        @Override
        public void setPosition(float x, float y) {
            // Also refreshed on a move, because the cache holds absolute positions.
            super.setPosition(x, y);
            updateCache();
        }

        private final void updateCache() {
            // Only markup fonts are re-laid here. Text is placed from the top edge (y plus height,
            // since y grows upward), wrapped to the widget width and left-aligned.
            if (getStyle().font.getData().markupEnabled) {
                BitmapFontCache bitmapFontCache = getBitmapFontCache();
                bitmapFontCache.clear();
                bitmapFontCache.addText(getText(), getX(), getY() + getHeight(), getWidth(), com.badlogic.gdx.utils.Align.left, true);
            }
        }

        private Painter painter;
        private final Color tint = new Color();

        /**
         * The model's alpha, alignment and background are copied once; later model edits don't
         * reach an existing widget.
         */
        public KTextWidget(KText text, String str) {
            super(str, text.getLabelStyle());
            this.text = text;
            // 设置文字透明度
            if (text.alpha != 0 && text.alpha != 1) {
                Color color = getColor();
                setColor(color.r, color.g, color.b, text.alpha);
            }
            // 设置文字对齐位置
            if (text.align != 0) {
                setAlignment(text.align);
            }
            if (text.backgroundColor != null) {
                painter = new Painter.ColorPainter(text.backgroundColor);
            }
        }

        public KTextWidget(String fontName) {
            this(fontName, false);
        }

        /**
         * Markup fonts come from loadFont and plain fonts from getBitmapFont at scale 1. The
         * markup flag is set on the font's data after the style is built.
         */
        public KTextWidget(String fontName, boolean markup) {
            super("", new LabelStyle(markup ? GDXUtil.loadFont(fontName)
                    : GDXUtil.getBitmapFont(fontName, 1), Color.WHITE));
            if (markup) {
                getStyle().font.getData().markupEnabled = true;
            }
        }

        public KTextWidget(LabelStyle style) {
            super("", style);
        }

        @Override
        public void doTextureFilter(KTextureFilter textureFilter) {
        }

        /**
         * 设置文本 背景
         *
         * @param backGroundColor
         */
        public void setBackGroundColor(Color backGroundColor) {
            painter = new Painter.ColorPainter(backGroundColor);
        }


        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (painter != null) {
                painter.onPaint(batch, this);
            }
            BitmapFontCache bitmapFontCache = getBitmapFontCache();
            BitmapFontCache temp = bitmapFontCache;
            // validate runs layout first, so the cache holds the current text before it is tinted
            // and drawn.
            validate();
            // Tinted as a Label is: the actor's colour, the parent's alpha and the font colour.
            Color color = tint.set(getColor());
            color.a *= parentAlpha;
            if (getStyle().fontColor != null)
                color.mul(getStyle().fontColor);
            temp.tint(color);
            // The cache is positioned at the actor's x and y.
            temp.setPosition(getX(), getY());
            temp.draw(batch);
        }

        /**
         * 按宽度分割文本
         *
         * @param str
         * @param width 最大宽度
         * @return
         */
        public List<String> getWrappedStrings(CharSequence str, float width) {
            List<String> rt = new ArrayList<>();
            if (width <= 0) {
                width = Integer.MAX_VALUE;
            }
            BitmapFont font = getStyle().font;
            int lines = 0;
            float maxWidth = 0, lineWidth = 0;
            int start = 0;
            int end = str.length();
            while (start < end) {
                int lineEnd = indexOf(str, '\n', start);
                while (start < lineEnd && isWhitespace(str.charAt(start))) start++;
                int runEnd = start + computeVisibleGlyphs(font, str, start, lineEnd, width);
                // The last line may end without a newline, at the end of the text.
                int newlineIndex = Math.min(runEnd + 1, end);
                if (runEnd < lineEnd) {
                    int lastSpace = runEnd;
                    while (lastSpace > start && !isWhitespace(str.charAt(lastSpace)))
                        lastSpace--;
                    if (lastSpace == start) { // No space found, else split on whitespace.
                        // With no whitespace the line is cut at the width limit. If not even one
                        // glyph fits, one character is still taken so the loop always moves
                        // forward.
                        if (newlineIndex > start + 1) newlineIndex--;
                        lastSpace = newlineIndex;
                    } else {
                        newlineIndex = lastSpace;
                        while (lastSpace > start && isWhitespace(str.charAt(lastSpace - 1)))
                            lastSpace--;
                    }
                    runEnd = lastSpace;
                }

                if (runEnd > start) {
                    lineWidth = new com.badlogic.gdx.graphics.g2d.GlyphLayout(font, str.subSequence(start, runEnd)).width;
                    maxWidth = Math.max(maxWidth, lineWidth);
                }
                CharSequence temp = str.subSequence(start, newlineIndex);
                rt.add(temp.toString());
                start = newlineIndex;
                lines++;
            }

            return rt;
        }

        /**
         * Measures ever longer prefixes from start and returns how many characters fit within
         * width. The result is between 0 and end minus start.
         */
        private static int computeVisibleGlyphs(BitmapFont font, CharSequence str, int start, int end, float width) {
            com.badlogic.gdx.graphics.g2d.GlyphLayout layout = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
            int count = 0;
            while (start + count < end) {
                layout.setText(font, str.subSequence(start, start + count + 1));
                if (layout.width > width) break;
                count++;
            }
            return count;
        }

        /**
         * Returns the text length when ch is absent, so the last line runs to the end.
         */
        private static int indexOf(CharSequence text, char ch, int start) {
            int n = text.length();
            for (int i = start; i < n; i++)
                if (text.charAt(i) == ch) return i;
            return n;
        }

        /**
         * Only newline, carriage return, tab and space count as whitespace here.
         */
        private static boolean isWhitespace(char c) {
            switch (c) {
                case '\n':
                case '\r':
                case '\t':
                case ' ':
                    return true;
            }
            return false;
        }
    }
}
