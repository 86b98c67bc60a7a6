/*
 * Moves values between plain objects and Android view trees by reflection. Fields are matched to
 * views either by view tag or by the id in a UITools annotation, walking the tree depth-first from
 * the given view and not descending below a view that matches. The default strategies read and
 * write TextView text and ImageView URIs; DefaultViewSet stores the URI under a keyed tag that
 * DefaultObjectSet reads back, so the two round-trip. Helpers also find views by class or tag,
 * host activities as views inside an ActivityGroup, copy typed text into a field, and draw a size
 * overlay for layout debugging.
 */
package com.elrotix.android.utils;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;

/**
 * 将对象跟View联在一起的操作封闭在这里
 */

public class UITool{
	/**
	 * Short aliases for the layout-params size constants.
	 */
	public final static int FILL = LayoutParams.FILL_PARENT;
	public final static int WRAP = LayoutParams.WRAP_CONTENT;
	/**
	 * 给View的四边设置padding
	 * @param view
	 */
	public static final void setPadding(View view,int face){
		view.setPadding(face, face, face, face);
	}
	/**
	 * 将Activity装换成View
	 * @param context
	 * @param clazz
	 * @return
	 */
	public final static View toView(Context context,Class<? extends Activity> clazz){
				
		Intent intent = new Intent(context, clazz);
		// The context must be an ActivityGroup or the cast throws; the child activity is started
		// with its class name as id, and its window's decor view is returned for embedding.
		View v = ((ActivityGroup) context).getLocalActivityManager().startActivity(clazz.getName(), intent).getDecorView();
		return v;
	}
	/**
	 * 将Activity装换成View
	 * @param context
	 * @param clazz
	 * @param bundle
	 * @return
	 */
	public final static View toView(Context context,Class<? extends Activity> clazz,Bundle bundle){
				
		Intent intent = new Intent(context, clazz);
		intent.putExtras(bundle);
		View v = ((ActivityGroup) context).getLocalActivityManager().startActivity(clazz.getName(), intent).getDecorView();
		return v;
	}
	/**
	 * 获得在view之下所有的view
	 * @param view
	 * @param views
	 */
	public final static void getAll(View view ,List< View> views){
		// Pre-order: each view is added before its children, so views[0] is the starting view; a
		// null view adds nothing.
		if (view != null){
			views.add(view);
			if (view instanceof ViewGroup){
				ViewGroup vg = (ViewGroup)view;
				for(int i=0;i<vg.getChildCount();i++){
					View v1 = vg.getChildAt(i);
					getAll(v1,views);
				}
			}
		}
	}
	
	/**
	 * 从UI类型来获得View，即使是继承父类也会找到。
	 * 如 Object b = new Button(); getViewByClass(layout,Button.class);
	 * 是可以把b找出来的。
	 * @param view
	 * @param cls
	 * @return
	 */
	public final static View getViewByClass(View view,Class<?> cls,boolean supports){
		// With supports true any instance of cls or a subclass matches, otherwise only the exact
		// class. The first match in pre-order wins, so a matching parent hides matches among its
		// children; null when nothing matches.
		if(supports && view != null && cls.isInstance(view) 
				|| view != null && view.getClass().equals(cls)){
			return view;
		}else if (view != null && view instanceof ViewGroup){
			ViewGroup parent = (ViewGroup) view;
			int count = parent.getChildCount();
			for(int i=0;i<count;i++){
				View c = parent.getChildAt(i);
				if ((view = getViewByClass(c,cls,supports)) != null){
					return view;
				}
			}
		}
		return null;
	}
	public final static View getViewByClass(View view,Class<?> cls){
		// Exact class only; subclasses are not matched.
		if(view != null && view.getClass().equals(cls)){
			return view;
		}else if (view != null && view instanceof ViewGroup){
			ViewGroup parent = (ViewGroup) view;
			int count = parent.getChildCount();
			for(int i=0;i<count;i++){
				View c = parent.getChildAt(i);
				if ((view = getViewByClass(c,cls)) != null){
					return view;
				}
			}
		}
		return null;
	}
	
	/**
	 * 从UI中获得Tag相等的View
	 * @param view
	 * @param tag
	 * @return
	 */
	public final static View getViewByTag(View view,Object tag){
		
		// Tags are compared with equals, so a String tag only matches an equal String; untagged
		// views are passed over but their children are still searched.
		if(view != null && view.getTag() != null && view.getTag().equals(tag)){
			return view;
		}else if (view != null && view instanceof ViewGroup){
			ViewGroup parent = (ViewGroup) view;
			int count = parent.getChildCount();
			for(int i=0;i<count;i++){
				View c = parent.getChildAt(i);
				if ((view = getViewByTag(c,tag)) != null){
					return view;
				}
			}
		}
		return null;
	}
	/**
	 * 从Dom中获得View
	 * @param view
	 * @param id
	 * @return
	 */
	public final static View getViewByID(View view, int id) {
		// findViewById also checks the view itself, so the root can be returned.
		return view.findViewById(id);
	}
	
	public final static void fillObjectByViewTag(View view,Object obj){
		fillObjectByViewTag(view, obj, new DefaultObjectSet());
	}
	public final static void fillObjectByViewTag(View view,Object obj,ObjectSetInterface inf ){
		Hashtable<String,Field> map = FieldUtil.getFieldMap(obj);
		fillObjectByViewTag(view, obj, map, inf);
	}
	
	public final static void fillObjectByViewTag(View view,Object obj,Hashtable<String,Field> map,ObjectSetInterface inf){
		
		// A view whose tag is a key gets its field set from inf.onSet and its children are not
		// visited. A null value clears a reference field; on a primitive field set throws and the
		// exception is printed.
		if(view != null && view.getTag() != null && map.containsKey(view.getTag())){
			Field field = map.get(view.getTag());
			field.setAccessible(true);
			Object value = inf.onSet(view,field);
			try {
				field.set(obj, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (view != null && view instanceof ViewGroup){
			ViewGroup parent = (ViewGroup) view;
			int count = parent.getChildCount();
			for(int i=0;i<count;i++){
				View c = parent.getChildAt(i);
				fillObjectByViewTag(c,obj,map,inf);
			}
		}
	}
	
	
	public final static void fillObjectByViewID(View view,Object obj){
		fillObjectByViewID(view, obj, new DefaultObjectSet());
	}
	public final static void fillObjectByViewID(View view,Object obj,ObjectSetInterface inf ){
		List<Field> fields = FieldUtil.getFields(obj);
		Hashtable<Integer,Field> map = new Hashtable<Integer, Field>();
		
		for(Field field:fields){
			UITools info = field.getAnnotation(UITools.class);
			// Only fields with a nonzero id are bound, 0 being the annotation default.
			// setAccessible runs here, so a map passed straight to the four-argument overload must
			// already hold accessible fields.
			if (info != null  && info.id() != 0){
				field.setAccessible(true);
				map.put(info.id(), field);
			}
		}
		fillObjectByViewID(view, obj, map, inf);
	}
	
	public final static void fillObjectByViewID(View view,Object obj,Hashtable<Integer,Field> map,ObjectSetInterface inf){
		
		// getId() is boxed to Integer for the lookup; a matched view's children are skipped.
		if(view != null  && map.containsKey(view.getId())){
			Field field = map.get(view.getId());
			Object value = inf.onSet(view,field);
			try {
				field.set(obj, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (view != null && view instanceof ViewGroup){
			ViewGroup parent = (ViewGroup) view;
			int count = parent.getChildCount();
			for(int i=0;i<count;i++){
				View c = parent.getChildAt(i);
				fillObjectByViewID(c,obj,map,inf);
			}
		}
	}
	
	public final static void setViewByTag(View view,Hashtable<String,Object> map){
		UITool.setViewByTag(view, map,new DefaultViewSet());
	}
	/**
	 * 从原始数据中通过Tag设置View, 设置的对象可为空
	 * @param view
	 * @param obj
	 */
	public final static void setViewByTag(View view,Object obj){
		UITool.setViewByTag(view, obj,new DefaultViewSet());
	}
	public final static void setViewByTag(View view,Object obj,ViewSetInterface setInf){
		Hashtable<String,Object> map = new Hashtable<String, Object> ();
		List<Field> fields = FieldUtil.getFields(obj);
		
		for(Field field:fields){
			field.setAccessible(true);
			try {
				// Values are keyed by field name and nulls are left out, so views for null fields
				// keep their current content.
				Object tmp = field.get(obj);
				if (tmp != null)
					map.put(field.getName(), tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		setViewByTag(view,map,setInf);
	}
	/**
	 * 把Hashtable的数据搬到View上。数据为 <tag, data>
	 * @param view
	 * @param map
	 */
	public final static void setViewByTag(View view,Hashtable<String,Object> map,ViewSetInterface setInf){
		// A tagged view matching a key gets that value and its subtree is skipped; other groups
		// are searched further.
		if(view != null && view.getTag() != null && map.containsKey(String.valueOf(view.getTag()))){
			setInf.onSet(view,map.get(view.getTag()));
		}else if (view != null && view instanceof ViewGroup){
			ViewGroup parent = (ViewGroup) view;
			int count = parent.getChildCount();
			for(int i=0;i<count;i++){
				View c = parent.getChildAt(i);
				setViewByTag(c,map,setInf);
			}
		}
	}
	
	/**
	 * 通过ID，把对象映射到UI里
	 * @param view
	 * @param obj
	 */
	public final static void setViewByID(View view,Object obj){
		setViewByID(view,obj,new DefaultViewSet());
	}
	
	public final static void setViewByID(Activity ctx,Object obj){
		setViewByID(ctx,obj, new DefaultViewSet());
	}
	public final static void setViewByID(Activity ctx,Object obj,ViewSetInterface set){
		List<Field> fields = FieldUtil.getFields(obj);

		for(Field field:fields){							
			UITools annotation = field.getAnnotation(UITools.class);
			if ( annotation != null && annotation.id() != 0){
				field.setAccessible(true);
				try {
					Object value = field.get(obj);
					if (value != null){
						// Each annotated non-null field is looked up in the activity's whole
						// window; fields whose view is not found are ignored.
						View view = ctx.findViewById(annotation.id());
						if (view != null)
							set.onSet(view,value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}	
		
	}
	
	public final static void setViewByID(View view,Object obj,ViewSetInterface set){
		List<Field> fields = FieldUtil.getFields(obj);

		for(Field field:fields){							
			UITools annotation = field.getAnnotation(UITools.class);
			if ( annotation != null && annotation.id() != 0){
				field.setAccessible(true);
				try {
					Object value = field.get(obj);
					// The search is limited to view's subtree, and a field whose id equals the
					// root's own id is skipped, so the root itself is never set.
					if (value != null && view.getId() != annotation.id()){
						View v1 = view.findViewById(annotation.id());
						if (v1!= null)
							set.onSet(v1,value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}	
		
	}
	/**
	 * 通过ID，把对象映射到UI里
	 * @param view
	 * @param map
	 */
	public final static void setViewByID(View view,Hashtable<Integer,Object> map){
		setViewByID(view,map,new DefaultViewSet());
	}
	public final static void setViewByID(View view,Hashtable<Integer,Object> map,ViewSetInterface setInf){
		// Lookup works as in fillObjectByViewID: the id is boxed and a matched view's children are
		// skipped.
		if(view != null && map.containsKey(view.getId())){
			Object obj = map.get(view.getId());
			setInf.onSet(view,obj);
		}else if (view != null && view instanceof ViewGroup){
			ViewGroup parent = (ViewGroup) view;
			int count = parent.getChildCount();
			for(int i=0;i<count;i++){
				View c = parent.getChildAt(i);
				setViewByID(c,map,setInf);
			}
		}
	}
	
	/**
	 * Text watcher that writes the current text into one field of obj on every change.
	 */
	public static final class TextAutoAdpter implements TextWatcher{

		private Object obj;
		private Field field;
		public TextAutoAdpter(Object obj,String fieldName){
			this.obj = obj;
			// The field is resolved once, by name, when the watcher is built.
			this.field =FieldUtil.getField(obj, fieldName);
		}
		@Override
		public void afterTextChanged(Editable s) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				// Integer and int fields are parsed; an empty or partial number throws during
				// parsing and is printed.
				if(field.getType().equals(Integer.class) || field.getType().equals(int.class))
					field.set(obj, Integer.parseInt(s.toString()));
				else
				field.set(obj, s.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		
		
		
	}
	
	public interface ObjectSetInterface{
		public Object onSet(View view,Field field);
	}
	/**
	 * Default reader: a TextView's text, or an ImageView's stored URI tag, is converted by the
	 * FieldParser found for the field; any other view, or no parser, gives null.
	 */
	private static class DefaultObjectSet implements ObjectSetInterface{

		@Override
		public Object onSet(View view, Field field) {
			
			// TextView is tested first, so its subclasses such as EditText and Button are read as
			// text.
			if (view instanceof TextView){
				
				// Fields with no FieldParser yield null, which leaves reference fields null.
				FieldParser parser = FieldParser.get(field);
				if (parser != null){
					TextView text = (TextView)view;
					CharSequence value =  text.getText();
					return parser.parser(value.toString());
				}
			}else if(view instanceof ImageView){
				// the image URI is kept as a keyed tag on the view
				if (view.getTag(2139029504) != null){
					FieldParser parser = FieldParser.get(field);
					if (parser != null){
						// Same key that DefaultViewSet writes after loading the image.
						CharSequence  value = view.getTag(2139029504).toString();
						return parser.parser(value.toString());
					}
				}
			}
			return null;
		}
		
	}
	public interface ViewSetInterface{
		public void onSet(View view,Object obj);
	}
	/**
	 * Default writer: a TextView shows String.valueOf(obj); an ImageView loads obj's string form
	 * as a URI and records obj under the keyed tag for DefaultObjectSet.
	 */
	private static class DefaultViewSet implements ViewSetInterface{

		@Override
		public void onSet(View view, Object obj) {
			if (view instanceof TextView){
				TextView text = (TextView)view;
				text.setText(String.valueOf(obj));
			}else if(view instanceof ImageView){
				// Failures in parsing or loading are swallowed, and the tag is then not stored.
				try{
					ImageView image = (ImageView)view;
					image.setImageURI(Uri.parse(String.valueOf(obj)));
					view.setTag(2139029504, obj);
				}catch(Exception e){
				}
			}
		}
		
	}
	/**
	 * Debug drawable that outlines its view and prints its size, left padding, left margin, text
	 * size and id.
	 */
	public static class SizeDrawable extends Drawable{

		private View view;
		private Paint paint;
		private DisplayMetrics dm;
		public SizeDrawable(View view) {
			this.view = view;
			paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setStyle(Style.STROKE);
			// Metrics are gathered only for TextViews, through the Activity context's window
			// manager; draw reads dm only for TextViews.
			if (view instanceof TextView){
				dm = new DisplayMetrics();
				Activity ctx = (Activity) view.getContext();
				ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
			}
		}
		/**
		 * Switches the paint from gray outline to a solid fill of color.
		 */
		public final void setBackgroudColor(int color){
			paint.setStyle(Style.FILL);
			paint.setColor(color);
		}
		public final void clean(){
			paint.setColor(Color.GRAY);
			paint.setStyle(Style.STROKE);
		}
		
		@Override
		public void setAlpha(int alpha) {
			
		}
		@Override
		public void setColorFilter(ColorFilter cf) {
			// A color filter request resets the paint to the gray outline instead of applying the
			// filter.
			clean();
		}
		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}
		
		@Override
		public void draw(Canvas canvas) {
			StringBuffer sb = new StringBuffer();
			sb.append(view.getWidth()).append("x").append(view.getHeight());
			if (view.getPaddingLeft() != 0)
				sb.append(" p=").append(view.getPaddingLeft());
			if (view.getLayoutParams() instanceof MarginLayoutParams){
				MarginLayoutParams margin = (MarginLayoutParams) view.getLayoutParams();
				if (margin.leftMargin != 0)
					sb.append(" m=").append(margin.leftMargin);
			}
			if (view instanceof TextView){
				// The cast binds to the raw pixel size before the float division, so e.g. 24 px at
				// scaledDensity 1.5 prints ts=16.0.
				sb.append(" ts="+((int )((TextView)view).getTextSize()/dm.scaledDensity));
			}
			// Ids of 1 or less, including View.NO_ID (-1), are not printed.
			if (view.getId() > 1){
				sb.append(" id="+ view.getId());
			}
			// Ending at width-1 and height-1 keeps the right and bottom edges inside the view.
			canvas.drawRect(0, 0, view.getWidth() - 1, view.getHeight() - 1, paint);
			// The baseline sits one text size down so the label is not clipped at the top.
			canvas.drawText(sb.toString(), 0,paint.getTextSize(), paint);
		}
		
	}
	
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface UITools{
		/**
		 * 0 marks an unbound field; the id-based methods skip it.
		 */
		int id() default 0;
	}
}
