/*
 * Describes a scrollable view that wraps another KView as its content, with a starting vertical
 * scroll percent and a size taken from KConfig. toActor builds a KScrollPaneWidget, a libGDX
 * ScrollPane around the source view's actor, then applies percentY. The widget paints an optional
 * background colour under its content, reports scroll changes to one optional listener, and passes
 * texture filtering on to its content.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KConfig;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.Painter;

public class KScrollPane extends KView {

    /**
     * Content view; its actor is created when the widget is built.
     */
    private KView view;

    /**
     * Vertical scroll position applied in toActor; the constructor sets it to 1.
     */
    @FieldAnnotation(nameTo = "默认百分比")
    private float percentY;

    public KScrollPane() {
        percentY = 1;
        // Starts at the configured screen size.
        setSize(KConfig.width, KConfig.height);
    }

    public float getPercentY() {
        return percentY;
    }

    /**
     * 设置滚动内容
     */
    public final void setSource(KView source) {
        this.view = source;
    }

    public final KView getSource() {
        return view;
    }

    @Override
    public void doTextureFilter(KTextureFilter filter) {
        // With no content view nothing is reported.
        if (view != null)
            view.doTextureFilter(filter);
    }

    @Override
    public Actor toActor() {
        // The cast relies on super.toActor returning the widget that onGetActor creates.
        KScrollPaneWidget actor = (KScrollPaneWidget) super.toActor();
        actor.setScrollPercentY(percentY);
        return actor;
    }

    /**
     * 生成 ScrollPane
     */
    @Override
    protected Actor onGetActor() {
        return new KScrollPaneWidget(this);
    }

    public static class KScrollPaneWidget extends ScrollPane implements KTextureFilterable {

        private KScrollPaneListener listener;

        private Painter painter;

        public KScrollPaneWidget(Actor actor) {
            super(actor);
            // No overscroll on either axis, and scroll bars stay visible instead of fading.
            setOverscroll(false, false);
            setFadeScrollBars(false);
        }

        public KScrollPaneWidget(KScrollPane scrollPane) {
            // With no source view the pane is created with no content.
            this(scrollPane.getSource() != null ? scrollPane.getSource().toActor() : null);

            // The model's background colour becomes a painter drawn behind the content.
            if (scrollPane.backgroundColor != null) {
                painter = new Painter.ColorPainter(scrollPane.backgroundColor);
            }
        }

        public void setListener(KScrollPaneListener listener) {
            this.listener = listener;
        }

        @Override
        protected void scrollX(float pixelsX) {
            super.scrollX(pixelsX);
            if (listener != null) {
                // The listener gets the new x amount with the current y here, and the current x
                // with the new y in scrollY.
                listener.onScroll(pixelsX, getScrollY());
            }
        }

        @Override
        protected void scrollY(float pixelsY) {
            super.scrollY(pixelsY);
            if (listener != null) {
                listener.onScroll(getScrollX(), pixelsY);
            }
        }

        @Override
        public void doTextureFilter(KTextureFilter filter) {
            Actor actor = getWidget();
            // Only content that is itself filterable is forwarded.
            if (actor != null && actor instanceof KTextureFilterable) {
                ((KTextureFilterable) actor).doTextureFilter(filter);
            }
        }

        public void setBackgroundColor(Color backgroundColor) {
            painter = new Painter.ColorPainter(backgroundColor);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (painter != null) {
                painter.onPaint(batch, this);
            }
            // The painter runs first so the background sits under the pane's content.
            super.draw(batch, parentAlpha);
        }

    }

    public static interface KScrollPaneListener {
        void onScroll(float pixelsX, float pixelsY);
    }

}
