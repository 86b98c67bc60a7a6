/*
 * Turns image widgets from a laid-out group into interactive widgets: buttons, number text drawn
 * from an image of characters, and progress bars. Widgets are found by name in a KWidgetGroup, and
 * names that are not found produce null or are skipped. TextStyle bundles the character set, image
 * and margin, so the two shared styles are set up the same way wherever they are used.
 */
package game.singlehero.util;

import game.singlehero.widgets.ButtonWidget;
import game.singlehero.widgets.Progressbar;
import game.singlehero.widgets.TextWidget;

import java.util.List;

import elrotix.gdx.scene.model.views.KImage.KImageWidget;
import elrotix.gdx.scene.model.views.KViewGroup.KWidgetGroup;
import elrotix.gdx.scene.util.KViewUtil;

/**
 * 界面功能
 *
 *
 */
public class UIUtil {

    /* 关卡界面 */
    public static final TextStyle BIG_STYLE = new TextStyle(
            "0123456789:/.?",
            "guankashuzi.png",
            -5 // 偏移
    );

    /* 记录界面 */
    public static final TextStyle SMALL_STYLE = new TextStyle(
            "0123456789:/.?",
            "zhujiecundangjilushuziyujinbizuanshishuzi.png",
            -4
    );

    /**
     * BIG_STYLE and SMALL_STYLE share one character set and differ only in image file and margin,
     * -5 versus -4.
     */
    public static final class TextStyle {
        private String chars;
        private String fileName;
        private int margin;

        /**
         * Uses a margin of 0.
         */
        public TextStyle(String chars, String fileName) {
            this(chars, fileName, 0);
        }

        public TextStyle(String chars, String fileName, int margin) {
            this.chars = chars;
            this.fileName = fileName;
            this.margin = margin;
        }
    }

    public static final void toButton(List<KImageWidget> list) {
        for (KImageWidget view : list) {
            toButton(view);
        }
    }

    public static final void toButton(KImageWidget... list) {
        for (KImageWidget view : list) {
            if (view != null) {
                // No reference to the new ButtonWidget is kept here.
                new ButtonWidget(view);
            }
        }
    }

    /**
     * Names not found in the group give null, which the overload above skips.
     */
    public static final void toButton(KWidgetGroup group, String... names) {
        for (String name : names) {
            KImageWidget view = group.getImageWidget(name);
            toButton(view);
        }
    }

    /**
     * Returns null when the named image is absent.
     */
    public static final TextWidget toText(KWidgetGroup group, String chars, String fileName, String name) {
        KImageWidget view = group.getImageWidget(name);
        return view != null ? new TextWidget(view, chars, fileName) : null;
    }

    /**
     * The margin is applied only when the widget was found.
     */
    public static final TextWidget toText(KWidgetGroup group, String name, TextStyle textStyle) {
        TextWidget textWidget = toText(group, textStyle.chars, textStyle.fileName, name);
        if (textWidget != null) {
            textWidget.setMargin(textStyle.margin);
        }

        return textWidget;
    }

    public static final TextWidget make(TextStyle textStyle) {
        TextWidget textWidget = new TextWidget(textStyle.chars, textStyle.fileName);
        if (textWidget != null) {
            textWidget.setMargin(textStyle.margin);
        }

        return textWidget;
    }

    /**
     * Replaces the named image in the scene with a new Progressbar, or returns null when the image
     * is absent.
     */
    public static final Progressbar toProgressbar(KWidgetGroup group, String name) {
        KImageWidget view = group.getImageWidget(name);

        if (view != null) {
            Progressbar progressbar = new Progressbar();
            try {
                // If the replacement fails, the error is printed and the progress bar is still
                // returned.
                KViewUtil.replace(view, KViewUtil.createScene(progressbar));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return progressbar;
        } else {
            return null;
        }
    }
}
