/*
 * Levels variant for saved records, using the normal, hard and crazy view names.
 */
package game.singlehero.widgets.record;

import elrotix.gdx.scene.model.views.KViewGroup;

class RecordLevels extends Levels {
    public RecordLevels(KViewGroup.KWidgetGroup widgetGroup) {
        super(widgetGroup);
    }

    @Override
    protected String[] getViews() {
        return new String[]{"imagenormal", "imagehard", "imagecrazy"};
    }

    @Override
    public String getIndexString() {
        // Stripping "image" after the base class's replace turns "imagehard" into "hard".
        return super.getIndexString().replace("image", "");
    }
}
