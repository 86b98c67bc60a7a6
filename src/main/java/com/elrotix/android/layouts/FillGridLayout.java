/*
 * Places each child in one cell of a fixed columns-by-rows grid, chosen by a cell index that runs
 * row by row from zero. A Hashtable keyed by child view holds a GridMap with that index and the
 * params. The add and remove methods keep it in step with the real child list, and onLayout reads
 * it to place every child. The inherited addView and removeViewAt throw, so children go in through
 * addGridAt or addGrid. changeIndex swaps cell indexes without touching child order and requests a
 * new layout, and two listeners hear of adds, removes and swaps.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class FillGridLayout extends ViewGroup {
	private int columns = 1;
	private int rows = 1;
	private OnIndexChangeListener onIndexChangeListener;
	private OnSizeChangeListener onSizeChangeListener;
	/**
	 * Maps each child to its cell. Cell order is kept here, not in the ViewGroup child order,
	 * which only reflects the order of adding.
	 */
	private Hashtable<View, GridMap> gridMaps; //每一个网格的索引地图

	public FillGridLayout(Context context, int columns, int rows) {
		super(context);

		// Zero would break the divisions by columns and rows used throughout, so it is refused
		// here.
		if (columns == 0 || rows == 0)
			throw new IllegalArgumentException("columns or rows can not been 0");

		this.columns = columns;
		this.rows = rows;

		gridMaps = new Hashtable<View, GridMap>();
	}

	/**
	 * 获得当前布局的列数
	 * 
	 * @return
	 */
	public final int getColumns() {
		return columns;
	}

	/**
	 * 获得当前布局的行数
	 * 
	 * @return
	 */
	public final int getRows() {
		return rows;
	}

	/**
	 * 根据容器索引，获得容器的列索引
	 * 
	 * @param index
	 * @return
	 */
	public final int getColumnIndex(int index) {
		// Cells run left to right, then top to bottom: with 3 columns, index 7 is column 1 of row
		// 2.
		return index % columns;
	}

	/**
	 * 根据容器索引，获得容器的行索引
	 * 
	 * @param index
	 * @return
	 */
	public final int getRowIndex(int index) {
		return index / columns;
	}

	/**
	 * 获得网格的显示宽度
	 * 
	 * @return
	 */
	public final int getGridWidth() {
		return getWidth() / columns;
	}

	/**
	 * 获得网格的显示高度
	 * 
	 * @return
	 */
	public final int getGridHeight() {
		return getHeight() / rows;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The own size is taken straight from each spec's size part, whatever its mode.
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);

		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Child ViewGroups are measured to exactly one cell, so 300 by 200 in a 3 by 2 grid
			// gives 100 by 100. Other views get a zero spec, which is UNSPECIFIED with no size, so
			// they report their natural size.
			if (view instanceof ViewGroup) {
				int width = measuredWidth / columns;
				int height = measuredHeight / rows;

				int wM = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				int hM = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				getChildAt(i).measure(wM, hM);
			} else
				getChildAt(i).measure(0, 0);
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			// realWidth drops the padding, so each cell is the inner width divided evenly; the
			// remainder of the division is left unused.
			int gridWidth = realWidth() / columns;//网格一般宽度
			int gridHeight = realHeight() / rows;//网格一般高度

			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);

				GridMap gridMap = gridMaps.get(view);
				int columnIndex = gridMap.getColumnIndex();
				int rowIndex = gridMap.getRowIndex();

				int x = columnIndex * gridWidth;//网格X
				int y = rowIndex * gridHeight;//网格Y

				int width = gridWidth;
				int height = gridHeight;

				LayoutParams layoutParams = gridMap.layoutParams;
				//layoutParams不为null
				if (layoutParams.width == LayoutParams.WRAP_CONTENT)
					width = view.getMeasuredWidth();
				else if (layoutParams.width != LayoutParams.MATCH_PARENT)
					width = layoutParams.width;
				if (layoutParams.height == LayoutParams.WRAP_CONTENT)
					height = view.getMeasuredHeight();
				else if (layoutParams.height != LayoutParams.MATCH_PARENT)
					height = layoutParams.height;

				//根据gravity的值，调整x，y坐标
				if (layoutParams.gravity == Gravity.CENTER) {
					x += (gridWidth - width) / 2;
					y += (gridHeight - height) / 2;
				} else {
					//Horizontal gravity
					if (hasGravity(layoutParams.gravity, Gravity.LEFT)//LEFT
							|| layoutParams.width == LayoutParams.MATCH_PARENT)// MATCH_PARENT
					{
						// x stays at the grid's left edge
					} else if (hasGravity(layoutParams.gravity, Gravity.RIGHT))//RIGHT
					{
						// With a cell of 100 and a measured width of 60, x moves right by 40.
						x += gridWidth - view.getMeasuredWidth();
					} else if (hasGravity(layoutParams.gravity, Gravity.CENTER_HORIZONTAL))//CENTER
					{
						x += (gridWidth - view.getMeasuredWidth()) / 2;
					}
					//Vertical gravity
					if (hasGravity(layoutParams.gravity, Gravity.TOP)//TOP
							|| layoutParams.height == LayoutParams.MATCH_PARENT)// MATCH_PARENT
					{
						// y stays at the grid's top edge
					} else if (hasGravity(layoutParams.gravity, Gravity.BOTTOM))//BOTTOM
					{
						y += gridHeight - view.getMeasuredHeight();
					} else if (hasGravity(layoutParams.gravity, Gravity.CENTER_VERTICAL))//CENTER_VERTICAL
					{
						y += (gridHeight - view.getMeasuredHeight()) / 2;
					}
				}

				view.layout(x, y, x + width, y + height);
			}
		}
	}

	private final boolean hasGravity(int gravity, int gravityFlag) {
		// A bit test, so a combined gravity such as RIGHT | BOTTOM counts on both axes.
		return (gravity & gravityFlag) == gravityFlag;
	}

	private final int realWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private final int realHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * 获得当前VIEW的实际宽度
	 * 
	 * @param widthMeasureSpec
	 * @return
	 */
	private int measureWidth(int widthMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);

		return size;
	}

	/**
	 * 获得当前VIEW的实际高度
	 * 
	 * @param heightMeasureSpec
	 * @return
	 */
	private int measureHeight(int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);

		return size;
	}

	/**
	 * 根据容器索引，获得容器中的视图
	 * 
	 * @param index
	 * @return
	 */
	public View getGridAt(int index) {
		GridMap gridMap = getGridMap(index);
		if (gridMap != null)
			return gridMap.view;

		return null;
	}

	/**
	 * The pair becomes index columns * row + column, so a column past the last one wraps: with 3
	 * columns, (4, 0) names the same cell as (1, 1).
	 */
	public View getGridAt(int columnIndex, int rowIndex) {
		int index = getColumns() * rowIndex + columnIndex;
		return getGridAt(index);
	}

	/**
	 * 是否有效位置
	 * 
	 * @param index
	 * @return
	 */
	protected boolean hasIndex(int index) {
		// Valid indexes run from 0 to columns * rows - 1, e.g. 0..5 for a 3 by 2 grid.
		return index >= 0 && index < columns * rows;//容器索引
	}

	/**
	 * 向指定位置添加视图
	 * 
	 * @param view
	 * @param index
	 * @param layoutParams
	 */
	public final void addGridAt(View view, int index, LayoutParams layoutParams) {
		// With no params given, the child fills its cell and is centred.
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
		}

		// A null view or an index outside the grid is dropped with no listener call. Whether the
		// cell is taken is not checked, so two views can share one index.
		if (view != null && hasIndex(index)) {
			GridMap gridMap = new GridMap(view, index, layoutParams);

			gridMaps.put(view, gridMap);
			// The child is appended to the end of the child list, since its place comes from its
			// GridMap and not from its list position.
			super.addView(view, getChildCount(), layoutParams);

			if (onSizeChangeListener != null)
				onSizeChangeListener.onAdd(gridMap);
		}
	}

	/**
	 * 向指定位置添加视图
	 * 
	 * @param view
	 * @param index
	 */
	protected final void addGridAt(View view, int index) {
		addGridAt(view, index, null);
	}

	/**
	 * 向指定位置添加视图
	 * 
	 * @param columnIndex
	 * @param rowIndex
	 * @param view
	 */
	public void addGridAt(View view, int columnIndex, int rowIndex) {
		int index = getColumns() * rowIndex + columnIndex;
		addGridAt(view, index);
	}

	/**
	 * 向指定位置添加视图
	 * 
	 * @param columnIndex
	 * @param rowIndex
	 * @param view
	 * @param layoutParams
	 */
	public void addGridAt(View view, int columnIndex, int rowIndex, LayoutParams layoutParams) {
		int index = getColumns() * rowIndex + columnIndex;
		addGridAt(view, index, layoutParams);
	}

	/**
	 * 向空闲位置添加
	 * 
	 * @param view
	 */
	public void addGrid(View view) {
		addGrid(view, null);
	}

	/**
	 * 向空闲位置添加
	 * 
	 * @param view
	 * @param layoutParams
	 */
	public void addGrid(View view, LayoutParams layoutParams) {
		// The first index no view holds, so cells freed by removals are filled again.
		int index = 0;
		while (getGridMap(index) != null) index++;
		// When every cell is taken, the scan reaches columns * rows, where getGridMap returns
		// null, and addGridAt then rejects that index, so nothing is added.
		addGridAt(view, index, layoutParams);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Blocking the inherited path keeps every child paired with a GridMap, which onLayout
		// reads for each child.
		throw new IllegalArgumentException("FillGridLayout addGrid(View view)");
	}

	/**
	 * 移除指定列和行位置的视图
	 * 
	 * @param columnIndex
	 * @param rowIndex
	 */
	public void removeGridAt(int columnIndex, int rowIndex) {
		int index = getColumns() * rowIndex + columnIndex;
		removeGridAt(index);
	}

	/**
	 * 移除指定位置视图
	 * 
	 * @param index
	 */
	public void removeGridAt(int index) {
		if (hasIndex(index)) {
			GridMap gridMap = getGridMap(index);
			if (gridMap != null)
				removeGrid(gridMap.view);
		}
	}

	public void removeGrid(View view) {
		if (view != null) {
			// The entry is read before removal so the listener still receives it; for a view not
			// in the grid it is null.
			GridMap gridMap = gridMaps.get(view);

			gridMaps.remove(view);
			super.removeView(view);

			if (onSizeChangeListener != null)
				onSizeChangeListener.onRemove(gridMap);
		}
	}

	@Override
	public void removeViewAt(int index) {
		throw new IllegalArgumentException("FillGridLayout removeGridAt(int index)");
	}

	public void removeAllGrid() {
		// The map is cleared along with the children, and no onRemove call is made.
		super.removeAllViews();

		gridMaps.clear();
	}

	/**
	 * 根据索引调整当前和目标索引视图的位置
	 * 
	 * @param srcIndex
	 * @param tarIndex
	 */
	public void changeIndex(int srcIndex, int tarIndex) {
		// Either cell may be empty, so this also moves a single view into a free cell; the
		// listener then gets null as the view for the empty side.
		if (hasIndex(srcIndex) && hasIndex(tarIndex) && srcIndex != tarIndex) {
			GridMap srcGridMap = getGridMap(srcIndex);
			GridMap tarGridMap = getGridMap(tarIndex);
			View srcView = null, tarView = null;			
			
			if (srcGridMap != null) {
				// Only the indexes change and child order stays the same; requestLayout makes
				// onLayout place the views at their new cells.
				srcGridMap.index = tarIndex;

				srcView = srcGridMap.view;
			}
			if (tarGridMap != null) {
				tarGridMap.index = srcIndex;

				tarView = tarGridMap.view;
			}

			requestLayout();
			
			if (onIndexChangeListener != null)
				onIndexChangeListener.onIndexChange(srcView, srcIndex, tarView, tarIndex);
		}
	}

	/**
	 * 获得容器的位置信息
	 * 
	 * @return
	 */
	public List<GridMap> getMaps() {
		List<GridMap> list = new ArrayList<GridMap>();

		Enumeration<GridMap> maps = gridMaps.elements();
		while (maps.hasMoreElements()) {
			GridMap gridMap = maps.nextElement();

			list.add(gridMap);
		}

		return list;
	}

	/**
	 * Linear scan over all entries, returning null for an empty cell or an index outside the grid.
	 */
	protected GridMap getGridMap(int index) {
		if (hasIndex(index)) {
			Enumeration<GridMap> maps = gridMaps.elements();
			while (maps.hasMoreElements()) {
				GridMap gridMap = maps.nextElement();
				if (gridMap.index == index)
					return gridMap;
			}
		}

		return null;
	}

	public void setOnIndexChangeListener(OnIndexChangeListener onIndexChangeListener) {
		this.onIndexChangeListener = onIndexChangeListener;
	}

	public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
		this.onSizeChangeListener = onSizeChangeListener;
	}

	/**
	 * 网格的信息
	 * 
	 */
	public class GridMap {
		private View view;
		private int index;
		private LayoutParams layoutParams;

		public GridMap(View view, int index, LayoutParams layoutParams) {
			this.view = view;
			this.index = index;
			this.layoutParams = layoutParams;
		}

		public final int getColumnIndex() {
			return index % columns;
		}

		public final int getRowIndex() {
			return index / columns;
		}

		public final int getIndex() {
			return index;
		}
	}

	/**
	 * Carries a Gravity value that onLayout uses to place the child inside its cell.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int gravity;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public interface OnIndexChangeListener {
		/**
		 * 当前视图和目标视图位置调整后
		 * 
		 * @param srcView
		 * @param srcIndex
		 * @param tarView
		 * @param tarIndex
		 */
		public void onIndexChange(View srcView, int srcIndex, View tarView, int tarIndex);
	}

	/**
	 * Both calls receive the GridMap of the affected view after the child list has changed.
	 */
	public interface OnSizeChangeListener {
		public void onAdd(GridMap gridMap);//当添加时

		public void onRemove(GridMap gridMap);//当移除时
	}
}
