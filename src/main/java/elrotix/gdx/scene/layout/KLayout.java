/*
 * Positions and optionally sizes the children of either a KViewGroup or a scene2d WidgetGroup
 * according to a layout type string, a gravity value, a margin, a weight and a column count held
 * in this object. doLayout is the entry point: it skips empty groups and coordinate layouts, then
 * dispatches on the type to one of five strategies. Each strategy has two parallel overloads: the
 * KViewGroup one truncates coordinates to int, and the WidgetGroup one keeps floats. The
 * strategies only read the fields and write child sizes and positions, plus the group's height or
 * width when resize is set.
 */
package elrotix.gdx.scene.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;

/**
 * Defaults matter here: gravity starts at GRAVITY_CENTER, while margin, weight and columnNumber
 * start at zero. That means no spacing, no stretching and an automatic grid column count until the
 * setters change them.
 */
@FieldAnnotation(check = true)
public class KLayout {

	/**
	 * 绝对坐标摆放
	 */
	@FieldAnnotation(nameTo = "默认坐标系")
	public static final String TYPE_COORDINATE = "coordinate";
	/**
	 * 格子垂直排列 - 每行排列个数 可设定
	 */
	@FieldAnnotation(nameTo = "自动格子排列")
	public static final String TYPE_GRID = "grid";
	/**
	 * 横向排列
	 */
	@FieldAnnotation(nameTo = "自动横向排列")
	public static final String TYPE_HORIZONTAL = "horizontal";
	/**
	 * 横向排列 - 平分宽度给多个actor 然后居中
	 */
	@FieldAnnotation(nameTo = "分享试横向排列")
	public static final String TYPE_SHARE_HORIZONTAL = "share horizontal";
	/**
	 * 竖向排列
	 */
	@FieldAnnotation(nameTo = "分享试纵向排列")
	public static final String TYPE_SHARE_VERTICAL = "share vertical";
	/**
	 * 竖向排列 - 会自动宽度排列 可设定提前设定宽度比例
	 */
	@FieldAnnotation(nameTo = "自动纵向排列")
	public static final String TYPE_VERTICAL = "vertical";


	/**
	 * 上对齐
	 */
	@FieldAnnotation(nameTo = "上对齐")
	public static final int GRAVITY_TOP = KGravity.TOP;
	/**
	 * 下对齐
	 */
	@FieldAnnotation(nameTo = "下对齐")
	public static final int GRAVITY_BOTTOM = KGravity.BOTTOM;
	/**
	 * 左对齐
	 */
	@FieldAnnotation(nameTo = "左对齐")
	public static final int GRAVITY_LEFT = KGravity.LEFT;

	/**
	 * 右对齐
	 */
	@FieldAnnotation(nameTo = "右对齐")
	public static final int GRAVITY_RIGHT = KGravity.RIGHT;

	/**
	 * 纵向居中
	 */
	@FieldAnnotation(nameTo = "纵向对齐")
	public static final int GRAVITY_CENTER_VERTICAL = KGravity.CENTER_VERTICAL;

	/**
	 * 水平居中
	 */
	@FieldAnnotation(nameTo = "水平对齐")
	public static final int GRAVITY_CENTER_HORIZONTAL = KGravity.CENTER_HORIZONTAL;
	/**
	 * 中心居中
	 */
	@FieldAnnotation(nameTo = "中心对齐")
	public static final int GRAVITY_CENTER = KGravity.CENTER;

	/**
	 * 类型 vertical 代表 竖向排列 horizontal 代表横向排列 这里边距 就是间隔
	 */
	@FieldAnnotation(nameTo = "类型", optionFields = "TYPE_")
	protected String type;

	/**
	 * 重心 这里主要是 排列方向 除了layout 方向上的重心
	 */
	@FieldAnnotation(nameTo = "重心", optionFields = "GRAVITY_")
	protected int gravity = GRAVITY_CENTER;

	/**
	 * 边距
	 */
	@FieldAnnotation(nameTo = "边距")
	protected float margin;

	/**
	 * description=代表是否拉伸Actor
	 */
	@FieldAnnotation(description = "代表是否拉伸 Actor", nameTo = "权重")
	protected float weight;

	/**
	 * 列数 是不是要自动修正 这里控制
	 */
	@FieldAnnotation(nameTo = "格子列数")
	protected int columnNumber;
	/**
	 * When true, the vertical, horizontal and grid layouts overwrite the group's height (or width
	 * for horizontal) with the extent of the laid-out content. The share layouts never read this
	 * flag.
	 */
	@FieldAnnotation(nameTo = "自动大小", values = {"false", "true"}, valuesDescription = {"固定大小", "自动大小"})
	protected boolean resize;

	/**
	 * Stacks children along y from margin upward, in list order, and optionally stretches each to
	 * a fraction of the group width.
	 */
	public final void layoutTypeVertical(final KViewGroup viewGroup) {
		float x = margin, y = margin;
		float w = viewGroup.getWidth() * weight - margin * 2;
		for (KView view : viewGroup.views) {
			// The stretch width is group width times weight minus both margins. For width 200,
			// weight 1 and margin 10 that gives 180; with the default weight 0 it is negative, so
			// child widths are left alone.
			if (w > 0) {
				view.setWidth((int) w);
			}
			// Only exact GRAVITY_CENTER and GRAVITY_RIGHT are matched. Any other value, including
			// the other centre constants, takes the else branch and sets x to margin. The right
			// branch places the child flush with the group's width and does not subtract the
			// margin.
			if (gravity == GRAVITY_CENTER) {
				view.setPosition((viewGroup.getWidth() - view.getWidth()) / 2, (int) y);
			} else if (gravity == GRAVITY_RIGHT) {
				view.setPosition(viewGroup.getWidth() - view.getWidth(), (int) y);
			} else {
				view.setPosition((int) x, (int) y);
			}
			// y advances by margin plus child height, so it ends one margin past the last child.
			// For margin 10 and heights 30 and 40, children land at y=10 and y=50, and y ends at
			// 100, which becomes the group height when resize is true.
			y += margin;
			y += view.getHeight();
		}
		if (resize) {
			viewGroup.setHeight((int) y);
		}
	}

	/**
	 * Float twin of the KViewGroup version, iterating the scene2d children in their current order.
	 */
	public final void layoutTypeVertical(final WidgetGroup viewGroup) {
		float x = margin, y = margin;
		float w = viewGroup.getWidth() * weight - margin * 2;
		for (Actor view : viewGroup.getChildren()) {
			if (w > 0) {
				view.setWidth(w);
			}
			if (gravity == GRAVITY_CENTER) {
				view.setPosition((viewGroup.getWidth() - view.getWidth()) / 2, y);
			} else if (gravity == GRAVITY_RIGHT) {
				view.setPosition(viewGroup.getWidth() - view.getWidth(), y);
			} else {
				view.setPosition(x, y);
			}
			y += margin;
			y += view.getHeight();
		}
		if (resize) {
			viewGroup.setHeight(y);
		}
	}

	/**
	 * Mirror of the vertical layout along x: the optional stretch applies to height, children
	 * advance by margin plus width, and the resize writes the group width.
	 */
	public final void layoutTypeHorizontal(final KViewGroup viewGroup) {
		float x = margin, y = margin;
		float h = viewGroup.getHeight() * weight - margin * 2;
		for (KView view : viewGroup.views) {
			if (h > 0) {
				view.setHeight((int) h);
			}
			if (gravity == GRAVITY_CENTER) {
				view.setPosition((int) x, (viewGroup.getHeight() - view.getHeight()) / 2);
			} else if (gravity == GRAVITY_BOTTOM) {
				view.setPosition((int) x, viewGroup.getHeight() - view.getHeight());
			} else {
				view.setPosition((int) x, (int) y);
			}
			x += margin;
			x += view.getWidth();
		}
		if (resize) {
			viewGroup.setWidth((int) x);
		}
	}

	public final void layoutTypeHorizontal(final WidgetGroup viewGroup) {
		float x = margin, y = margin;
		float h = viewGroup.getHeight() * weight - margin * 2;
		for (Actor view : viewGroup.getChildren()) {
			if (h > 0) {
				view.setHeight(h);
			}
			if (gravity == GRAVITY_CENTER) {
				view.setPosition(x, (viewGroup.getHeight() - view.getHeight()) / 2);
			} else if (gravity == GRAVITY_BOTTOM) {
				view.setPosition(x, viewGroup.getHeight() - view.getHeight());
			} else {
				view.setPosition(x, y);
			}
			x += margin;
			x += view.getWidth();
		}
		if (resize) {
			viewGroup.setWidth(x);
		}
	}

	/**
	 * Grid layout with one uniform cell height, taken as the tallest child. Columns are spread
	 * across the group width, and rows grow with y from zero.
	 */
	public final void layoutTypeGrid(final KViewGroup viewGroup) {
		int mychildWidth = 0;
		int mychildHeight = 0;

		int column = columnNumber;
		for (KView view : viewGroup.views) {
			mychildWidth = Math.max(mychildWidth, view.w);
			mychildHeight = Math.max(mychildHeight, view.h);
		}
		// A columnNumber of zero or less requests an automatic count. It starts from how many
		// widest-child cells fit inside both margins, then shrinks until margin +
		// column*(margin+cellWidth) fits. For width 300, margin 10 and cell 65: 280/65 gives 4,
		// but 10+4*75=310 exceeds 300, so 3 columns are used. The count is never below 1.
		if (column <= 0) {
			// 自动修正最大列数 防止溢出
			column = (int) ((viewGroup.getWidth() - margin * 2) / mychildWidth);

			int length = (int) (margin + column * (margin + mychildWidth));
			while (column != 0 && length > viewGroup.getWidth()) {
				column--;
				length = (int) (margin + column * (margin + mychildWidth));
			}
			if (column == 0) {
				column = 1;
			}
		}
		// 这里重新计算一下每个格子的间隔 如果想更好的控制间隔 需要给定格子大小
		float averageWidth = (viewGroup.getWidth() - (margin * column + 1f)) / column;
		// averageWidth above divides the leftover width evenly. For width 300, margin 10 and 4
		// columns it is (300-41)/4=64.75, so column 1 starts at x=(10+64.75)*1, truncated to 74.
		int x = 0, y = 0;
		for (int i = 0; i < viewGroup.views.size(); i++) {
			KView view = viewGroup.views.get(i);
			// 强制 格子大小
			if (weight == 1f) {
				// Only a weight of exactly 1 forces every child to the largest child size. Other
				// weights keep each child's own size within its cell.
				view.setSize(mychildWidth, mychildHeight);
			}
			// Children fill row by row: with 3 columns, index 4 goes to row 1, column 1.
			int columnIndex = i % column;
			int rowIndex = i / column;
			x = (int) ((margin + averageWidth) * columnIndex);
			y = (int) (rowIndex * (margin + mychildHeight));

			// Horizontal alignment happens inside the cell: CENTER adds half the spare cell width,
			// and RIGHT adds all of it. Any other gravity keeps the child at the cell's left edge.
			if (gravity == GRAVITY_CENTER) {
				x += (int) ((averageWidth - view.w) / 2f);
			} else if (gravity == GRAVITY_RIGHT) {
				x += (int) (averageWidth - view.w);
			}
			view.setPosition(x, y);
			x += margin;
			x += view.getWidth();
		}
		// y is the last row's start, so that row's height is added before the trailing margin.
		if (resize) {
			// For 5 children in 2 columns with cell height 40 and margin 10, the last row index is
			// 2, so y=100 and the height becomes 100+40+10=150.
			viewGroup.setHeight((int) (y + mychildHeight + margin));
		}
	}

	/**
	 * Float twin of the grid layout, except that rows are placed downward from the group's top
	 * edge rather than upward from zero.
	 */
	public final void layoutTypeGrid(final WidgetGroup viewGroup) {
		float mychildWidth = 0;
		float mychildHeight = 0;

		int column = columnNumber;
		for (Actor view : viewGroup.getChildren()) {
			mychildWidth = Math.max(mychildWidth, view.getWidth());
			mychildHeight = Math.max(mychildHeight, view.getHeight());
		}
		if (column <= 0) {
			// 自动修正最大列数 防止溢出
			column = (int) ((viewGroup.getWidth() - margin * 2) / mychildWidth);

			int length = (int) (margin + column * (margin + mychildWidth));
			while (column != 0 && length > viewGroup.getWidth()) {
				column--;
				length = (int) (margin + column * (margin + mychildWidth));
			}
			if (column == 0) {
				column = 1;
			}
		}
		// Rounds the row count up: 5 children in 2 columns gives 3 rows.
		int rowCount = viewGroup.getChildren().size / column;
		if (viewGroup.getChildren().size % column != 0) {
			rowCount++;
		}

		Array<Actor> childrens = viewGroup.getChildren();

		float myHeight = viewGroup.getHeight();
		// The new height must be set before placement, because every child's y is measured down
		// from myHeight. Without resize, the group's current height is used as the top.
		if (resize) {
			myHeight = (margin + mychildHeight) * rowCount + margin;
			viewGroup.setHeight(myHeight);
		}
		// 这里重新计算一下每个格子的间隔 如果想更好的控制间隔 需要给定格子大小
		float averageWidth = (viewGroup.getWidth() - (margin * column + 1f)) / column;
		for (int i = 0; i < childrens.size; i++) {
			Actor view = childrens.get(i);
			// 强制 格子大小
			if (weight == 1f) {
				view.setSize(mychildWidth, mychildHeight);
			}
			int columnIndex = i % column;
			int rowIndex = i / column;
			float x = (margin + averageWidth) * columnIndex;
			float y = (margin + mychildHeight) * rowIndex;
			// Flips the row offset so that row 0 sits at the top. With 3 rows, cell height 40 and
			// margin 10, myHeight is 160, so row 0 lands at y=120 and row 2 lands at
			// 160-100-40=20.
			y = myHeight - y - view.getHeight();

			if (gravity == GRAVITY_CENTER) {
				x += (averageWidth - view.getWidth()) / 2f;
			} else if (gravity == GRAVITY_RIGHT) {
				x += averageWidth - view.getWidth();
			}
			view.setPosition(x, y);
			x += margin;
			x += mychildWidth;
		}
	}

	/**
	 * Splits the group height into equal slots, one per child, and centres each child vertically
	 * in its slot without resizing its height.
	 */
	public final void layoutTypeShareVertical(final KViewGroup viewGroup) {
		if (viewGroup.views.size() <= 0) return;
		// The slot height subtracts one margin plus one margin per child. For height 230, margin
		// 10 and 2 children it is (230-10-20)/2=100, so the slots start at y=0 and y=110.
		float averageHeight = (viewGroup.getHeight() - margin - viewGroup.views.size() * margin)
				/ viewGroup.views.size();
		float width = viewGroup.getWidth() * weight - margin * 2;
		for (int i = 0; i < viewGroup.views.size(); i++) {
			KView view = viewGroup.views.get(i);
			float x = margin, y = (margin + averageHeight) * i;
			// cy centres the child inside its slot. A 60-high child in slot 1 gets
			// 110+(100-60)/2=130.
			float cy = y + (averageHeight - view.h) / 2;
			if (width > 0) {
				view.setWidth((int) width);
			}
			if (gravity == GRAVITY_CENTER) {
				view.setPosition((viewGroup.getWidth() - view.getWidth()) / 2, (int) cy);
			} else if (gravity == GRAVITY_RIGHT) {
				view.setPosition(viewGroup.getWidth() - view.getWidth(), (int) cy);
			} else {
				view.setPosition((int) x, (int) cy);
			}
		}
	}

	/**
	 * Float twin of the share-vertical layout, reading sizes through the Actor getters.
	 */
	public final void layoutTypeShareVertical(final WidgetGroup viewGroup) {
		if (viewGroup.getChildren().size <= 0) return;
		float averageHeight = (viewGroup.getHeight() - margin - viewGroup.getChildren().size * margin)
				/ viewGroup.getChildren().size;
		float width = viewGroup.getWidth() * weight - margin * 2;
		for (int i = 0; i < viewGroup.getChildren().size; i++) {

			Actor view = viewGroup.getChildren().get(i);
			float x = margin, y = (margin + averageHeight) * i;
			float cy = y + (averageHeight - view.getHeight()) / 2;
			if (width > 0) {
				view.setWidth(width);
			}
			if (gravity == GRAVITY_CENTER) {
				view.setPosition((viewGroup.getWidth() - view.getWidth()) / 2, cy);
			} else if (gravity == GRAVITY_RIGHT) {
				view.setPosition(viewGroup.getWidth() - view.getWidth(), cy);
			} else {
				view.setPosition(x, cy);
			}
		}
	}

	/**
	 * Horizontal counterpart of the share-vertical layout: equal-width slots along x, with each
	 * child centred in its slot. The weight-based stretch and the gravity apply to height and y.
	 */
	public final void layoutTypeShareHorizontal(final KViewGroup viewGroup) {
		if (viewGroup.views.size() <= 0) return;
		float averageWidth = (viewGroup.getWidth() - margin - viewGroup.views.size() * margin)
				/ viewGroup.views.size();
		float height = viewGroup.getHeight() * weight - margin * 2;
		for (int i = 0; i < viewGroup.views.size(); i++) {
			KView view = viewGroup.views.get(i);
			// cx is computed from the child's current width, which this method never changes. A
			// 40-wide child in a 100-wide slot at x=110 gets cx=140.
			float x = (margin + averageWidth) * i, cx = x + (averageWidth - view.getWidth()) / 2;
			float y = margin;
			if (height > 0) {
				view.setHeight((int) height);
			}
			if (gravity == GRAVITY_CENTER) {
				view.setPosition((int) cx, (viewGroup.getHeight() - view.getHeight()) / 2);
			} else if (gravity == GRAVITY_BOTTOM) {
				view.setPosition((int) cx, viewGroup.getHeight() - view.getHeight());
			} else {
				view.setPosition((int) cx, (int) y);
			}
		}
	}

	/**
	 * Float twin of the share-horizontal layout.
	 */
	public final void layoutTypeShareHorizontal(final WidgetGroup viewGroup) {
		if (viewGroup.getChildren().size <= 0) return;
		float averageWidth = (viewGroup.getWidth() - margin - viewGroup.getChildren().size * margin)
				/ viewGroup.getChildren().size;
		float height = viewGroup.getHeight() * weight - margin * 2;
		for (int i = 0; i < viewGroup.getChildren().size; i++) {
			Actor view = viewGroup.getChildren().get(i);
			float x = (margin + averageWidth) * i, cx = x + (averageWidth - view.getWidth()) / 2;
			float y = margin;
			if (height > 0) {
				view.setHeight(height);
			}
			if (gravity == GRAVITY_CENTER) {
				view.setPosition(cx, (viewGroup.getHeight() - view.getHeight()) / 2);
			} else if (gravity == GRAVITY_BOTTOM) {
				view.setPosition(cx, viewGroup.getHeight() - view.getHeight());
			} else {
				view.setPosition(cx, y);
			}
		}
	}

	/**
	 * Returns without touching any child when the type is null, coordinate, or the group is empty.
	 * Type matching uses exact string equality, so an unrecognised string also changes nothing.
	 */
	public final void doLayout(final KViewGroup viewGroup) {
		if (type == null || type.equals(TYPE_COORDINATE) || viewGroup.views.size() <= 0) {
			return;
		}
		if (type.equals(TYPE_VERTICAL)) {
			layoutTypeVertical(viewGroup);
		} else if (type.equals(TYPE_HORIZONTAL)) {
			layoutTypeHorizontal(viewGroup);
		} else if (type.equals(TYPE_GRID)) {
			layoutTypeGrid(viewGroup);
		} else if (type.equals(TYPE_SHARE_VERTICAL)) {
			layoutTypeShareVertical(viewGroup);
		} else if (type.equals(TYPE_SHARE_HORIZONTAL)) {
			layoutTypeShareHorizontal(viewGroup);
		}
	}

	/**
	 * Same dispatch as the KViewGroup overload, applied to a scene2d WidgetGroup's children.
	 */
	public final void doLayout(final WidgetGroup widgetGroup) {
		if (type == null || type.equals(TYPE_COORDINATE) || widgetGroup.getChildren().size <= 0) {
			return;
		}
		if (type.equals(TYPE_VERTICAL)) {
			layoutTypeVertical(widgetGroup);
		} else if (type.equals(TYPE_HORIZONTAL)) {
			layoutTypeHorizontal(widgetGroup);
		} else if (type.equals(TYPE_GRID)) {
			layoutTypeGrid(widgetGroup);
		} else if (type.equals(TYPE_SHARE_VERTICAL)) {
			layoutTypeShareVertical(widgetGroup);
		} else if (type.equals(TYPE_SHARE_HORIZONTAL)) {
			layoutTypeShareHorizontal(widgetGroup);
		}
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final int getGravity() {
		return gravity;
	}

	public final void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public final float getMargin() {
		return margin;
	}

	public final void setMargin(float margin) {
		this.margin = margin;
	}

	public final float getWeight() {
		return weight;
	}

	/**
	 * A positive weight scales the group's cross-axis size in the line and share layouts. The grid
	 * layouts only react to exactly 1.
	 */
	public final void setWeight(float weight) {
		this.weight = weight;
	}

	public final int getColumnNumber() {
		return columnNumber;
	}

	/**
	 * Zero or a negative value makes both grid layouts compute the column count from the widest
	 * child.
	 */
	public final void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}
}
