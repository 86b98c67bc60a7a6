/*
 * Models a multi-line text view whose actor is a VerticalGroup holding one KTextWidget per line.
 * toActor sizes the group first and then splits the text to the group's width. The split adds
 * character widths until the next one would overflow, and also breaks at each newline. Every line
 * widget is built from the same model, so it shares its style, alpha, alignment and background.
 * The group's own background is painted before its lines.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.util.Painter;

public class KTextArea extends KText {
    public KTextArea() {
        // Replaces the default text inherited from KText.
        text = "textArea";
    }

    @Override
    public Actor toActor() {
        KTextAreaWidget widget = new KTextAreaWidget(this);
        // Sized first: the text is split to the widget's width.
        fillTo(widget);
        // Splitting here uses the width fillTo just set.
        widget.setText(text);
        return widget;
    }

    public static class KTextAreaWidget extends VerticalGroup implements KTextureFilterable {
        private KText text;


        public KTextAreaWidget(KText text) {
            // Takes the background from the model once; setBackGroundColor can replace it later.
            this.text = text;
            if (text.backgroundColor != null) {
                painter = new Painter.ColorPainter(text.backgroundColor);
            }
        }

        public KText getKText() {
            return text;
        }

        @Override
        public void doTextureFilter(KTextureFilter textureFilter) {
        }

        /**
         * Funnels CharSequence callers into the String overload, which rebuilds the lines.
         */
        public void setText(CharSequence str) {
            setText(str.toString());
        }

        public void setText(String string) {
            _setText(string);
        }

        /**
         * The old line widgets are dropped first, so each call replaces the lines rather than
         * adding to them. The width is truncated to an int.
         */
        private void _setText(String string) {
            clearChildren();
            List<String> ss = split(string, text.getLabelStyle(),
                    (int) getWidth());
            for (String s : ss) {
                // Each line gets the model's alpha, alignment and background, but shows the line
                // text rather than the model's text.
                KTextWidget kTextWidget = new KTextWidget(text, s);
                addActor(kTextWidget);
            }
        }

        private Painter painter;

        /**
         * 设置文本 背景
         *
         * @param backGroundColor
         */
        public void setBackGroundColor(Color backGroundColor) {
            painter = new Painter.ColorPainter(backGroundColor);
        }

        /**
         * 对字符串进行格式化分割，使其能够在最大宽度界限内显示
         *
         * @param string
         * @param labelStyle
         * @param maxWidth   最大宽度
         * @return
         *
         */
        public static final List<String> split(String string,
                                               Label.LabelStyle labelStyle, int maxWidth) {
            List<String> rt = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            com.badlogic.gdx.graphics.g2d.GlyphLayout bounds = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
            int len = 0;
            char[] cs = string.toCharArray();
            for (int i = 0; i < cs.length; i++) {
                char c = cs[i];
                if (c == '\n') {
                    rt.add(stringBuffer.toString());
                    len = 0;
                    stringBuffer.delete(0, stringBuffer.length());
                } else {
                    bounds.setText(labelStyle.font, string.substring(i, i + 1));
                    // len is an int, so the compound add truncates: 8.6 plus 8.6 gives 17, not
                    // 17.2.
                    len += bounds.width;
                    if (len > maxWidth) {
                        rt.add(stringBuffer.toString());
                        stringBuffer.delete(0, stringBuffer.length());
                        // the overflowing character starts the next line
                        stringBuffer.append(c);
                        len = (int) bounds.width;
                    } else {
                        stringBuffer.append(c);
                    }
                }
            }
            if (stringBuffer.length() > 0) {
                rt.add(stringBuffer.toString());
            }
            return rt;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (painter != null) {
                painter.onPaint(batch, this);
            }
            super.draw(batch, parentAlpha);
        }
    }
}
