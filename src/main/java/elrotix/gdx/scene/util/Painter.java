/*
 * Paints an actor's area in a solid colour; ProgressPainter fills only the fraction of the width
 * given by its progress.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 绘制者 
 *
 */
public abstract class Painter{
	public abstract void onPaint(Batch batch,Actor actor);
	
	/***
	 * 颜色绘制
	 *
	 */
	public static class ColorPainter extends Painter{
		
		private Color color;
		
		/**
		 * The colour text is converted through GDXUtil.getColor; a null colour makes onPaint draw
		 * nothing.
		 */
		public ColorPainter(String color){
			this.color=GDXUtil.getColor(color);
		}
		
		public ColorPainter(Color color){
			this.color=color;
		}

		public void onPaint(Batch batch,Actor actor) {
			if(color!=null){
				GDXUtil.fillRect(batch, actor, color);
			}
		}
		
	}
	
	/**
	 * 进度绘制者
	 *
	 */
	public static class ProgressPainter extends ColorPainter{
		
		private Color color;
		private float progress;
		
		public ProgressPainter(String color) {
			super(color);
			this.color=GDXUtil.getColor(color);
		}
		
		public ProgressPainter(Color color){
			super(color);
			this.color=color;
		}
		public void setProgress(final float progress){
			this.progress=progress;
		}
		
		public void onPaint(Batch batch,Actor actor) {
			if(color!=null){
				// Fills from the local origin; for example, a width of 200 and progress 0.25 fill
				// 50 wide at full height. Progress starts at 0.
				GDXUtil.fillRect(batch, 0, 0, actor.getWidth()*progress, actor.getHeight(),color);
			}
		}
		
	}
}
