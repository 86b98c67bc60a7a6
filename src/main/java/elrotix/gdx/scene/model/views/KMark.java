/*
 * Describes an empty marker view, 100 by 100 by default, whose widget is a WidgetGroup that paints
 * an optional painter behind its children.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.elrotix.util.tagx.TagXAnnotation;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.Painter;

@TagXAnnotation(skipDefault=true)
public class KMark extends KView{
	
	public KMark() {
		w = 100;
		h = 100;
	}
	
	@Override
	public String toString() {
		// Prefixes the view name to KView's text.
		return name+" : "+super.toString();
	}

	@Override
	protected Actor onGetActor() {
		return new KMarkWidget(this);
	}
	
	/**
	 * GDX 场景树中的对应控件对象
	 * 
	 */
	public  static class KMarkWidget extends WidgetGroup {
		
		private KMark mark;
		private Painter painter;
		

		public KMarkWidget(KMark source) {
			this.mark=source;
			// Only a model with a background color gets a default painter; setPainter can replace
			// it later.
			if (source.backgroundColor!=null){
				painter=new Painter.ColorPainter(source.backgroundColor);
			}
		}

		public void setPainter(Painter painter) {
			this.painter = painter;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			 // The painter runs before super.draw so children appear on top.
			 if (painter!=null){
				 painter.onPaint(batch, this);
			 }
			super.draw(batch, parentAlpha);
		}
		
		public KMark  getMark(){
			return mark;
		}
		
	}

	
}
