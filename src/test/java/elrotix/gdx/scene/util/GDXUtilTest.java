package elrotix.gdx.scene.util;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;

/** The drawing helpers, on the stand-in GPU. */
public class GDXUtilTest extends EngineTest {

	@Test
	public void polygonsAreFilledAndCutFromTheirSquare() {
		SpriteBatch batch = new SpriteBatch();
		batch.begin();
		GDXUtil.fillPolygon(batch, new float[] { 0, 0, 40, 0, 40, 40, 0, 40 }, Color.RED);
		// fillPolygon draws within the caller's begin and end, and leaves the batch drawing.
		assertTrue(batch.isDrawing());
		batch.end();
		// a square of a 500 px side: the first edge runs from the middle of the right side to the
		// middle of the top
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// getPolygon prints its edges to standard out. They are captured here and the stream is
		// restored in finally.
		System.setOut(new PrintStream(printed));
		try {
			GDXUtil.getPolygon(500, 4, Color.RED);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("drawLine : 500/250 -> 250/500"));
	}
}
