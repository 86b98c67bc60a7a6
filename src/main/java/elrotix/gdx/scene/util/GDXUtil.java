/*
 * Static helpers for a libGDX scene: shared default fonts and one ShapeRenderer set up by init or
 * initBitmapFont, a string-keyed cache of colors parsed from hex, and drawing, text-placement and
 * layout routines built on them. Shape methods borrow the caller's Batch matrices and pause a
 * running batch while the ShapeRenderer draws, then resume it, so they can be called in the middle
 * of a batch's draw pass. Text placement measures into one shared GlyphLayout, then positions the
 * text by KGravity flags. clean drops the shared font, color and renderer references, so init must
 * run again before any drawing call.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Segment;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ShortArray;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import elrotix.gdx.scene.layout.KGravity;

public class GDXUtil {
	/**
	 * Default fonts. The drawText and drawMultiLine variants without a font argument use
	 * bitmapFont, which stays null until init or initBitmapFont sets it.
	 */
	public static BitmapFont bitmapFont,bigFont,smallFont;
	public static ShapeRenderer shapeRenderer;
	/**
	 * Single layout reused by every measurement. Each getTextBounds call overwrites it, so a
	 * returned layout is only valid until the next text call.
	 */
	public static GlyphLayout bounds = new GlyphLayout();
	
	protected static final Hashtable<String,BitmapFont> fonts = new Hashtable<String,BitmapFont>();
	/**
	 * Keyed by the exact hex string, so "FF0000" and "ff0000" become two separate entries.
	 */
	protected static final Hashtable<String, Color> colors = new Hashtable<String, Color>();
	
	/**
	 * Afterwards shapeRenderer is null, so every shape-drawing method needs init to run again
	 * first.
	 */
	public static final void clean(){
		fonts.clear();
		colors.clear();
		bitmapFont = null;
		smallFont = null;
		bigFont = null;
		shapeRenderer = null;
	}
	
	/**
	 * Parses the string as hexadecimal AARRGGBB, and bits above the low 24 become alpha. For
	 * "80ff0000" this gives alpha 0x80/255 ≈ 0.502, red 1, green 0 and blue 0. A six-digit string
	 * such as "ff0000" has no alpha bits and yields alpha 0. Invalid hex throws
	 * NumberFormatException from Long.parseLong. The cached Color instance is shared, so changing
	 * it changes every later result for that string.
	 */
	public static final Color getColor(String colorHex){
		Color c = colors.get(colorHex);
		if(c == null){
			long color = Long.parseLong(colorHex, 16);
			float alpha = ((~0xffffff&color)>>24)/255f;
			float red = ((0x00ff0000&color)>>16)/255f;
			float green = ((0x0000ff00&color)>>8)/255f;
			float blue = (0x000000ff&color)/255f;
			c = new Color(red, green, blue, alpha);
			colors.put(colorHex, c);
		}
		return c;
	}
	/**
	 * Three separate default fonts are created, so scaling smallFont to 0.4 leaves the other two
	 * unchanged.
	 */
	public static final void init(Application game){
		bigFont = new BitmapFont();
		bitmapFont = new BitmapFont();
		smallFont = new BitmapFont();
		smallFont.getData().setScale(0.4f);

		shapeRenderer = new ShapeRenderer();
	}
	public static final void putFont(String name,BitmapFont font){
		fonts.put(name, font);
	}
	/**
	 * Clears the cache, then loads every name from KData as fonts/<name> with the matching .png.
	 * Each font is cached under the name minus ".fnt", so "title.fnt" is stored as "title". The
	 * game must be an AndroidApplication, or the cast throws ClassCastException.
	 */
	public static final void initBitmapFont(Application game){
		fonts.clear();
		String path = "fonts/";
		List<String> list = KData.getAllFont((AndroidApplication)game);
		for(String font : list){
			String fnt = path + font ;
			String png = path + font.replace(".fnt", ".png");
			BitmapFont f = new BitmapFont(getFileHandle(fnt),getFileHandle(png),false);
			String name = font.replace(".fnt", "");
			putFont(name,f);
			
			// The first loaded font becomes the default only when no default exists yet, so after
			// init the built-in font stays the default.
			if(bitmapFont == null){
				bitmapFont = f; 
			}
		}
	}
	/**
	 * Builds a new, uncached font on each call. A name without ".fnt" makes the replace a no-op,
	 * so the .fnt and .png paths come out identical.
	 */
	public static final BitmapFont loadFont(String fontName){
		String path = "fonts/";
		String fnt = path + fontName ;
		String png = path + fontName.replace(".fnt", ".png");
		return new BitmapFont(getFileHandle(fnt),getFileHandle(png),false);
	}
	/**
	 * A null name yields a fresh built-in font on every call. Other names are looked up as given,
	 * so "title" finds the font that initBitmapFont cached, while "title.fnt" misses it and loads
	 * and caches a second copy under "title.fnt".
	 */
	public static final BitmapFont getBitmapFont(String fontName){
		BitmapFont font ;
		if(fontName == null){
			font = new BitmapFont();
		}else{
			font = fonts.get(fontName);
			if(font == null){
				font = loadFont(fontName);
				putFont(fontName, font);
			}
		}
		return font;
	}
	/**
	 * A scale other than 1 always loads a new, uncached font, so the scaling never alters the
	 * shared cached instance.
	 */
	public static final BitmapFont getBitmapFont(String fontName,float scale){
		BitmapFont font ;
		if(scale == 1f){
			font = getBitmapFont(fontName);
		}else{
			font = loadFont(fontName);
			font.getData().setScale(scale);
		}
		return font;
	}
	/** 画布为左下为0，0点，绘制点的右上为0，0 矩形使用 */
	public static final void drawRectByOrigin(Batch batch, Actor a, Color color) {
		// ShapeRenderer and Batch cannot draw at the same time, so a running batch is ended first
		// and restarted afterwards. A batch that was not drawing is left stopped.
		boolean closeDrawing = batch.isDrawing();
		if(closeDrawing)batch.end();
		// Copying the batch matrices makes shape coordinates line up with sprite coordinates.
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeType.Line);
		shapeRenderer.setColor(color);
		shapeRenderer.rect(a.getOriginX(),a.getOriginY(), a.getWidth(), a.getHeight());
		shapeRenderer.end();
		if(closeDrawing)batch.begin();
		
		
	}
	/** 画布为左下为0，0点 */
	public static final void drawLine(Batch batch,float x,float y,float x1,float y1,Color color) {
		boolean closeDrawing = batch.isDrawing();
		if(closeDrawing)batch.end();
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeType.Line);
		shapeRenderer.setColor(color);
		shapeRenderer.line(x,y, x1, y1);
		shapeRenderer.end();
		if(closeDrawing)batch.begin();
	}
	/**
	 * Draws the flat x,y pairs as an open polyline, so the last point is not joined back to the
	 * first.
	 */
	public static final void drawPolygon(Batch batch,float[]poly,Color color){
		boolean closeDrawing = batch.isDrawing();
		if(closeDrawing)batch.end();
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeType.Line);
		shapeRenderer.setColor(color);
		
		shapeRenderer.polyline(poly);
		shapeRenderer.end();
		if(closeDrawing)batch.begin();
	}
	public static final void fillPolygon(Batch batch,float[]poly,Color color){
		boolean closeDrawing = batch.isDrawing();
		if(closeDrawing)batch.end();
		// Blending makes the color's alpha take effect, and this method leaves it enabled on
		// return.
		Gdx.gl20.glEnable(GL20.GL_BLEND);  
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(color);
		// ShapeRenderer outlines polygons only, so the polygon is filled as its triangles.
		ShortArray triangles = new EarClippingTriangulator().computeTriangles(poly);
		for (int i = 0; i < triangles.size; i += 3) {
			// Each triangle holds three vertex indices, and doubling an index gives its x offset
			// in the flat array: index 2 reads poly[4] and poly[5].
			int a = triangles.get(i) * 2, b = triangles.get(i + 1) * 2, c = triangles.get(i + 2) * 2;
			shapeRenderer.triangle(poly[a], poly[a + 1], poly[b], poly[b + 1], poly[c], poly[c + 1]);
		}
		shapeRenderer.end();
		if(closeDrawing)batch.begin();
	}
	/** 此画布为左下为0，0点，非透明 */
	public static final void drawRect(Batch batch,Rectangle r,Color color) {
		drawRect(batch,r.x,r.y,r.width,r.height,color);
	}
	/** 画布为左下为0，0点,非透明 */
	public static final void drawRect(Batch batch,float x,float y,float w,float h,Color color) {
		boolean closeDrawing = batch.isDrawing();
		if(closeDrawing)batch.end();
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeType.Line);
		shapeRenderer.setColor(color);
		shapeRenderer.rect(x,y, w, h);
		shapeRenderer.end();
		if(closeDrawing)batch.begin();
	}
	/** 画布为Actor左下为0，0点,非透明 */
	public static final void drawRect(Batch batch, Actor a, Color color) {
		drawRect(batch, a.getX(), a.getY(), a.getWidth(), a.getHeight(), color);
		
	}
	/** 画布为左下为0，0点，绘制点的右上为0，0 */
	public static final void fillRectByOrigin(Batch batch, Actor a, Color color) {
		boolean closeDrawing = batch.isDrawing();
		if(closeDrawing)batch.end();
		Gdx.gl20.glEnable(GL20.GL_BLEND);  
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(color);
		shapeRenderer.rect(a.getOriginX(),a.getOriginY(), a.getWidth(), a.getHeight());
		shapeRenderer.end();
		// Unlike fillRect, this method turns blending off again before the batch resumes.
		Gdx.gl20.glDisable(GL20.GL_BLEND);  
		if(closeDrawing)batch.begin();
	}
	/** 画布为左下为0，0点,透明 */
	public static final void fillRect(Batch batch,float x,float y,float w,float h,Color color) {
		boolean closeDrawing = batch.isDrawing();
		if(closeDrawing)batch.end();
		Gdx.gl20.glEnable(GL20.GL_BLEND);  
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(color);
		shapeRenderer.rect(x,y, w, h);
		shapeRenderer.end();
		if(closeDrawing)batch.begin();
	}
	public static final void fillRect(Batch batch, Actor a, Color color) {
		boolean closeDrawing = batch.isDrawing();
		if(closeDrawing)batch.end();
		Gdx.gl20.glEnable(GL20.GL_BLEND);  
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(color);
		shapeRenderer.rect(a.getX(),a.getY(), a.getWidth(), a.getHeight());
		shapeRenderer.end();
		if(closeDrawing)batch.begin();
	}
	
	/**
	 * Sets the color on the shared bitmapFont, so that color stays in effect for later calls using
	 * that font.
	 */
	public static final void drawText(Batch batch,String text,Actor bounds,int gravity,Color color){
		bitmapFont.setColor(color);
		drawText(batch,text,bounds,gravity);
	}
	/**
	 * Each "|" becomes a line break. The batch must already be drawing, because begin is not
	 * called here.
	 */
	public static final void drawMultiLine(Batch batch,String text,int x,int y,Color color){
		bitmapFont.setColor(color);
		String txt = text.replace("|", "\n");
		bitmapFont.draw(batch, txt, x, y);
	}
	/**
	 * Places text inside the actor's box. x moves to the right edge or to the horizontal center,
	 * and otherwise stays at the left. y is the top of the text, as BitmapFont.draw expects. For a
	 * box with y 0 and height 100 and text 20 high: top gravity gives 100, center vertical gives
	 * 60 (the text spans 40 to 60), and otherwise 20, so the text rests on the bottom. A null font
	 * draws nothing, and the batch is begun and ended around the draw only if it was not already
	 * drawing.
	 */
	public static final void drawText(Batch batch,BitmapFont font,String text,Actor bounds,int gravity){
		
		if(font != null){
			float x = bounds.getX();
			float y = bounds.getY();
			
			getTextBounds(text,font);
			if(KGravity.hasRight(gravity)){
				x = bounds.getX() + bounds.getWidth() - GDXUtil.bounds.width;
			}else if(KGravity.hasCenterHorizontal(gravity)){
				x = bounds.getX() + (bounds.getWidth() - GDXUtil.bounds.width)/2;
			}
			if(KGravity.hasTop(gravity)){
				y = bounds.getY() + bounds.getHeight();
			}else if(KGravity.hasCenterVertical(gravity)){
				y = bounds.getY() + (bounds.getHeight() + GDXUtil.bounds.height)/2;
			}else{
				y = bounds.getY() + GDXUtil.bounds.height;
			}
			boolean isDrawing = batch.isDrawing();
			if(!isDrawing)batch.begin();
			font.draw(batch, text, x, y);
			if(!isDrawing)batch.end();
		}
	}
	public static final void drawText(Batch batch,String text,Actor bounds,int gravity){
		drawText(batch,bitmapFont,text,bounds,gravity);
	}
	public static final void drawText(Batch batch,String text,float x,float y){
		if(bitmapFont != null){
			boolean isDrawing = batch.isDrawing();
			if(!isDrawing)batch.begin();
			bitmapFont.draw(batch,text,x,y);
			if(!isDrawing)batch.end();
		}
		
	}
	/**
	 * Treats x,y as an anchor point. Right gravity ends the text at x and center horizontal
	 * centers it on x. Top keeps y as the text's top, center vertical centers the text on y, and
	 * otherwise the text's bottom sits at y. The batch must already be drawing.
	 */
	public static final void drawText(Batch batch,BitmapFont font,String text,float x,float y,int gravity){
		getTextBounds(text,font);
		if(KGravity.hasRight(gravity)){
			x -= GDXUtil.bounds.width ;
		}else if(KGravity.hasCenterHorizontal(gravity)){
			x = x - GDXUtil.bounds.width/2;
		}
		if(KGravity.hasTop(gravity)){
			
		}else if(KGravity.hasCenterVertical(gravity)){
			y = y + GDXUtil.bounds.height/2;
		}else{
			y = y + GDXUtil.bounds.height;
		}
		font.draw(batch,text,x,y);
	}
	public static final void drawText(Batch batch,String text,float x,float y,int gravity){
		drawText(batch,bitmapFont,text,x,y,gravity);
	}
	/**
	 * Returns the shared layout itself, so callers read the width and height before measuring
	 * again.
	 */
	public static final GlyphLayout getTextBounds(String text,BitmapFont font){
		GDXUtil.bounds.setText(font, text);
		return GDXUtil.bounds;
	}
	/**
	 * Flips y between bottom-left and top-left origins within the container: for container height
	 * 100, an actor at y 10 with height 20 moves to 70. Applying it twice restores the original y.
	 */
	public static final void translateToJavaScreen(Actor component,Actor t){
		t.setY(component.getHeight() - t.getY() - t.getHeight());
	}
	public static final void translateToJavaScreen(Stage component,Actor t){
		t.setY(component.getHeight() - t.getY() - t.getHeight());
	}
	/**
	 * Flips a single point's y. Unlike the actor form, it does not subtract an object height.
	 */
	public static final float translateToJavaY(Actor component,float y){
		return component.getHeight() - y;
	}
	public static final float translateToJavaY(Stage component,float y){
		return component.getHeight() - y;
	}
	/**
	 * Centers within the stage size: a 200-wide actor on an 800-wide stage gets x 300. An actor
	 * larger than the stage gets a negative position.
	 */
	public static final void center(Stage area,Actor musk){
		float x = (area.getWidth() - musk.getWidth())/2;
		float y = (area.getHeight() - musk.getHeight())/2;
		musk.setPosition(x, y);
	}
	/**
	 * Offsets from the anchor's own x and y, so the result is in the anchor's parent coordinates.
	 */
	public static final void center(Actor anchor,Actor ship){
		float x = anchor.getX() + (anchor.getWidth() - ship.getWidth())/2;
		float y = anchor.getY() + (anchor.getHeight() - ship.getHeight())/2;
		ship.setPosition(x, y);
	}
	public static final void center(Actor anchor, Sprite ship) {
		float x = anchor.getX() + (anchor.getWidth() - ship.getWidth())/2;
		float y = anchor.getY() + (anchor.getHeight() - ship.getHeight())/2;
		ship.setPosition(x, y);
	}
	/**
	 * Intersector.overlaps uses strict comparisons, so rectangles that only touch at an edge do
	 * not count.
	 */
	public static final boolean insertRect(Rectangle r,Rectangle r1){
		return Intersector.overlaps(r, r1);
	}
	/**替换Actor组件*/
	public static final void replace(Actor oldActor,Actor newActor){
		if(oldActor != null && oldActor.getParent()!= null){
			newActor.setBounds(oldActor.getX(), oldActor.getY(), oldActor.getWidth(), oldActor.getHeight());
			oldActor.getParent().addActorBefore(oldActor, newActor);
			oldActor.remove();
		}
	}
	/**
	 * The pixmap is disposed once its pixels are uploaded into the texture. The caller owns the
	 * returned texture and must dispose it.
	 */
	public static final Texture getTexture(int w,int h,Color color){
		Pixmap pixmap = new Pixmap(w,h,Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fillRectangle(0, 0, pixmap.getWidth(), pixmap.getHeight());
		Texture pixmaptex=new Texture(pixmap);
		pixmap.dispose();
		return pixmaptex;
	}
	/**
	 * Draws a polygon outline into a d by d texture, with its corners on the square's border. For
	 * each side it casts rays from the center (r,r) at the side's two angles, stretched by max so
	 * they leave the square, and joins the points where they cross a border segment. Direction
	 * components are truncated to ints first, so with r 50 a 45-degree ray uses (35,35). The angle
	 * step uses integer division, so sides must be positive, and zero throws ArithmeticException.
	 * Pixmap rows run downward, so the image is flipped vertically relative to the math angles.
	 */
	public static final Texture getPolygon(int d,int sides,Color c){
		List<Segment> lines = new ArrayList<Segment>(4);
		lines.add(createSegment(0, 0, d, 0));
		lines.add(createSegment(0, 0, 0, d));
		lines.add(createSegment(d, d, d, 0));
		lines.add(createSegment(d, d, 0, d));
		
		Vector2 in = new Vector2();
		Vector2 out1 = new Vector2();
		Vector2 out2 = new Vector2();
		Pixmap pixmap = new Pixmap(d,d,Pixmap.Format.RGBA8888);
		pixmap.setColor(c);
		long max = 10000000;
		int r = d/2;
		int angle = 360/sides;
		int endX,endY;
		for(int i = 0 ; i < sides;i++){
			endX = (int)(MathUtils.cosDeg(angle*i)*r);
			endY = (int)(MathUtils.sinDeg(angle*i)*r);
			Segment s = createSegment(r,r,max*endX+r,max*endY+r);
			
			for(Segment seg:lines){
				if(Intersector.intersectSegments(seg.a.x, seg.a.y, seg.b.x, seg.b.y, s.a.x, s.a.y, s.b.x, s.b.y, in)){
					// If no border segment is crossed, out1 keeps the point from the previous
					// side.
					out1.set(in);
					break;
				}
			}
			endX = (int)(MathUtils.cosDeg(angle*(i+1))*r);
			endY = (int)(MathUtils.sinDeg(angle*(i+1))*r);
			s = createSegment(r,r,max*endX+r,max*endY+r);
			for(Segment seg:lines){
				if(Intersector.intersectSegments(seg.a.x, seg.a.y, seg.b.x, seg.b.y, s.a.x, s.a.y, s.b.x, s.b.y, in)){
					out2.set(in);
					break;
				}
			}
			pixmap.drawLine((int)out1.x, (int)out1.y,(int) out2.x,(int) out2.y);
			System.out.println("drawLine : "+(int)out1.x+"/"+(int)out1.y+" -> "+(int)out2.x+"/"+(int)out2.y);
			
		}
		System.out.println();
		Texture pixmaptex=new Texture(pixmap);
		pixmap.dispose();
		return pixmaptex;
	}
	/**
	 * Segments lie in the z = 0 plane, and only their x and y are read in this class.
	 */
	public static final Segment createSegment(float ax,float ay,float bx,float by){
		return new Segment(ax,ay,0,bx, by, 0);
	}
	public static void main(String[] args){
		
		BoundingBox b = new BoundingBox(new Vector3(0, 0, 0),new Vector3(100,100,0));
		
		System.out.println("" + b.getWidth() + "x" + b.getHeight());
	}

	/**实现各平台读取，资源管理器文件读取*/
	static private final FileHandle getFileHandle(String path){
		return FileManage.get(path);
	}
}
