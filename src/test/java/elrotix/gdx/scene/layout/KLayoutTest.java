package elrotix.gdx.scene.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;

/** A view group laid out by its layout record. */
public class KLayoutTest {

	@Test
	public void aResizedGridHoldsItsLastRow() {
		KViewGroup group = new KViewGroup();
		// Height starts at 0, so the resized height comes from the layout alone.
		group.setSize(100, 0);
		// Three views in two columns make two rows.
		for (int i = 0; i < 3; i++) {
			KView view = new KView();
			view.setSize(20, 30);
			group.views.add(view);
		}
		KLayout layout = new KLayout();
		layout.type = KLayout.TYPE_GRID;
		layout.columnNumber = 2;
		layout.margin = 5;
		// resize lets the group's height follow its rows.
		layout.resize = true;
		layout.doLayout(group);
		// the second row starts at 35 and is 30 high, with a margin below it
		assertEquals(35, group.views.get(2).y);
		assertEquals(70, group.h);
	}
}
